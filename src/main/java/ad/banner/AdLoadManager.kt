/*
 * Keeps one AdSlot per ad id, building each from a config in SplashBannerManager.pendingBanners
 * and a source in SplashBannerManager.activeBanners, while a matching decoded id is sent to
 * SplashManager instead. showOrLoadAd and notifyAd reuse a stored slot by calling setPlatform, and
 * loadAd builds a new slot, picks a provider from the source by id, wires an AdEventReporter
 * through an AdEventTracker and starts the load. From the first access of the object, a task
 * repeating every 45 seconds calls preloadAds, which loads slots for five ids once their source
 * reports ready. trackEvent sends a single kind of event to ThinkingAnalytics and initialises that
 * SDK on demand.
 */
package ad.banner

import ad.base.AdEventTracker
import ad.base.AdSlot
import ads.banner.AdMobAds
import android.app.Activity
import app.support.DebugLog
import app.support.EventType
import app.support.MainDispatcher
import app.support.ThinkingAnalyticsHelper
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.example.ad_lib.ad.SplashManager
import org.json.JSONException
import org.json.JSONObject
import Strings.StringDecoder

/**
 * As a Kotlin object this is one lazily created instance, so its init block runs only once, on
 * first access.
 */
object AdLoadManager {

    /**
     * Slots keyed by ad id, kept in insertion order. Only loadAd adds entries and nothing here
     * removes them, so once an id is stored this object never calls loadAd for it again.
     */
    @JvmField
    val adInstances: LinkedHashMap<String, AdSlot> = LinkedHashMap()

    init {
        // The periodic preload starts as a side effect of first touching AdLoadManager, not at any
        // fixed point in app startup.
        scheduleDelayedCheck()
    }

    /**
     * Returns true only when the stored slot's provider reports ready. An unknown id, a slot with
     * a null provider, or isReady() returning false all give false. The matching decoded id
     * instead asks SplashManager.splashAd, and a null splash ad also gives false.
     */
    fun isAdReady(adId: String): Boolean {
        if (adId == StringDecoder.decode("", "")) {
            return SplashManager.splashAd?.isReady() == true
        }
        if (adInstances.containsKey(adId)) {
            val adSlot = adInstances[adId]
            if (adSlot?.provider?.isReady() == true) {
                return true
            }
        }
        return false
    }

    // 45秒后检测
    fun scheduleDelayedCheck() {
        // Posts one run of runPeriodicCheck 45000 ms later. The repeat comes from runPeriodicCheck
        // calling this again, so each extra outside call starts another chain that also repeats
        // every 45 s.
        MainDispatcher.handler.postDelayed({
            runPeriodicCheck()
        }, 45000)
    }

    /**
     * Runs on MainDispatcher.handler. It logs, preloads, then reschedules, so the gap is 45 s plus
     * the time preloadAds takes. If preloadAds throws, the reschedule line is never reached and
     * the chain stops.
     */
    fun runPeriodicCheck() {
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        preloadAds()
        scheduleDelayedCheck() // 重新调度任务
    }

    /**
     * Unlike showOrLoadAd, an id with no stored slot is ignored here and nothing is loaded.
     */
    fun notifyAd(adId: String, platformType: String) {
        if (adId == StringDecoder.decode("", "")) {
            SplashManager.showOrLoadSplash(false, platformType)
        } else {
            val adSlot = adInstances[adId]
            if (adSlot != null) {
                adSlot.setPlatform(platformType)
            }
        }
    }

    @JvmStatic
    fun preloadAds() {
        // An id is preloaded with isRun false only when it has a pending config, has no slot yet,
        // its config's business token is in activeBanners, and that source reports ready. The id
        // compared on the lines below also needs AdMobAds.initStarted.
        listOf(
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        ).forEach { adId ->
            if (SplashBannerManager.pendingBanners.containsKey(adId)
                && !adInstances.containsKey(adId)
            ) {
                val adConfig = SplashBannerManager.pendingBanners[adId]
                val token = adConfig?.business
                if (token != null && SplashBannerManager.activeBanners.containsKey(token)) {
                    val source = SplashBannerManager.activeBanners[token]
                    // Trace: for another id with a ready source this test is false and the code
                    // goes straight to loadAd, while a source that is not ready fails the next
                    // check and is skipped. For the compared id, initStarted false skips it, and
                    // initStarted true with a ready source falls through to loadAd.
                    if (adId == StringDecoder.decode("", "") || source?.isReady() != true) {
                        if (adId != StringDecoder.decode("", "") || !AdMobAds.initStarted) {
                            return@forEach
                        }
                        if (source?.isReady() != true) return@forEach
                    }

                    // The id itself is passed as the platformType argument.
                    loadAd(false, adId, adId)
                }
            }
        }
    }

