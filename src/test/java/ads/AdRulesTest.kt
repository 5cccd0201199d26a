/*
 * Robolectric tests of the ad SDK's rules: interstitial frequency flags, the 800 ms guard on
 * repeated requests, splash gating, the 10 s slot timer, reload back-off, banner and native
 * refresh, revenue reporting and ads start-up. Each test sets RemoteConfig and SdkManager fields
 * directly and calls a public entry point. It then runs pending work with idle or moves time on
 * with later, and judges the outcome by what the host heard or by the ads' state.
 */
package ads

import ad.banner.AdLoadManager
import ad.banner.AdEventReporter
import ad.banner.SdkManager
import ad.base.AdCallback
import ad.base.AdController
import ad.base.AdEventTracker
import ad.base.AdSlot
import ads.banner.AdMobAds
import ad.banner.SplashBannerManager
import app.remote.RemoteConfig
import com.adjust.sdk.Adjust
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.ad.ironSource.IsNativeAd
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.bean.SplashIdBean
import com.google.android.gms.ads.AdValue
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.unity3d.mediation.LevelPlayInitError
import core.NativeAdState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.ref.SoftReference

@RunWith(RobolectricTestRunner::class)
class AdRulesTest : AdTestBase() {

    /** One interstitial request; true when the frequency rules let it through to the show (the loading dialog opens). */
    private fun interstitialPasses(): Boolean {
        // Zeroing the last interstitial time keeps the 800 ms guard from refusing back-to-back
        // calls, and clearing the dialog makes its reappearance the sign of a pass.
        SdkManager.lastInterstitialTime = 0
        SdkManager.loadingDialog = null
        WCommercialSDK.showInterAd()
        idle()
        return SdkManager.loadingDialog != null
    }

    @Test
    fun interstitialFrequency_off_firstAfterN_everyN_cap() {
        SdkManager.sdkReady = true
        // All four flags at 0 turn interstitials off, so the request is refused before any dialog
        // opens.
        RemoteConfig.enabledFlags = arrayOf(0, 0, 0, 0)
        assertFalse(interstitialPasses())
        RemoteConfig.enabledFlags = arrayOf(1, 3, 2, 0)
        assertEquals(listOf(false, true, false, true), List(4) { interstitialPasses() })
        // the shown count's hidden preference key is the request count's, so the cap counts requests
        RemoteConfig.enabledFlags = arrayOf(1, 0, 0, 7)
        assertEquals(listOf(true, false), List(2) { interstitialPasses() })
        // every request is heard: a refusal by the rules, or no ready ad behind the rules
        assertEquals(7, reported("onInterstitialShowFail").size)
    }

    @Test
    fun repeatedRequestsWithin800ms_areIgnored() {
        // Two rounds of the three requests inside 800 ms: only the first request of each kind
        // reaches the host.
        repeat(2) { WCommercialSDK.showInterAd(); WCommercialSDK.showRewardAd(); WCommercialSDK.showNative(0, 0, 0) }
        assertEquals(1, reported("onInterstitialShowFail").size)
        assertEquals(1, reported("onRewardVideoShowFail").size)
        assertEquals(1, reported("onNativeShowFail").size)
        // Moving the stored time back the full 800 ms puts the next interstitial outside the
        // window, so it is heard again and the count reaches 2.
        SdkManager.lastInterstitialTime -= 800
        WCommercialSDK.showInterAd()
        assertEquals(2, reported("onInterstitialShowFail").size)
    }

    @Test
    fun showSplash_blockedDisabledWaitingOrOff_showsNothing_firstLaunchesOnlyLoad() {
        RemoteConfig.splashIds = arrayListOf(SplashIdBean(1f, "splash-unit"))
        // Each launch sets the rules from its arguments, runs showSplash and then runs the pending
        // work.
        fun launch(vararg rules: Int) { RemoteConfig.splashRules = rules.toTypedArray(); SplashManager.showSplash(); idle() }
        SplashManager.isBlocked = true
        // A blocked launch and a config-disabled launch, both under the rules 1, 0, 0, 0, 0, 1,
        // 100, show nothing.
        launch(1, 0, 0, 0, 0, 1, 100)
        SplashManager.isBlocked = false
        SplashManager.isDisabledByConfig = true
        launch(1, 0, 0, 0, 0, 1, 100)
        SplashManager.isDisabledByConfig = false
        // With only three rule values, the launch is left loading and nothing is shown.
        launch(1, 0, 0)
        assertTrue(SplashManager.isLoading)
        // A first rule of 0 turns the splash off and leaves no splash ad.
        launch(0, 0, 0, 0, 0, 1, 100)
        assertNull(SplashManager.splashAd)
        // A 2 in the second place makes this an early launch that only loads: the ad ends ready,
        // nothing is blocked, and across all five launches the host heard no call.
        launch(1, 2, 0, 0, 0, 1, 100)
        assertTrue(SplashManager.splashAd!!.isReady())
        assertFalse(SplashManager.isBlocked)
        assertTrue(calls.isEmpty())
    }

