package ads

import ad.banner.AdLoadManager
import ad.banner.AdEventReporter
import ad.banner.SdkManager
import ad.banner.SplashBannerManager
import ad.base.AdEventTracker
import ad.base.AdSlot
import ads.banner.AdMobAds
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import app.remote.RemoteConfig
import com.example.ad_lib.R
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.ad.ironSource.IsNativeAd
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdJobsTest : AdTestBase() {
    private val content get() = activity.findViewById<ViewGroup>(android.R.id.content)!!

    @Test
    fun j2_initAds_withBundledConfigPrepared_setsUpLevelPlayAndAdMob_andRegistersTheSlots() {
        // the bundled config's asset name is hidden, so it is put where SdkManager.loadConfig keeps it
        SdkManager.config = bundledConfig()
        SdkManager.initAds()
        idle()
        assertTrue(SdkManager.sdkReady)
        assertTrue(LevelPlayAds.initialized)
        // every hidden slot key and provider name is "": slots and providers collapse onto one entry each, and the
        // AdMob provider's name matches LevelPlay's first, so AdMob is never set up
        assertFalse(AdMobAds.initStarted)
        assertEquals(setOf(""), SplashBannerManager.pendingBanners.keys)
        assertTrue(SplashBannerManager.activeBanners[""] is LevelPlayAds)
        // preloading treats "" as the app-open key and waits for AdMob: no slot is loaded
        assertTrue(AdLoadManager.adInstances.isEmpty())
    }

    @Test
    fun j3_banner_nothingReady_hostHearsShowFail() {
        SdkManager.sdkReady = true
        WCommercialSDK.showBannerAd()
        idle()
        assertEquals(1, reported("onBannerShowFail").size)
    }

    @Test
    fun j3_banner_loadedLevelPlayBannerIsPutAtTheBottom_hideBannerAdTakesItOff_hostHearsRemoved() {
        // WCommercialSDK.showBannerAd routes the hidden banner key ("") to the app-open ad, so the slot is loaded
        // and shown the way AdLoadManager.showOrLoadAd does it for a real key
        SdkManager.sdkReady = true
        LevelPlayAds.initialized = true
        register(LevelPlayAds.instance)
        SplashBannerManager.levelPlayBannerWanted = true
        AdLoadManager.loadAd(true, "", "")
        idle()
        val banner = content.children.single { it is IronSourceBannerLayout }
        assertEquals(Gravity.BOTTOM, (banner.layoutParams as FrameLayout.LayoutParams).gravity)
        WCommercialSDK.hideBannerAd()
        idle()
        assertEquals(1, reported("onBannerRemoved").size)
        assertFalse(content.children.any { it is IronSourceBannerLayout })
    }

    @Test
    fun j4_interstitial_noAdReady_hostHearsShowFail_andTheLoadingDialogGoes() {
        SdkManager.sdkReady = true
        WCommercialSDK.showInterAd()
        idle()
        assertEquals(1, reported("onInterstitialShowFail").size)
        assertFalse(SdkManager.loadingDialog!!.isShowing)
    }

    @Test
    fun j5_rewarded_beforeAdsStart_hostHearsShowFail() {
        WCommercialSDK.showRewardAd()
        assertEquals(1, reported("onRewardVideoShowFail").size)
    }

    @Test
    fun j5_rewarded_hiddenKeyRoutesToTheAppOpenStandIn_hostHearsShow_closeStopsAtTheSharedHiddenPrefKey() {
        SdkManager.sdkReady = true
        AdMobAds.initStarted = true
        register(AdMobAds)
        loadedSplashAd()
        WCommercialSDK.showRewardAd()
        // the close reloads the splash ad, which reads a Boolean under the hidden key "" where the show count (Int) is
        assertThrows(ClassCastException::class.java) { idle() }
        assertEquals(listOf(listOf(1)), reported("onRewardVideoShow"))
        assertTrue(reported("onRewardVideoFinish").isEmpty())
    }

    @Test
    fun j6_native_withoutNativeUnitId_hostHearsShowFail() {
        WCommercialSDK.showNative(0, 0, 0)
        assertEquals(1, reported("onNativeShowFail").size)
    }

    @Test
    fun j6_native_loadedAdIsPutInTheLayoutAtThePlace_hostHearsShow_hideNativeRemovesIt() {
        RemoteConfig.nativeAdUnitId = "native-unit"
        LevelPlayAds.initialized = true
        WCommercialSDK.showNative(1, 8, 4)
        // the hidden native key ("") routes showNative to the app-open ad: the slot is loaded and shown here
        // the way AdLoadManager and AdSlot do it for a real key
        val ad = IsNativeAd()
        val slot = AdSlot("", "", AdConfigBean("", "", "", "native-unit"))
        slot.provider = ad
        AdLoadManager.adInstances[""] = slot
        ad.loadAd("native-unit", AdEventTracker("", slot, AdEventReporter("")))
        later(5)
        assertTrue(ad.isReady())
        ad.showAd("")
        idle()
        val layout = content.children.single { it is NativeAdLayout } as NativeAdLayout
        assertEquals(Gravity.TOP, (layout.layoutParams as FrameLayout.LayoutParams).gravity)
        assertEquals(listOf(8, 4, 8, 4), listOf(layout.paddingLeft, layout.paddingTop, layout.paddingRight, layout.paddingBottom))
        assertEquals(1, layout.requireViewById<FrameLayout>(R.id.ad_media).childCount)
        assertEquals(1, reported("onNativeShow").size)
        WCommercialSDK.hideNative()
        idle()
        assertFalse(content.children.any { it is NativeAdLayout })
        assertEquals(1, reported("onNativeRemoved").size)
    }

    @Test
    fun j7_appToForeground_rulesPass_appOpenAdShown_hostHearsShow_asRewardedBecauseTheAdTypeKeysAreHidden() {
        AdMobAds.initStarted = true
        RemoteConfig.splashRules = arrayOf(1, 0, 0, 0, 0, 1, 100)
        val holder = loadedSplashAd()
        SplashManager.onStart(androidx.lifecycle.ProcessLifecycleOwner.get())
        // shown; the close then stops at the Boolean read under the hidden key "" that holds the show count
        assertThrows(ClassCastException::class.java) { idle() }
        assertEquals(listOf(listOf(1)), reported("onRewardVideoShow"))
        assertFalse(holder.isReady())
    }

    @Test
    fun j7_setSplashAdDisable_keepsTheSplashAdAway() {
        AdMobAds.initStarted = true
        RemoteConfig.splashRules = arrayOf(1, 0, 0, 0, 0, 1, 100)
        val holder = loadedSplashAd()
        WCommercialSDK.setSplashAdDisable(true)
        assertTrue(WCommercialSDK.isSplashAdDisable)
        SplashManager.onStart(androidx.lifecycle.ProcessLifecycleOwner.get())
        idle()
        assertFalse(SplashManager.isBlocked)
        assertTrue(holder.isReady())
    }
}
