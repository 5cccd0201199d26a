/*
 * Wraps the IronSource LevelPlay rewarded video in the AdController contract. loadAd stores the
 * unit id and callback, skips the load if a video is ready or a load is running, starts a
 * countdown and asks the SDK to load on the main thread. The SDK then calls the listener methods
 * on this object, which cancel the countdown, set state to READY or FAILED and pass events to the
 * stored AdCallback. rewardGranted is cleared when a video opens, set when the reward arrives, and
 * read at close to tell the callback whether the reward was earned.
 */
package ads

import Strings.StringDecoder
import ad.banner.SdkManager
import ad.base.AdCallback
import ad.base.AdController
import ad.base.AdState
import ad.base.AdUtils
import app.support.DebugLog
import app.support.MainDispatcher
import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener

class RewardedAd : AdController(), LevelPlayRewardedVideoListener {
    var rewardGranted = false

    init {
        // Registers this instance with the SDK, so rewarded-video callbacks arrive at the
        // overrides below.
        IronSource.setLevelPlayRewardedVideoListener(this)
    }

    override fun isReady(): Boolean {
        // Asks the SDK each time and sets READY as a side effect; a false result leaves state
        // unchanged.
        return IronSource.isRewardedVideoAvailable().also {
            if (it) {
                state = AdState.READY
            }
        }
    }

    override fun reload() {
        // Reuses the unit id and callback stored by the last loadAd.
        loadAd(adUnitId, listener)
    }

    override fun onAdAvailable(adInfo: AdInfo?) {
        cancelCountdown()
        state = AdState.READY
        // Load time runs from startTimeMillis set in loadAd; 2500 ms elapsed is passed to
        // millisToSeconds as 2500.
        listener?.onLoaded(this, AdController.millisToSeconds(System.currentTimeMillis() - startTimeMillis))
    }

    override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) {
        listener?.onClick(StringDecoder.decode("", ""))
    }

    override fun onAdClosed(adInfo: AdInfo?) {
        cancelCountdown()
        if (rewardGranted) {
            listener?.onClosed(true, StringDecoder.decode("", ""))
        } else {
            // With no reward yet, closing is reported 300 ms later on the main looper, so an
            // onAdRewarded that arrives within that delay still makes reportReward send true.
            Handler(Looper.getMainLooper()).postDelayed(Runnable { reportReward(this) }, 300)
        }
    }

    override fun onAdOpened(adInfo: AdInfo?) {
        // Clears any reward from an earlier show so it cannot carry into this one.
        rewardGranted = false
        cancelCountdown()
        listener?.onImpression(StringDecoder.decode("", ""))
        // onAdUnavailable measures from this timestamp after a show.
        startTimeMillis = System.currentTimeMillis()
    }

    override fun onAdRewarded(placement: Placement?, adInfo: AdInfo?) {
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        // Set before the callbacks, so a later onAdClosed reports true straight away.
        rewardGranted = true
        listener?.onLoad(StringDecoder.decode("", ""))
        // Revenue is tracked only when adInfo exists; missing fields get defaults and a missing
        // revenue counts as 0.0.
        if (adInfo != null) {
            LevelPlayAds.trackRevenue(
                adInfo.adNetwork ?: StringDecoder.decode("", ""), adInfo.revenue ?: 0.0,
                adInfo.adUnit ?: StringDecoder.decode("", ""),
                placement?.placementName ?: StringDecoder.decode("", "")
            )
        }
    }

    override fun onAdShowFailed(error: IronSourceError?, adInfo: AdInfo?) {
        cancelCountdown()
        // FAILED rather than LOADING, so the next loadAd is not turned away by the loading check.
        state = AdState.FAILED
        listener?.let {
            AdUtils.reportShowError(it, error?.errorCode, error?.errorMessage)
        }
    }

    override fun onAdUnavailable() {
        cancelCountdown()
        state = AdState.FAILED
        listener?.onLoadFailed(
            999999,
            StringDecoder.decode("", ""),
            AdController.millisToSeconds(System.currentTimeMillis() - startTimeMillis)
        )
    }

    companion object {

        /**
         * Reads rewardGranted at call time, which for the delayed close is 300 ms after
         * onAdClosed.
         */
        fun reportReward(ad: RewardedAd) {
            ad.listener?.onClosed(ad.rewardGranted, StringDecoder.decode("", ""))
        }

        fun loadVideo() {
            // No unit id is passed, so the SDK loads its own configured rewarded video.
            IronSource.loadRewardedVideo()
        }
    }

    override fun loadAd(adUnitId: String?, listener: AdCallback?) {
        this.adUnitId = adUnitId
        this.listener = listener

        // The ready check comes first, so an available video returns before the LOADING check is
        // reached.
        if (isReady()) {
            DebugLog.log(DebugLog.tag,  StringDecoder.decode("", ""))
            return
        }

        if (state == AdState.LOADING) {
            DebugLog.log(DebugLog.tag,  StringDecoder.decode("", ""))
            return
        }

        scheduleCountdown()
        state = AdState.LOADING
        startTimeMillis = System.currentTimeMillis()
        // The activity reference may be cleared, so a load only starts while an activity exists.
        val currentActivity: Activity? = SdkManager.currentActivityRef.get()
        if (currentActivity != null) {
            // onShow fires right after the load is posted, before the SDK reports any result.
            MainDispatcher.post { loadVideo() }
            this.listener?.onShow()
        } else {
            cancelCountdown()
            val callback = this.listener
            if (callback != null) {
                // The countdown is already cancelled, so the callback gets only this error.
                AdUtils.reportError(
                    callback,
                    999999,
                    StringDecoder.decode("", "")
                ) // Chưa xử lý khi không có activity
            }
        }
    }

    override fun showAd(adUnitId: String) {
        // Shows only if the SDK reports a video available now; otherwise the callback gets a show
        // error.
        if (isReady()) {
            IronSource.showRewardedVideo()
        } else {
            listener?.let {
                AdUtils.reportShowError(
                    it,
                    999999,
                    StringDecoder.decode("", "")
                )
            }
        }
    }

    override val adType get() = StringDecoder.decode("", "")
}
