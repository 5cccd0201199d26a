package ads

import ad.banner.AdLoadManager
import ad.banner.SdkManager
import ad.banner.SplashAdListener
import ad.banner.SplashBannerManager
import ads.banner.AdMobAds
import ads.banner.AppOpenAdHolder
import app.remote.RemoteConfig
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.bean.AdConfigBean
import core.NativeAdState
import org.junit.Before
import org.robolectric.shadows.ShadowLooper
import sdk.FacadeTestBase
import java.util.concurrent.TimeUnit

/** The ad objects keep their state between tests: each test starts from a fresh process's ad state, with the host's
 *  callback registered (registerSDKCallBack stops at a hidden string, so SdkManager.callBack is set directly). */
abstract class AdTestBase : FacadeTestBase() {
    @Before
    fun freshAds() {
        SdkManager.callBack = host
        SdkManager.loadingDialog = null
        SdkManager.lastInterstitialTime = 0
        SdkManager.lastRewardTime = 0
        SdkManager.lastPlayTime = 0
        AdLoadManager.adInstances.clear()
        SplashBannerManager.pendingBanners.clear()
        SplashBannerManager.activeBanners.clear()
        SplashBannerManager.levelPlayBannerWanted = false
        SplashBannerManager.adMobBannerWanted = false
        SplashBannerManager.delayScheduled = false
        LevelPlayAds.initialized = false
        AdMobAds.initStarted = false
        SplashManager.splashAd = null
        SplashManager.isBlocked = false
        SplashManager.isDisabledByConfig = false
        SplashManager.wasPaused = false
        SplashManager.isColdStart = true
        SplashManager.forceLoad = false
        SplashManager.isLoading = false
        NativeAdState.showing = false
        RemoteConfig.enabledFlags = arrayOf(1, 0, 0, 0)
        RemoteConfig.splashRules = arrayOf(0, 0, 0, 0, 0, 1, 100)
        RemoteConfig.levels = arrayOf(1)
        RemoteConfig.trackTypes = arrayOf(2)
        RemoteConfig.bannerId = ""
        RemoteConfig.bannerRefreshSeconds = 0
        RemoteConfig.nativeAdUnitId = ""
        RemoteConfig.nativeRefreshSeconds = 0
        RemoteConfig.splashIds = null
    }

    fun later(seconds: Long) = ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)

    /** An app-open ad loaded as SplashManager.loadSplash loads it. */
    fun loadedSplashAd(): AppOpenAdHolder {
        val holder = AppOpenAdHolder()
        holder.loadAd("app-open-unit", SplashAdListener())
        idle()
        SplashManager.splashAd = holder
        return holder
    }

    /** An ad kind registered as SdkManager.initAds registers it; all hidden ad keys are "" and so share one slot. */
    fun register(source: ad.base.AdSource, adPosition: String = "unit") {
        SplashBannerManager.pendingBanners[""] = AdConfigBean("", "", "", adPosition)
        SplashBannerManager.activeBanners[""] = source
    }
}