    /**
     * A stored slot only gets the new platform. A missing slot is loaded with isRun true, so
     * failures go to onShowFailed and the slot's timer is scheduled.
     */
    fun showOrLoadAd(adId: String, platformType: String) {
        if (adId == StringDecoder.decode("", "")) {
            SplashManager.showOrLoadSplash(false, platformType)
            return
        }
        if (adInstances.containsKey(adId)) {
            val adSlot = adInstances[adId]
            adSlot?.setPlatform(platformType)
        } else {
            loadAd(true, adId, platformType)
        }
    }

    /**
     * isRun marks a show request. It is stored on the slot, chooses onShowFailed over
     * onLoadFailed, and decides whether scheduleTimer is called.
     */
    fun loadAd(isRun: Boolean, adId: String, platformType: String) {
        val listener = AdEventReporter(adId)
        val pendingConfig = SplashBannerManager.pendingBanners[adId]
        if (pendingConfig == null) {
            // With no pending config only a log line is written. The listener is never called, so
            // the caller gets no failure callback, and no slot is stored.
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        } else {
            val adSlot = AdSlot(adId, platformType, pendingConfig)

            adSlot.running = isRun
            adSlot.listener = listener

            val token = pendingConfig.business
            if (token == null) {
                // A missing business token is reported with code 999999. A show failure passes the
                // slot's platform, while a load failure passes null.
                if (isRun) {
                    listener.onShowFailed(999999, StringDecoder.decode("", ""), adSlot.platform)
                } else {
                    listener.onLoadFailed(999999, StringDecoder.decode("", ""), null)
                }
                DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            } else {
                val sceneName = pendingConfig.adPosition
                val source = SplashBannerManager.activeBanners[token]
                if (source == null) {
                    // Same code 999999, but the token is appended to the message to show which
                    // source was absent from activeBanners.
                    if (isRun) {
                        listener.onShowFailed(999999, StringDecoder.decode("", "") + token, adSlot.platform)
                    } else {
                        listener.onLoadFailed(999999, StringDecoder.decode("", "") + token, null)
                    }
                    DebugLog.log(DebugLog.tag, StringDecoder.decode("", "") + token)
                } else {
                    // Picks the provider by the slot's id, and the first matching branch wins. Two
                    // branches call refresh() or release() on the source and leave the provider
                    // null, as does any id that matches no branch.
                    val tempAd = when (adSlot.adId) {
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

                    adSlot.provider = tempAd
                    val bridge = AdEventTracker(token, adSlot, listener)
                    if (isRun) {
                        // Only show requests get a timer; preloads from preloadAds never do.
                        adSlot.scheduleTimer()
                    }

                    // The argument is evaluated only when provider is non-null. So adPosition must
                    // be non-null whenever a provider was picked, or !! throws
                    // NullPointerException before the slot is stored.
                    adSlot.provider?.loadAd(sceneName!!, bridge)
                    // The slot is stored even with a null provider. After that, isAdReady returns
                    // false for this id, and showOrLoadAd only calls setPlatform instead of
                    // loading again.
                    adInstances[adId] = adSlot
                }
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun trackEvent(
        identifierToTrack: String?,
        key: String,
        eventName: EventType,
        ecpm: Float? = null,
        unit: Int? = null,
        message: String? = StringDecoder.decode("", "")
    ) {when (identifierToTrack) {
        StringDecoder.decode("", "") -> {
            // The key is mapped before the enabled check. Only the EventType with ordinal 5 is
            // tracked and every other one returns, so reordering that enum changes which event is
            // sent.
            val adTypeId = KeyCodes.keyToId(key)
            if (!ThinkingAnalyticsHelper.enabled) return
            val dataProps = JSONObject()
            try {
                when (eventName.ordinal) {
                    5 -> {
                        dataProps.put(StringDecoder.decode("", ""), adTypeId)
                        // The SDK is initialised lazily from SdkManager.loadConfig()'s thConfig,
                        // using the current Activity from currentActivityRef and falling back to
                        // the Application. A null config or thConfig leaves the SDK uninitialised.
                        if (ThinkingAnalyticsHelper.getSdk() == null) {
                            try {
                                SdkManager.loadConfig()
                                    ?.thConfig?.let {
                                        val activity = SdkManager.currentActivityRef.get() as Activity?
                                        if (activity != null) {
                                            ThinkingAnalyticsHelper.init(
                                                activity,
                                                it
                                            )
                                        } else {
                                            ThinkingAnalyticsHelper.init(
                                                SdkManager.getApplication(),
                                                it
                                            )
                                        }
                                    }
                            } catch (e: Exception) {
                                // Any exception from loading the config or from init is printed
                                // and swallowed. The code then goes on with the SDK possibly still
                                // null.
                                e.printStackTrace()
                            }
                        }

                        // enabled is checked again after the init attempt, and a null SDK skips
                        // the event without any notice.
                        val sdk: ThinkingAnalyticsSDK? =
                            if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.getSdk() else null
                        sdk?.track(StringDecoder.decode("", ""), dataProps)
                    }

                    else -> return
                }
            } catch (e: JSONException) {
                // The exception is printed and the event is dropped without being sent.
                e.printStackTrace()
            }
        }

        // Same steps as the branch above, for this identifier.
        StringDecoder.decode("", "") -> {
            val adTypeId = KeyCodes.keyToId(key)
            if (!ThinkingAnalyticsHelper.enabled) return
            val dataProps = JSONObject()
            try {
                when (eventName.ordinal) {
                    5 -> {
                        dataProps.put(StringDecoder.decode("", ""), adTypeId)
                        if (ThinkingAnalyticsHelper.getSdk() == null) {
                            try {
                                SdkManager.loadConfig()
                                    ?.thConfig?.let {
                                        val activity = SdkManager.currentActivityRef.get() as Activity?
                                        if (activity != null) {
                                            ThinkingAnalyticsHelper.init(
                                                activity,
                                                it
                                            )
                                        } else {
                                            ThinkingAnalyticsHelper.init(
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
                            if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.getSdk() else null
                        sdk?.track(StringDecoder.decode("", ""), dataProps)
                    }

                    else -> return
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Same steps as the first branch, for this identifier.
        StringDecoder.decode("", "") -> {
            val adTypeId = KeyCodes.keyToId(key)
            if (!ThinkingAnalyticsHelper.enabled) return
            val dataProps = JSONObject()
            try {
                when (eventName.ordinal) {
                    5 -> {
                        dataProps.put(StringDecoder.decode("", ""), adTypeId)
                        if (ThinkingAnalyticsHelper.getSdk() == null) {
                            try {
                                SdkManager.loadConfig()
                                    ?.thConfig?.let {
                                        val activity = SdkManager.currentActivityRef.get() as Activity?
                                        if (activity != null) {
                                            ThinkingAnalyticsHelper.init(
                                                activity,
                                                it
                                            )
                                        } else {
                                            ThinkingAnalyticsHelper.init(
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
                            if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.getSdk() else null
                        sdk?.track(StringDecoder.decode("", ""), dataProps)
                    }

                    else -> return
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Same steps as the first branch, for this identifier.
        StringDecoder.decode("", "") -> {
            val adTypeId = KeyCodes.keyToId(key)
            if (!ThinkingAnalyticsHelper.enabled) return
            val dataProps = JSONObject()
            try {
                when (eventName.ordinal) {
                    5 -> {
                        dataProps.put(StringDecoder.decode("", ""), adTypeId)
                        if (ThinkingAnalyticsHelper.getSdk() == null) {
                            try {
                                SdkManager.loadConfig()
                                    ?.thConfig?.let {
                                        val activity = SdkManager.currentActivityRef.get() as Activity?
                                        if (activity != null) {
                                            ThinkingAnalyticsHelper.init(
                                                activity,
                                                it
                                            )
                                        } else {
                                            ThinkingAnalyticsHelper.init(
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
                            if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.getSdk() else null
                        sdk?.track(StringDecoder.decode("", ""), dataProps)
                    }

                    else -> return
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // This identifier and the next one match but send nothing, which has the same effect as
        // the else branch.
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