    /**
     * Keeps only show failures, as "showFailed <code> <adId>", so the timeout report can be
     * matched as one string.
     */
    private class Heard : AdCallback {
        val events = mutableListOf<String>()
        override fun onShow() {}
        override fun onLoad(adId: String) {}
        override fun onLoaded(adController: AdController, ecpm: Float?) {}
        override fun onLoadFailed(code: Int?, message: String?, elapsed: Float?) {}
        override fun onImpression(adId: String?) {}
        override fun onClick(adId: String?) {}
        override fun onShowFailed(code: Int?, message: String?, adId: String?) { events += "showFailed $code $adId" }
        override fun onClosed(rewarded: Boolean, adId: String?) {}
    }

    @Test
    fun slotShownIfLoadedWithin10s_elseTimeoutReportsShowFailToTheSlotsListener() {
        // This slot is running but has no provider, so nothing loads it and its timer has to fire.
        val late = AdSlot("", "platform", null).apply { listener = Heard(); running = true }
        late.scheduleTimer()
        // At 9 s nothing has been heard. The 10th second brings failure 999999 with the platform
        // as id, and the slot ends finished and no longer running.
        later(9)
        assertTrue((late.listener as Heard).events.isEmpty())
        later(1)
        assertEquals(listOf("showFailed 999999 platform"), (late.listener as Heard).events)
        assertTrue(late.finished)
        assertFalse(late.running)

        val ad = InterstitialAdListener()
        // This slot gets an interstitial provider with a unit and a tracker; after setPlatform, by
        // 10 s it is not running and its timer has reported nothing.
        val inTime = AdSlot("", "platform", null).apply { listener = Heard(); provider = ad }
        ad.adUnitId = "unit"
        ad.listener = AdEventTracker("", inTime, AdEventReporter(""))
        inTime.setPlatform("platform")
        idle()
        later(10)
        assertFalse(inTime.running)
        assertTrue((inTime.listener as Heard).events.isEmpty())
        // a show failure that comes without an error reaches the reporter, and the ad is loaded again
        ad.onAdShowFailed(null, null)
        idle()
        assertTrue(ad.isReady())
    }

    @Test
    fun failedLoad_hostHearsShowFailOnce_reloadBacksOff2_4_8sCappedAt64s() {
        val ad = IsNativeAd().apply { firstLoad = false; adUnitId = "native-unit" }
        val slot = AdSlot("", "", null).apply { provider = ad; running = true }
        val tracker = AdEventTracker("", slot, AdEventReporter(""))
        ad.listener = tracker
        // One round: set the prior count, fail a load, check that the count rose by one just
        // before the wait ends, then check that the reload at the wait reset it to 0.
        fun reloadsAfter(prior: Double, seconds: Long) {
            slot.retryCount = prior
            NativeAdListener(tracker, ad).onAdLoadFailed(null, null)
            later(seconds - 1)
            assertEquals(prior + 1, slot.retryCount, 0.0)
            later(1)
            assertEquals(0.0, slot.retryCount, 0.0) // reloaded, and the stand-in's load succeeds
            ad.loadedAd = null
        }
        // Four failed loads, yet the host hears only one show failure.
        reloadsAfter(0.0, 2)
        reloadsAfter(1.0, 4)
        reloadsAfter(2.0, 8)
        reloadsAfter(9.0, 64)
        // the hidden platform ("") matches the interstitial branch first
        assertEquals(1, reported("onInterstitialShowFail").size)
    }

    @Test
    fun bannerAutoRefresh_reshowsEveryAdCountSeconds_butNotAfterThePause() {
        SdkManager.sdkReady = true
        // With a 30 s refresh, the first show fails with nothing loaded and is reported at once,
        // then again at 30 s. Once wasPaused is set, another 30 s bring no third report.
        RemoteConfig.bannerRefreshSeconds = 30
        WCommercialSDK.showBannerAd()
        idle()
        later(29)
        assertEquals(1, reported("onBannerShowFail").size)
        later(1)
        assertEquals(2, reported("onBannerShowFail").size)
        SplashManager.wasPaused = true
        later(30)
        assertEquals(2, reported("onBannerShowFail").size)
    }

