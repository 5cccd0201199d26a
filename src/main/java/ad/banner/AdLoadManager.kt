package ad.banner

import ad.base.AdEventTracker
import ad.base.AdSlot
import ads.banner.AppOpenAdController
import android.app.Activity
import app.support.AdEvents
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.example.ad_lib.ad.SplashManager
import org.json.JSONException
import org.json.JSONObject
import Strings.StringDecoder

object AdLoadManager {

    val adInstances: MutableMap<String, AdSlot> = LinkedHashMap()

    init {
        scheduleDelayedCheck()
    }

    fun isAdReady(adId: String): Boolean {
        if (adId == StringDecoder.decode("", "")) {
            return SplashManager.getSplashAd()?.isReady() == true
        }
        if (adInstances.containsKey(adId)) {
            val adSlot = adInstances[adId]
            if (adSlot?.getProvider()?.isReady() == true) {
                return true
            }
        }
        return false
    }

    // 45秒后检测
    fun scheduleDelayedCheck() {
        AdEvents.MainDispatcher.postDelayed({
            runPeriodicCheck()
        }, 45000)
    }

    fun runPeriodicCheck() {
        AdEvents.DebugLog.log(AdEvents.DebugLog.TAG, StringDecoder.decode("", ""))
        preloadAds()
        scheduleDelayedCheck() // 重新调度任务
    }

    fun notifyAd(adId: String, platformType: String) {
        if (adId == StringDecoder.decode("", "")) {
            SplashManager.setStatus(false, platformType)
        } else {
            val adSlot = adInstances[adId]
            if (adSlot != null) {
                adSlot.setPlatform(platformType)
            }
        }
    }

    fun preloadAds() {
        listOf(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        ).forEach { adId ->
            if (SplashBannerManager.getPendingBanners().containsKey(adId)
                && !adInstances.containsKey(adId)
            ) {
                val adConfig = SplashBannerManager.getPendingBanners()[adId]
                val token = adConfig?.getBusiness()
                if (token != null && SplashBannerManager.getActiveBanners().containsKey(token)) {
                    val source = SplashBannerManager.getActiveBanners()[token]
                    if (adId == StringDecoder.decode("", "") || source?.isReady() != true) {
                        if (adId != StringDecoder.decode("", "") || !AppOpenAdController.getLoading()) {
                            return@forEach
                        }
                        if (source?.isReady() != true) return@forEach
                    }

                    loadAd(false, adId, adId)
                }
            }
        }
    }

    fun showOrLoadAd(adId: String, platformType: String) {
        if (adId == StringDecoder.decode("", "")) {
            SplashManager.setStatus(false, platformType)
            return
        }
        if (adInstances.containsKey(adId)) {
            val adSlot = adInstances[adId]
            adSlot?.setPlatform(platformType)
        } else {
            loadAd(true, adId, platformType)
        }
    }

    fun loadAd(isRun: Boolean, adId: String, platformType: String) {
        val listener = AdEventReporter(adId)
        val pendingConfig = SplashBannerManager.getPendingBanners()[adId]
        if (pendingConfig == null) {
            AdEvents.DebugLog.log(AdEvents.DebugLog.TAG, StringDecoder.decode("", ""))
        } else {
            val adSlot = AdSlot(adId, platformType, pendingConfig)

            adSlot.setRunningStatus(isRun)
            adSlot.setReporter(listener)

            val token = pendingConfig.getBusiness()
            if (token == null) {
                if (isRun) {
                    listener.onAdLoadFailure(999999, StringDecoder.decode("", ""), adSlot.getPlatform())
                } else {
                    listener.onAdLoadFailure(999999, StringDecoder.decode("", ""))
                }
                AdEvents.DebugLog.log(AdEvents.DebugLog.TAG, StringDecoder.decode("", ""))
            } else {
                val sceneName = pendingConfig.getAdPosition()
                val source = SplashBannerManager.getActiveBanners()[token]
                if (source == null) {
                    if (isRun) {
                        listener.onAdLoadFailure(999999, StringDecoder.decode("", "") + token, adSlot.getPlatform())
                    } else {
                        listener.onAdLoadFailure(999999, StringDecoder.decode("", "") + token)
                    }
                    AdEvents.DebugLog.log(AdEvents.DebugLog.TAG, StringDecoder.decode("", "") + token)
                } else {
                    val tempAd = when (adSlot.getAdId()) {
                        StringDecoder.decode("", "") -> source.getPrimaryAd()
                        StringDecoder.decode("", "") -> source.getSecondaryAd()
                        StringDecoder.decode("", "") -> source.getBackupAd()
                        StringDecoder.decode("", "") -> source.getTertiaryAd()
                        StringDecoder.decode("", "") -> {
                            source.refresh()
                            null
                        }
                        StringDecoder.decode("", "") -> source.getTertiaryAd()
                        StringDecoder.decode("", "") -> {
                            source.release()
                            null
                        }
                        else -> null
                    }

                    adSlot.setProvider(tempAd)
                    val bridge = AdEventTracker(token, adSlot, listener)
                    if (isRun) {
                        adSlot.scheduleTimer()
                    }

                    adSlot.getProvider()?.showAd(sceneName!!, bridge)
                }
            }
            adInstances[adId] = adSlot
        }
    }

