/*
 * Pins down rules held in the facade's shared objects: how RemoteConfig parses values, the config
 * fetch retry and 30-minute throttle, the consent decision, share tracking and fallbacks,
 * attribution timing and level-event values. Most tests call the internal step directly, such as
 * ConfigFetcher, ConfigLoadCallback, IpLookupCallback or ShareCallback, with a prepared network
 * call or response, then check the fields it leaves behind. Because these objects persist, each
 * test sets flags like ConsentDialog.shown, RemoteConfig.rate and SdkManager.sdkReady before the
 * step it checks.
 */
package sdk

import ad.banner.ConfigLoadCallback
import ad.banner.SdkManager
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import app.consent.ConsentDialog
import app.consent.IpLookupCallback
import app.remote.ConfigFetcher
import app.remote.RemoteConfig
import app.support.MainDispatcher
import app.support.PreferenceStore
import app.support.ShareCallback
import app.support.ThinkingAnalyticsHelper
import com.adjust.sdk.AdjustAttribution
import com.example.ad_lib.sdk.StatisticsUtils
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.WCallback
import com.example.ad_lib.sdk.enums.ShareMethod
import com.facebook.FacebookException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class FacadeRulesTest : FacadeTestBase() {

    @Test
    fun remoteConfig_readsEveryValueUnderTheHiddenKey_andKeepsDefaultsForWhatDoesNotParse() {
        // Marked as shown so applying config doesn't start the IP lookup; the next test shows that
        // lookup throws.
        ConsentDialog.shown = true
        // A single scalar 7 sets every scalar setting to 7 and bannerId to "7". The array settings
        // keep the defaults set by the base class.
        RemoteConfig.applyConfig("""{"":7}""")
        assertEquals(listOf(7, 7, 7, 7, 7), listOf(RemoteConfig.timeoutSeconds, RemoteConfig.bannerRefreshSeconds,
            RemoteConfig.rate, RemoteConfig.splashMode, RemoteConfig.logLevel))
        assertEquals("7", RemoteConfig.bannerId)
        assertEquals(listOf(1, 0, 0, 0), RemoteConfig.enabledFlags.toList())
        assertEquals(listOf(0, 0, 0, 0, 0, 1, 100), RemoteConfig.splashRules.toList())
        assertEquals(listOf(1), RemoteConfig.levels.toList())
        assertEquals(listOf(2), RemoteConfig.trackTypes.toList())
        assertEquals(listOf(2, 32), RemoteConfig.autoTrackFlags.toList())
        assertEquals(0, RemoteConfig.channels.size)

        thinkingOn()
        // An array sets channels and levels, here 5 and 6, while each scalar falls back to its
        // default: 60, 0, 0, 1, 0. The auto-track flags go to the analytics SDK ORed, as 5 or 6 =
        // 7.
        RemoteConfig.applyConfig("""{"":[5,6]}""")
        assertEquals(listOf(60, 0, 0, 1, 0), listOf(RemoteConfig.timeoutSeconds, RemoteConfig.bannerRefreshSeconds,
            RemoteConfig.rate, RemoteConfig.splashMode, RemoteConfig.logLevel))
        assertEquals(listOf("5", "6"), RemoteConfig.channels.toList())
        assertEquals(listOf(5, 6), RemoteConfig.levels.toList())
        assertEquals(5 or 6, ThinkingAnalyticsHelper.sdk!!.autoTrackFlags)

        // Pairs become splash ids listed "high" before "low", and the one-element entry is
        // dropped.
        RemoteConfig.applyConfig("""{"":[["0.5","low"],["0.9","high"],["1"]]}""")
        assertEquals(listOf("high", "low"), RemoteConfig.splashIds!!.map { it.splashId })
    }

    @Test
    fun remoteConfig_ipLookupUrlIsHidden_soFirstConfigWithoutCachedCountryStopsThere() {
        ConsentDialog.shown = false
        // The consent dialog is marked as shown before the lookup throws.
        val stopped = runCatching { RemoteConfig.applyConfig("""{"":7}""") }.exceptionOrNull()
        assertTrue(stopped is IllegalArgumentException)
        assertTrue(ConsentDialog.shown)
    }

    @Test
    fun configFetch_failureFallsBackAndRetriesWithDoublingDelayCappedAt16s_successResets() {
        val results = mutableListOf<Any>()
        RemoteConfig.callback = object : WCallback { override fun onCall(o: Any) { results.add(o) } }
        val delays = (1..5).map {
            // onFailure clears fetchStarted, so it is set again on each round to look like a fetch
            // in progress.
            RemoteConfig.fetchStarted = true
            ConfigFetcher.onFailure(call, IOException("offline"))
            val at = shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis()
            // Clears the retry just scheduled, so the next round reads its own scheduled time.
            // Delays come out 2 s, 4 s, 8 s, then capped at 16 s.
            MainDispatcher.handler.removeCallbacksAndMessages(null)
            at - SystemClock.uptimeMillis()
        }
        assertEquals(listOf(2000L, 4000L, 8000L, 16000L, 16000L), delays)
        assertEquals(List(5) { false }, results)
        assertTrue(RemoteConfig.fetchFailed)
        assertFalse(RemoteConfig.fetchStarted)

        ConsentDialog.shown = true
        // A successful response resets the retry count and fetchFailed and reports true; an HTTP
        // 500 response reports false.
        ConfigFetcher.onResponse(call, response("""{"":{"":1}}"""))
        assertEquals(0.0, RemoteConfig.fetchRetries, 0.0)
        assertFalse(RemoteConfig.fetchFailed)
        assertEquals(true, results.last())
        ConfigFetcher.onResponse(call, response("down", 500))
        assertEquals(false, results.last())
    }

    @Test
    fun configFetch_skippedWithin30MinutesOfTheLast_isMadeWhenTheNetworkReturnsLater() {
        SdkManager.config = bundledConfig()
        RemoteConfig.lastFetchTime = System.currentTimeMillis()
        // Fetched just now, so this call is skipped without error. Moving the last fetch 31
        // minutes back lets the next call proceed.
        RemoteConfig.fetchRemoteConfig()
        RemoteConfig.lastFetchTime -= TimeUnit.MINUTES.toMillis(31)
        // made again: it gets as far as the config server's URL, which is hidden
        assertThrows(IllegalArgumentException::class.java) { RemoteConfig.fetchRemoteConfig() }
    }

    @Test
    fun consent_rate0StartsAds_storedConsentSkipsAsking_ipLookupDecidesTheDialog() {
        RemoteConfig.rate = 0
        SdkManager.config = bundledConfig()
        // With rate 0, ads start immediately without consent.
        ConfigLoadCallback(Ref.BooleanRef(), activity).onCall(true)
        assertTrue(SdkManager.sdkReady)

        SdkManager.sdkReady = false
        RemoteConfig.rate = 1
        // Consent already stored in preferences skips asking even though rate is 1.
        PreferenceStore.getInstance().putBoolean(true, "")
        ConfigLoadCallback(Ref.BooleanRef(), activity).onCall(true)
        assertTrue(SdkManager.sdkReady)

        fun lookup(province: String) {
            // Clears both the cache and the stored preferences, so there is no stored consent and
            // the decision waits for the IP lookup.
            PreferenceStore.cache.clear()
            app.getSharedPreferences(PreferenceStore.PREFS_NAME, 0).edit().clear().commit()
            SdkManager.sdkReady = false
            ConfigLoadCallback(Ref.BooleanRef(), activity).onCall(true)
            assertFalse(SdkManager.sdkReady)
            IpLookupCallback().onResponse(call, response(
                """{"code":0,"msg":"","data":{"province":"$province","nation_name_en_abbr":"DE"}}"""))
            idle()
        }
        // A named province starts ads with no dialog. An empty province shows the dialog, and
        // accepting it starts ads and stores consent.
        lookup("Bavaria")
        assertTrue(SdkManager.sdkReady)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        lookup("")
        assertFalse(SdkManager.sdkReady)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(SdkManager.sdkReady)
        assertTrue(PreferenceStore.getInstance().preferences.getBoolean("", false))
    }

    @Test
    fun share_methodCodesAreTracked_missingAppFallsBackToChooser_facebookErrorFallsBackToSystemShare() {
        SdkManager.initialized = true
        SdkManager.callBack = host
        thinkingOn()
        val codes = mapOf(ShareMethod.Type_Messenger to 0, ShareMethod.Type_WhatsApp to 1,
            ShareMethod.Type_FaceBook to 2, ShareMethod.Type_Twitter to 3, ShareMethod.Type_System to 4)
        for ((method, code) in codes) {
            WCommercialSDK.shareMessage("T", "https://game.example", method)
            // Each share logs its method code, from Messenger 0 to System 4.
            assertEquals(code, lastEvent().second.getInt(""))
        }
        // Only four of the five shares start an activity for result. Listed latest first, the
        // system share comes first and the three chooser fallbacks follow.
        val started = generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList() // latest first
        assertEquals(listOf("", Intent.ACTION_CHOOSER, Intent.ACTION_CHOOSER, Intent.ACTION_CHOOSER),
            started.map { it.intent.action })
        idle()
        // The looper then reports one failed share to the host.
        assertEquals(listOf(listOf(false, null)), reported("onShareCallBack"))

        // A Facebook error falls back to a system share, which is logged with code 4 and started
        // with request code 999999.
        ShareCallback(activity, "T", "https://game.example").onError(FacebookException("no app"))
        assertEquals(4, lastEvent().second.getInt(""))
        assertEquals(999999, shadowOf(activity).nextStartedActivityForResult.requestCode)
    }

    @Test
    fun attribution_arrivingCancelsTheTimerAndReportsTrue_withoutHostItWaits() {
        SdkManager.startAttributionTimer()
        // With no host registered, the attribution is stored, including its campaign, but
        // attributionPending stays true.
        SdkManager.onAttributionReceived(AdjustAttribution().apply { campaign = "summer" })
        assertTrue(SdkManager.attributionPending)
        assertEquals("summer", WCommercialSDK.userPropertyCampaign)

        SdkManager.callBack = host
        SdkManager.startAttributionTimer()
        // With a host, an arriving attribution reports true once and clears attributionPending,
        // even after 20 s.
        SdkManager.onAttributionReceived(AdjustAttribution())
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS)
        assertEquals(listOf(listOf(true)), reported("onAdjustCallBack"))
        assertFalse(SdkManager.attributionPending)

        SdkManager.startAttributionTimer()
        // Starting the timer again with an attribution already received still leaves true as the
        // last report after 17 s.
        ShadowLooper.idleMainLooper(17, TimeUnit.SECONDS)
        assertEquals(listOf(true), reported("onAdjustCallBack").last())
    }

    @Test
    fun levelEvents_carryTheLevelPlus100000() {
        thinkingOn()
        val levels = listOf(StatisticsUtils::trackLevelEnter, StatisticsUtils::trackLevelStart,
            StatisticsUtils::trackLevelWin, StatisticsUtils::trackLevelFail, StatisticsUtils::trackLevelRetry,
            StatisticsUtils::trackLevelRevive, StatisticsUtils::trackLevelProp)
        for (track in levels) {
            // Each level tracker logs the level plus 100000, so 12 becomes 100012.
            track(12)
            assertEquals(100012, lastEvent().second.getInt(""))
        }
        val before = ThinkingAnalyticsHelper.sdk!!.events.size
        // Parameters that aren't valid JSON drop the event, so the event count doesn't change.
        StatisticsUtils.trackEvent("bad", "not json")
        assertEquals(before, ThinkingAnalyticsHelper.sdk!!.events.size)
    }
}
