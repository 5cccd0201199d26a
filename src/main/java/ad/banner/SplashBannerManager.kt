/*
 * Chooses which banner provider to show and keeps the banner refreshed on a timer. showBanner
 * records the requested ID, starts the refresh timer, then picks a provider order from remote
 * config and a stored channel, falling back to loading or a failure callback. The two volatile
 * wanted flags record which provider's banner is meant to be on screen; removeBanner reads them to
 * decide what to take down. autoHideTick removes the banner and shows it again for the last
 * requested ID, then reschedules itself while bannerRefreshSeconds stays positive.
 */
package ad.banner

import ads.LevelPlayAds
import ads.banner.AdMobAds
import ads.banner.BannerAdManager
import ad.base.AdSource
import ad.base.BaseBannerAd
import com.example.ad_lib.sdk.bean.AdConfigBean
import app.remote.RemoteConfig
import Strings.StringDecoder
import app.support.DebugLog
import app.support.MainDispatcher
import app.support.PreferenceStore
import com.example.ad_lib.ad.SplashManager

/**
 * Banner orchestrator.
 * Shows and removes the banner, trying the available ad providers in turn
 * and re-showing it periodically.
 */
object SplashBannerManager {

    /**
     * Last ID passed to showBanner; autoHideTick re-shows the banner with it.
     */
    var pendingId = 0
    var retryCount = 0
    /**
     * Set only when a tick is actually posted and never reset here, so the timer chain is started
     * at most once unless refresh is disabled.
     */
    var delayScheduled = false
    var maxRetry = 0
    var refreshCount = 0

    // Which banner should be on screen
    @Volatile var levelPlayBannerWanted = false
    @Volatile var adMobBannerWanted = false
    @Volatile var splashActive = false

    val activeBanners = LinkedHashMap<String, AdSource>()
    val pendingBanners = LinkedHashMap<String, AdConfigBean>()

    // ---- Public API ----

    /**
     * Show the banner for the given ad ID.
     * Determines channel eligibility, then tries each provider in order.
     */
    fun showBanner(adId: Int) {
        pendingId = adId

        if (!delayScheduled) {
            scheduleAutoHide()
        }

        val channels = RemoteConfig.channels
        val channel = PreferenceStore.getInstance().preferences.getString(StringDecoder.decode("", ""), "")
        // Needs a non-empty bannerId; an empty channel list admits every channel. For example,
        // channels [a, b] with stored channel c is not eligible and takes the LevelPlay-first
        // branch.
        val eligible = RemoteConfig.bannerId.isNotEmpty() &&
                (channels.isEmpty() || channels.contains(channel))

        if (eligible) {
            DebugLog.log(DebugLog.tag,
                StringDecoder.decode("", ""))
            // Set before the readiness checks so a later removeBanner knows which banner to hide;
            // the second branch flips it to LevelPlay.
            adMobBannerWanted = true

            when {
                AdLoadManager.isAdReady(StringDecoder.decode("", "")) -> {
                    DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
                    AdLoadManager.notifyAd(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                AdLoadManager.isAdReady(StringDecoder.decode("", "")) -> {
                    DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
                    adMobBannerWanted = false
                    levelPlayBannerWanted = true
                    DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
                    AdLoadManager.notifyAd(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                // With nothing ready, a load is started only once AdMob initialisation has begun.
                AdMobAds.initStarted -> {
                    DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
                    AdLoadManager.showOrLoadAd(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                else -> {
                    val message = StringDecoder.decode("", "")
                    DebugLog.log(DebugLog.tag, message)
                    // adMobBannerWanted stays true on failure, so the next refresh tick still
                    // removes and retries.
                    SdkManager.callBack?.onBannerShowFail(message)
                }
            }
        } else {
            // Mirror of the eligible branch with the provider order reversed.
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            levelPlayBannerWanted = true

            when {
                AdLoadManager.isAdReady(StringDecoder.decode("", "")) -> {
                    DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
                    AdLoadManager.notifyAd(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                AdLoadManager.isAdReady(StringDecoder.decode("", "")) -> {
                    DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
                    adMobBannerWanted = true
                    levelPlayBannerWanted = false
                    DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
                    AdLoadManager.notifyAd(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                LevelPlayAds.initialized -> {
                    DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
                    AdLoadManager.showOrLoadAd(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                }
                else -> {
                    val message = StringDecoder.decode("", "")
                    DebugLog.log(DebugLog.tag, message)
                    SdkManager.callBack?.onBannerShowFail(message)
                }
            }
        }
    }

    // ---- Periodic refresh ----

    fun scheduleAutoHide() {
        // Zero or negative disables refresh and leaves delayScheduled false, so every showBanner
        // call checks again. A value of 30 posts the tick after 30000 ms.
        if (RemoteConfig.bannerRefreshSeconds > 0) {
            delayScheduled = true
            MainDispatcher.handler.postDelayed(
                ::autoHideTick,
                RemoteConfig.bannerRefreshSeconds.toLong() * 1000L
            )
        }
    }

    fun autoHideTick() {
        if (!SplashManager.wasPaused && (adMobBannerWanted || levelPlayBannerWanted)) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            // Removing first clears the wanted flag, and showBanner then sets it again for the
            // chosen provider.
            removeBanner()
            showBanner(pendingId)
        }
        scheduleAutoHide()
    }

    // ---- Banner removal ----

    fun removeBanner() {
        val ads = AdLoadManager.adInstances

        // LevelPlay is checked first and returns after removal, so when both flags are set only
        // its banner goes. The flag is cleared before the type check, so a provider of another
        // type is dropped without a callback.
        if (ads.containsKey(StringDecoder.decode("", "")) && levelPlayBannerWanted) {
            levelPlayBannerWanted = false
            val levelPlayBanner = ads[StringDecoder.decode("", "")]?.provider
            if (levelPlayBanner is BaseBannerAd) {
                levelPlayBanner.removeBanner()
                SdkManager.callBack?.onBannerRemoved()
                return
            }
        }

        // The AdMob banner is hidden through hideAds rather than removed.
        if (ads.containsKey(StringDecoder.decode("", "")) && adMobBannerWanted) {
            adMobBannerWanted = false
            val adMobBanner = ads[StringDecoder.decode("", "")]?.provider
            if (adMobBanner is BannerAdManager) {
                adMobBanner.hideAds()
                SdkManager.callBack?.onBannerRemoved()
            }
        }
    }
}