    fun trackEvent(
        identifierToTrack: String?,
        key: String,
        eventName: AdEvents.EventType,
        ecpm: Float?,
        unit: Int?,
        message: String = StringDecoder.decode("", "")
    ) {when (identifierToTrack) {
        StringDecoder.decode("", "") -> {
            val musicId = KeyCodes.keyToId(key)
            if (!AdEvents.ThinkingAnalyticsHelper.isEnabled()) return
            val dataProps = JSONObject()
            try {
                when (eventName.ordinal) {
                    5 -> {
                        dataProps.put(StringDecoder.decode("", ""), musicId)
                        if (AdEvents.ThinkingAnalyticsHelper.getSdk() == null) {
                            try {
                                SdkManager.loadConfig()
                                    ?.thConfig?.let {
                                        val activity = SdkManager.currentActivity.get() as Activity?
                                        if (activity != null) {
                                            AdEvents.ThinkingAnalyticsHelper.init(
                                                activity,
                                                it
                                            )
                                        } else {
                                            AdEvents.ThinkingAnalyticsHelper.init(
                                                SdkManager.getApplication(),
                                                it
                                            )
                                        }
                                    }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        val sdk: ThinkingAnalyticsSDK? =
                            if (AdEvents.ThinkingAnalyticsHelper.isEnabled()) AdEvents.ThinkingAnalyticsHelper.getSdk() else null
                        sdk?.track(StringDecoder.decode("", ""), dataProps)
                    }

                    else -> return
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        StringDecoder.decode("", "") -> {
            val musicId = KeyCodes.keyToId(key)
            if (!AdEvents.ThinkingAnalyticsHelper.isEnabled()) return
            val dataProps = JSONObject()
            try {
                when (eventName.ordinal) {
                    5 -> {
                        dataProps.put(StringDecoder.decode("", ""), musicId)
                        if (AdEvents.ThinkingAnalyticsHelper.getSdk() == null) {
                            try {
                                SdkManager.loadConfig()
                                    ?.thConfig?.let {
                                        val activity = SdkManager.currentActivity.get() as Activity?
                                        if (activity != null) {
                                            AdEvents.ThinkingAnalyticsHelper.init(
                                                activity,
                                                it
                                            )
                                        } else {
                                            AdEvents.ThinkingAnalyticsHelper.init(
                                                SdkManager.getApplication(),
                                                it
                                            )
                                        }
                                    }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        val sdk: ThinkingAnalyticsSDK? =
                            if (AdEvents.ThinkingAnalyticsHelper.isEnabled()) AdEvents.ThinkingAnalyticsHelper.getSdk() else null
                        sdk?.track(StringDecoder.decode("", ""), dataProps)
                    }

                    else -> return
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        StringDecoder.decode("", "") -> {
            val musicId = KeyCodes.keyToId(key)
            if (!AdEvents.ThinkingAnalyticsHelper.isEnabled()) return
            val dataProps = JSONObject()
            try {
                when (eventName.ordinal) {
                    5 -> {
                        dataProps.put(StringDecoder.decode("", ""), musicId)
                        if (AdEvents.ThinkingAnalyticsHelper.getSdk() == null) {
                            try {
                                SdkManager.loadConfig()
                                    ?.thConfig?.let {
                                        val activity = SdkManager.currentActivity.get() as Activity?
                                        if (activity != null) {
                                            AdEvents.ThinkingAnalyticsHelper.init(
                                                activity,
                                                it
                                            )
                                        } else {
                                            AdEvents.ThinkingAnalyticsHelper.init(
                                                SdkManager.getApplication(),
                                                it
                                            )
                                        }
                                    }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        val sdk: ThinkingAnalyticsSDK? =
                            if (AdEvents.ThinkingAnalyticsHelper.isEnabled()) AdEvents.ThinkingAnalyticsHelper.getSdk() else null
                        sdk?.track(StringDecoder.decode("", ""), dataProps)
                    }

                    else -> return
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        StringDecoder.decode("", "") -> {
            val musicId = KeyCodes.keyToId(key)
            if (!AdEvents.ThinkingAnalyticsHelper.isEnabled()) return
            val dataProps = JSONObject()
            try {
                when (eventName.ordinal) {
                    5 -> {
                        dataProps.put(StringDecoder.decode("", ""), musicId)
                        if (AdEvents.ThinkingAnalyticsHelper.getSdk() == null) {
                            try {
                                SdkManager.loadConfig()
                                    ?.thConfig?.let {
                                        val activity = SdkManager.currentActivity.get() as Activity?
                                        if (activity != null) {
                                            AdEvents.ThinkingAnalyticsHelper.init(
                                                activity,
                                                it
                                            )
                                        } else {
                                            AdEvents.ThinkingAnalyticsHelper.init(
                                                SdkManager.getApplication(),
                                                it
                                            )
                                        }
                                    }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }

                        val sdk: ThinkingAnalyticsSDK? =
                            if (AdEvents.ThinkingAnalyticsHelper.isEnabled()) AdEvents.ThinkingAnalyticsHelper.getSdk() else null
                        sdk?.track(StringDecoder.decode("", ""), dataProps)
                    }

                    else -> return
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        StringDecoder.decode("", "") -> {
        }

        StringDecoder.decode("", "") -> {
        }

        else -> {
            return
        }
    }
    }
}