    @Test
    fun nativeRefreshTask_runsEveryNSeconds_andShowsAFreshAd() {
        // A 1 s refresh on a shown native ad: after 1.5 s of real time and three rounds of pending
        // work, the host has heard a second onNativeShow.
        RemoteConfig.nativeRefreshSeconds = 1
        NativeAdState.showing = true
        val ad = IsNativeAd()
        val slot = AdSlot("", "", AdConfigBean("", "", "", "native-unit")).apply { provider = ad }
        AdLoadManager.adInstances[""] = slot
        ad.loadAd("native-unit", AdEventTracker("", slot, AdEventReporter("")))
        later(5)
        ad.showAd("")
        idle()
        assertEquals(1, reported("onNativeShow").size)
        Thread.sleep(1500) // the refresh task counts real time on a background dispatcher
        repeat(3) { idle() }
        assertEquals(2, reported("onNativeShow").size)
        WCommercialSDK.hideNative()
        idle()
        assertNull(ad.session)
    }

    @Test
    fun adRevenue_levelPlayImpressionAndAdMobPaidEvent_reachFirebaseAndAdjust() {
        // Counts are read first and compared as differences, so events logged before this test do
        // not matter.
        val firebase = Firebase.analytics.events.size
        val adjust = Adjust.adRevenues.size
        // A LevelPlay impression adds one Adjust ad revenue and two Firebase events; the AdMob
        // paid event below adds the same again.
        LevelPlayAds.onImpressionData(ImpressionData("interstitial", null, null, null, 0.002))
        assertEquals(adjust + 1, Adjust.adRevenues.size)
        assertEquals(firebase + 2, Firebase.analytics.events.size)
        val splash = loadedSplashAd()
        splash.ad!!.onPaidEventListener!!.onPaidEvent(AdValue(1, "USD", 20_000))
        assertEquals(adjust + 2, Adjust.adRevenues.size)
        assertEquals(firebase + 4, Firebase.analytics.events.size)
    }

    @Test
    fun adsStart_withoutActivityWaitsForTheNextCall_failedInitRetries45sLater_eachImpressionCountedOnce() {
        SdkManager.config = bundledConfig()
        SdkManager.currentActivityRef = SoftReference(null)
        // The first initAds has no activity to work with, so LevelPlay is set up only by the
        // second call, once the reference holds the activity.
        SdkManager.initAds()
        SdkManager.currentActivityRef = SoftReference(activity)
        SdkManager.initAds()
        idle()
        assertTrue(LevelPlayAds.initialized)

        LevelPlayAds.initialized = false
        // A failed LevelPlay init leaves it unset until the retry 45 s later sets it up.
        InitListener(activity, "is-key").onInitFailed(LevelPlayInitError("offline"))
        idle()
        assertFalse(LevelPlayAds.initialized)
        later(45)
        assertTrue(LevelPlayAds.initialized)

        // LevelPlay was set up four times above (three hidden provider names "", then the retry)
        val firebase = Firebase.analytics.events.size
        // One load and show, with no interstitial listener, adds two Firebase events: the amount
        // one impression gives in the revenue test, despite the four setups.
        IronSource.setLevelPlayInterstitialListener(null)
        IronSource.loadInterstitial()
        idle()
        IronSource.showInterstitial()
        idle()
        assertEquals(firebase + 2, Firebase.analytics.events.size)
    }

    @Test
    fun slotWhoseProviderIsMissing_isNotKept_soPreloadLoadsItOnceTheProviderHasStarted() {
        AdMobAds.initStarted = true // preloading's rule for the hidden key "" (see j2)
        LevelPlayAds.initialized = true
        SplashBannerManager.pendingBanners[""] = AdConfigBean("", "", "", "unit")
        // The slot is loaded before LevelPlay is in activeBanners, so it is not kept; preloadAds,
        // run after the provider is registered, loads the pending banner and its provider ends
        // ready.
        AdLoadManager.loadAd(false, "", "")
        SplashBannerManager.activeBanners[""] = LevelPlayAds.instance
        AdLoadManager.preloadAds()
        idle()
        assertTrue(AdLoadManager.adInstances[""]?.provider?.isReady() == true)
    }
}
