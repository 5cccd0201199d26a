package ads

import Strings.StringDecoder
import app.remote.RemoteConfig
import ad.base.AdCallback
import ad.base.AdController
import ad.base.AdState
import ad.base.AdUtils
import app.support.DebugLog
import app.support.IntervalTask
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
        callback?.onAdClicked(StringDecoder.decode("", ""))
    }

    override fun onAdImpression(levelPlayNativeAd: LevelPlayNativeAd?, adInfo: AdInfo?) {
        callback?.onAdOpened(StringDecoder.decode("", ""))
        if (adInfo != null) {
            val logMsg = StringDecoder.decode("", "") +
                    adInfo.adUnit + StringDecoder.decode("", "") + adInfo.instanceName + StringDecoder.decode("", "") + adInfo.adNetwork + StringDecoder.decode("", "") + (adInfo.revenue ?: 0.0) * 1000 + StringDecoder.decode("", "") + adInfo
            DebugLog.log(DebugLog.TAG, logMsg)
            // Track revenue data for LevelPlay ads
            LevelPlayAds.trackRevenue(
                adNetwork = adInfo.adNetwork ?: StringDecoder.decode("", ""),
                adRevenue = adInfo.revenue ?: 0.0,
                adUnit = adInfo.adUnit ?: StringDecoder.decode("", ""),
                instanceName = adInfo.instanceName ?: StringDecoder.decode("", "")
            )
            // Restart the refresh timer when a refresh interval is configured
            val refreshMillis = RemoteConfig.nativeRefreshSeconds * 1000L
            DebugLog.log(DebugLog.TAG, StringDecoder.decode("", "") + refreshMillis)
            if (refreshMillis > 0L) {
                nativeAd.refreshTask?.let {
                    it.job?.cancel()
                    it.job = null
                }
                nativeAd.refreshTask = null
                val task = IntervalTask(refreshMillis, NativeAdRefresh(nativeAd))
                nativeAd.refreshTask = task
                val job = task.job
                if (job != null && job.isActive) {
                    return
                }
                System.currentTimeMillis()
                task.job = CoroutineScope(Dispatchers.Default).launch {
                    task.runTimer()
                }
            }
        }
    }

    override fun onAdLoadFailed(levelPlayNativeAd: LevelPlayNativeAd?, error: IronSourceError?) {
        DebugLog.log(DebugLog.TAG, StringDecoder.decode("", ""))
        nativeAd.cancelCountdown()
        nativeAd.updateState(AdState.IDLE)
        nativeAd.removeAds(false, null)
        callback?.let { AdUtils.reportError(it, error?.errorCode, error?.errorMessage, 4) }
    }

    override fun onAdLoaded(nativeAdInstance: LevelPlayNativeAd?, adInfo: AdInfo?) {
        nativeAd.isLocked = false
        nativeAd.loadedAd = nativeAdInstance
        nativeAd.cancelCountdown()
        nativeAd.updateState(AdState.READY)
        callback?.let {
            val nativeAdElapsedMs = System.currentTimeMillis() - nativeAd.startTimeMillis
            it.onAdLoaded(nativeAd, AdController.millisToSeconds(nativeAdElapsedMs))
        }
        if(nativeAd.adRequested) {
            nativeAd.adRequested = false
            nativeAd.loadAd2(StringDecoder.decode("", ""))
        }
    }
}
