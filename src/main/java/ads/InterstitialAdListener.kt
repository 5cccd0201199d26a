/*
 * Drives IronSource interstitials through the AdController state machine (IDLE, LOADING, READY).
 * loadAd saves the unit id and callback, skips work when an ad is already ready or loading, then
 * starts a countdown, records the start time and posts the SDK load to the main thread. The SDK
 * callbacks below cancel the countdown, move the state and forward results to the saved
 * AdCallback, with elapsed load time in seconds. Construction registers the object as the
 * IronSource interstitial listener, so SDK events reach the most recently built instance.
 */
package ads

import Strings.StringDecoder
import ad.base.AdCallback
import ad.base.AdController
import ad.base.AdState
import ad.base.AdUtils
import ad.banner.SdkManager
import app.support.DebugLog
import app.support.MainDispatcher
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener

class InterstitialAdListener : AdController(), LevelPlayInterstitialListener {

    init {
        IronSource.setLevelPlayInterstitialListener(this)
    }

    /**
     * Asks the SDK instead of trusting the stored state. A true answer also promotes the state to
     * READY. A false answer leaves the state unchanged, so LOADING stays in place until a load
     * callback arrives.
     */
    override fun isReady(): Boolean {
        val ready = IronSource.isInterstitialReady()
        if (ready) {
            setState(AdState.READY)
        }
        return ready
    }

    /**
     * Reuses the unit id and callback stored by the previous loadAd call.
     */
    override fun reload() {
        loadAd(adUnitId, listener)
    }

    /**
     * Shows only when the SDK reports ready. Otherwise the callback gets a show error with code
     * 999999 and no show is attempted.
     */
    override fun showAd(adUnitId: String) {
        if (isReady()) {
            IronSource.showInterstitial()
        } else {
            listener?.let {
                AdUtils.reportShowError(it, 999999, StringDecoder.decode("", ""), null)
            }
        }
    }

    /**
     * Unit id and callback are stored before the early returns. A repeat call while ready or
     * loading still replaces the callback that later SDK events reach.
     */
    override fun loadAd(adUnitId: String?, listener: AdCallback?) {
        this.adUnitId = adUnitId
        this.listener = listener

        if (isReady()) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            return
        }

        if (state == AdState.LOADING) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            return
        }

        // The countdown starts before the state change. It is cancelled by the SDK callbacks below
        // and on the no-activity branch.
        scheduleCountdown()
        setState(AdState.LOADING)
        // This start time feeds the elapsed value passed to onLoaded and onLoadFailed, converted
        // from milliseconds by AdController.millisToSeconds.
        startTimeMillis = System.currentTimeMillis()

        // Loading needs a live activity; without one the load fails at once
        if (SdkManager.currentActivityRef.get() != null) {
            MainDispatcher.post {
                loadInterstitialAd()
            }

            this.listener?.onShow()
        } else {
            cancelCountdown()
            this.listener?.let {
                AdUtils.reportError(it, 999999, StringDecoder.decode("", ""))
            }
        }
    }

    override val adType: String get() {
        return StringDecoder.decode("", "")
    }

    override fun onAdReady(adInfo: AdInfo?) {
        cancelCountdown()
        setState(AdState.READY)
        listener?.let {
            val elapsedMs = System.currentTimeMillis() - this.startTimeMillis
            it.onLoaded(this, AdController.millisToSeconds(elapsedMs))
        }
    }

    override fun onAdLoadFailed(error: IronSourceError?) {
        cancelCountdown()
        // Returning to IDLE lets the next loadAd pass the LOADING guard and issue a fresh request.
        setState(AdState.IDLE)
        listener?.let {
            val loadTimeMillis = System.currentTimeMillis() - this.startTimeMillis
            it.onLoadFailed(error?.errorCode, error?.errorMessage, AdController.millisToSeconds(loadTimeMillis))
        }
    }

    override fun onAdOpened(adInfo: AdInfo?) {
        cancelCountdown()
        listener?.onImpression(StringDecoder.decode("", ""))
    }

    override fun onAdShowFailed(err: IronSourceError?, adInfo: AdInfo?) {
        cancelCountdown()
        // Resetting to IDLE after a failed show allows a new load.
        setState(AdState.IDLE)
        listener?.let {
            AdUtils.reportShowError(it, err?.errorCode, err?.errorMessage, null)
        }
    }

    override fun onAdClicked(adInfo: AdInfo?) {
        listener?.onClick(StringDecoder.decode("", ""))
    }

    /**
     * After closing, the state returns to IDLE and the callback gets onLoad first, then
     * onClosed(true).
     */
    override fun onAdClosed(adInfo: AdInfo?) {
        cancelCountdown()
        setState(AdState.IDLE)
        listener?.onLoad(StringDecoder.decode("", ""))
        listener?.onClosed(true, StringDecoder.decode("", ""))
    }

    companion object {
        /**
         * Static for Java callers. It only triggers the SDK load, and the result arrives through
         * the registered interstitial listener.
         */
        @JvmStatic
        fun loadInterstitialAd() {
            IronSource.loadInterstitial()
        }
    }
}
