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

    override fun isReady(): Boolean {
        val ready = IronSource.isInterstitialReady()
        if (ready) {
            updateState(AdState.READY)
        }
        return ready
    }

    override fun release() {
        showAd(adUnitId, listener)
    }

    override fun loadAd2(adUnitId: String) {
        if (isReady()) {
            IronSource.showInterstitial()
        } else {
            listener?.let {
                AdUtils.reportShowError(it, 999999, StringDecoder.decode("", ""), null, 4)
            }
        }
    }

    override fun showAd(adUnitId: String?, listener: AdCallback?) {
        this.adUnitId = adUnitId
        this.listener = listener

        if (isReady()) {
            DebugLog.log(DebugLog.TAG, StringDecoder.decode("", ""))
            return
        }

        if (state == AdState.LOADING) {
            DebugLog.log(DebugLog.TAG, StringDecoder.decode("", ""))
            return
        }

        scheduleCountdown()
        updateState(AdState.LOADING)
        startTimeMillis = System.currentTimeMillis()

        // Loading needs a live activity; without one the load fails at once
        if (SdkManager.currentActivity.get() != null) {
            MainDispatcher.post {
                loadInterstitialAd()
            }

            this.listener?.onLoadStarted()
        } else {
            cancelCountdown()
            this.listener?.let {
                AdUtils.reportError(it, 999999, StringDecoder.decode("", ""), 4)
            }
        }
    }

    override fun getAdFormat(): String {
        return StringDecoder.decode("", "")
    }

    override fun onAdReady(adInfo: AdInfo?) {
        cancelCountdown()
        updateState(AdState.READY)
        listener?.let {
            val elapsedMs = System.currentTimeMillis() - this.startTimeMillis
            it.onAdLoaded(this, AdController.millisToSeconds(elapsedMs))
        }
    }

    override fun onAdLoadFailed(error: IronSourceError?) {
        cancelCountdown()
        updateState(AdState.IDLE)
        listener?.let {
            val loadTimeMillis = System.currentTimeMillis() - this.startTimeMillis
            it.onAdLoadFailed(error?.errorCode, error?.errorMessage, AdController.millisToSeconds(loadTimeMillis))
        }
    }

    override fun onAdOpened(adInfo: AdInfo?) {
        cancelCountdown()
        listener?.onAdOpened(StringDecoder.decode("", ""))
    }

    override fun onAdShowFailed(err: IronSourceError?, adInfo: AdInfo?) {
        cancelCountdown()
        updateState(AdState.IDLE)
        listener?.let {
            AdUtils.reportShowError(it, err?.errorCode, err?.errorMessage, null, 4)
        }
    }

    override fun onAdClicked(adInfo: AdInfo?) {
        listener?.onAdClicked(StringDecoder.decode("", ""))
    }

    override fun onAdClosed(adInfo: AdInfo?) {
        cancelCountdown()
        updateState(AdState.IDLE)
        listener?.onAdClosed(StringDecoder.decode("", ""))
        listener?.onAdFinished(true, StringDecoder.decode("", ""))
    }

    companion object {
        @JvmStatic
        fun loadInterstitialAd() {
            IronSource.loadInterstitial()
        }
    }
}
