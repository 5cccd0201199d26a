/*
 * Bridges LevelPlay native ad callbacks to an IsNativeAd wrapper and an optional AdCallback. A
 * successful load unlocks the wrapper, stores the SDK ad, marks it READY, reports elapsed seconds
 * and shows at once if a show was requested while loading. An impression is reported, logged and
 * tracked as revenue. When RemoteConfig.nativeRefreshSeconds is positive, the impression also
 * replaces the wrapper's refresh session with a new IntervalTask run by PeriodicRunner. A load
 * failure resets the wrapper to IDLE and removes its ads before reporting the error.
 */
package ads

import Strings.StringDecoder
import app.remote.RemoteConfig
import ad.base.AdCallback
import ad.base.AdController
import ad.base.AdState
import ad.base.AdUtils
import app.support.DebugLog
import app.support.IntervalTask
import app.support.PeriodicRunner
import com.example.ad_lib.ad.ironSource.IsNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NativeAdListener(
    val callback: AdCallback?,
    val nativeAd: IsNativeAd
) : LevelPlayNativeAdListener {

    override fun onAdClicked(levelPlayNativeAd: LevelPlayNativeAd?, adInfo: AdInfo?) {
        callback?.onClick(StringDecoder.decode("", ""))
    }

    override fun onAdImpression(levelPlayNativeAd: LevelPlayNativeAd?, adInfo: AdInfo?) {
        callback?.onImpression(StringDecoder.decode("", ""))
        if (adInfo != null) {
            // Revenue is multiplied by 1000 only in this log text, so 0.5 appears as 500.0.
            // Missing revenue counts as 0.0, and trackRevenue below gets the unscaled value.
            val logMsg = StringDecoder.decode("", "") +
                    adInfo.adUnit + StringDecoder.decode("", "") + adInfo.instanceName + StringDecoder.decode("", "") + adInfo.adNetwork + StringDecoder.decode("", "") + (adInfo.revenue ?: 0.0) * 1000 + StringDecoder.decode("", "") + adInfo
            DebugLog.log(DebugLog.tag, logMsg)
            // Track revenue data for LevelPlay ads
            LevelPlayAds.trackRevenue(
                network = adInfo.adNetwork ?: StringDecoder.decode("", ""),
                revenue = adInfo.revenue ?: 0.0,
                adUnitName = adInfo.adUnit ?: StringDecoder.decode("", ""),
                adFormat = adInfo.instanceName ?: StringDecoder.decode("", "")
            )
            // Restart the refresh timer when a refresh interval is configured
            val refreshMillis = RemoteConfig.nativeRefreshSeconds * 1000L
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", "") + refreshMillis)
            // For example, 30 seconds becomes 30000 ms. Zero or a negative value skips this block
            // and leaves any existing session running.
            if (refreshMillis > 0L) {
                // Cancels the previous refresh coroutine so each impression leaves one timer per
                // native ad.
                nativeAd.session?.let {
                    it.job?.cancel()
                    it.job = null
                }
                nativeAd.session = null
                val task = IntervalTask(refreshMillis, ShowNativeAdAction(nativeAd))
                nativeAd.session = task
                // Launches only if the new task does not already hold an active job.
                val job = task.job
                if (job != null && job.isActive) {
                    return
                }
                // The scope is created here on Dispatchers.Default and is not tied to any
                // lifecycle. This code cancels the coroutine only on a later impression that
                // refreshes the session.
                task.job = CoroutineScope(Dispatchers.Default).launch {
                    PeriodicRunner(task).run(this)
                }
            }
        }
    }

    override fun onAdLoadFailed(levelPlayNativeAd: LevelPlayNativeAd?, error: IronSourceError?) {
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        nativeAd.cancelCountdown()
        nativeAd.setState(AdState.IDLE)
        // Ads are removed before the callback hears the error.
        nativeAd.removeAds(false, null)
        callback?.let { AdUtils.reportError(it, error?.errorCode, error?.errorMessage) }
    }

    override fun onAdLoaded(nativeAdInstance: LevelPlayNativeAd?, adInfo: AdInfo?) {
        // The lock is cleared and the SDK instance stored before READY, so the deferred show below
        // runs with the ad already in place.
        nativeAd.isLocked = false
        nativeAd.loadedAd = nativeAdInstance
        nativeAd.cancelCountdown()
        nativeAd.setState(AdState.READY)
        callback?.let {
            val nativeAdElapsedMs = System.currentTimeMillis() - nativeAd.startTimeMillis
            it.onLoaded(nativeAd, AdController.millisToSeconds(nativeAdElapsedMs))
        }
        // adRequested records a show that was asked for while loading. Clearing it before showAd
        // makes that request fire once.
        if(nativeAd.adRequested) {
            nativeAd.adRequested = false
            nativeAd.showAd(StringDecoder.decode("", ""))
        }
    }
}
