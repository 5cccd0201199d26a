/*
 * Walks through the facade's remaining jobs: init, callback registration, Facebook login, sharing,
 * vibration, push, review, attribution, online config, statistics and lifecycle. Several public
 * entry points throw NullPointerException part-way in this environment, at a system-service
 * lookup. For those, each test asserts the throw and the state already set, then drives the later
 * steps directly through SdkManager, StartupCallback or ConfigFetcher. The ad, config and
 * analytics objects are shared singletons, so tests set the flags they depend on, such as
 * initialized, callBack and ConsentDialog.shown, and reset the flags they change.
 */
package sdk

import ad.banner.AttributionTimer
import ad.banner.SdkManager
import ad.banner.StartupCallback
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import app.consent.ConsentDialog
import app.network.NetworkMonitor
import app.remote.ConfigFetcher
import app.remote.RemoteConfig
import app.support.AdIdFetcher
import app.support.DeviceId
import app.support.MainDispatcher
import app.support.ThinkingAnalyticsHelper
import cn.thinkingdata.analytics.TDAnalytics
import com.adjust.sdk.Adjust
import com.example.ad_lib.firebase.MyFirebaseMessagingService
import com.example.ad_lib.firebase.MyWorker
import com.example.ad_lib.sdk.StatisticsUtils
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.enums.ShareMethod
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class FacadeJobsTest : FacadeTestBase() {

    /** init looks the advertising id up on a worker; let it finish before the next test's fresh preferences. */
    private fun awaitAdIdLookup() {
        // Waits up to 300 × 10 ms = 3 s for the worker to set deviceId, then 50 ms more so its
        // preference write is done too.
        repeat(300) { if (DeviceId.deviceId == null) Thread.sleep(10) }
        Thread.sleep(50)
    }

    @Test
    fun j1_init_stopsAtHiddenProcessServiceName_andBundledConfigAssetNameIsHidden() {
        // Cleared so the worker's lookup can be seen to finish.
        DeviceId.deviceId = null
        assertThrows(NullPointerException::class.java) { WCommercialSDK.init(app) }
        // The application is stored before the step that throws, so it is already available
        // afterwards.
        assertSame(app, SdkManager.getApplication())
        // Calling SdkManager.init directly gets past the facade's throwing step. With no bundled
        // config loaded, config stays null.
        SdkManager.init(app)
        awaitAdIdLookup()
        assertTrue(SdkManager.initialized)
        assertNull(SdkManager.config)
    }

    @Test
    fun j1_init_withConfigPrepared_stopsAtHiddenConnectivityServiceName_elseStartsAnalyticsAndAdjust() {
        SdkManager.config = bundledConfig()
        // Flags 2 and 32 are expected to reach the analytics instance ORed, as 34.
        RemoteConfig.autoTrackFlags = arrayOf(2, 32)
        DeviceId.deviceId = null
        assertThrows(NullPointerException::class.java) { SdkManager.init(app) }
        awaitAdIdLookup()
        // Cleared so the second init runs its steps again instead of returning early.
        SdkManager.initialized = false
        // With monitoring already on, the second init gets past the step that threw above.
        NetworkMonitor.monitoring = true
        DeviceId.deviceId = null
        SdkManager.init(app)
        // Submits an empty task and waits for it, so the work init queued on
        // MainDispatcher.executor is finished before the checks.
        MainDispatcher.executor.submit {}.get()
        awaitAdIdLookup()
        assertTrue(ThinkingAnalyticsHelper.enabled)
        assertEquals(2 or 32, TDAnalytics.sInstances["app-id"]!!.autoTrackFlags)
        assertEquals("aj-token", Adjust.config.appToken)
        // Restored because NetworkMonitor is shared with later tests.
        NetworkMonitor.monitoring = false
    }

    @Test
    fun j2_registerCallback_stopsAtHiddenProcessServiceName_thenStartupCallbackHandsConfigAndConsentStartsAds() {
        SdkManager.initialized = true
        assertThrows(NullPointerException::class.java) { WCommercialSDK.registerSDKCallBack(activity, host) }
        // The activity reference is stored before registerSDKCallBack throws, so it is kept.
        assertSame(activity, SdkManager.currentActivityRef.get())
        SdkManager.callBack = host
        RemoteConfig.onlineConfig = """{"":1}"""
        // Rate 0 lets the startup callback start ads without asking for consent, which sets
        // sdkReady.
        RemoteConfig.rate = 0
        SdkManager.config = bundledConfig()
        // onCall(true) hands RemoteConfig.onlineConfig to the host through onBMSConfigCallBack
        // once the looper runs.
        StartupCallback(Ref.BooleanRef()).onCall(true)
        idle()
        assertEquals(listOf(listOf(true, """{"":1}""")), reported("onBMSConfigCallBack"))
        assertTrue(SdkManager.sdkReady)
    }

    @Test
    fun j11_loginFB_isCancelledByTheSignInStandIn() {
        SdkManager.initialized = true
        SdkManager.callBack = host
        WCommercialSDK.loginFB()
        idle()
        // Login ends in exactly one onFbCancel, and no Facebook info is stored.
        assertEquals(1, reported("onFbCancel").size)
        assertNull(WCommercialSDK.faceBookInfo)
    }

    @Test
    fun j12_shareMessage_startsTheShareForResult_andTheResultReachesTheHost() {
        SdkManager.initialized = true
        SdkManager.callBack = host
        WCommercialSDK.shareMessage("Title", "https://game.example/x", ShareMethod.Type_System)
        val started = shadowOf(activity).nextStartedActivityForResult
        // The share is started with request code 999999. Passing that code back to
        // onActivityResult with RESULT_OK reports (true, null) to the host.
        assertEquals(999999, started.requestCode)
        assertEquals("Title\nhttps://game.example/x", started.intent.getStringExtra(""))
        WCommercialSDK.onActivityResult(999999, Activity.RESULT_OK, null)
        assertEquals(listOf(listOf(true, null)), reported("onShareCallBack"))
    }

    @Test
    fun j13_vibrate_waitsForInit_thenStopsAtHiddenVibratorServiceName() {
        // Before init the call returns without throwing. Once initialized is true, every vibrate
        // form and vibrateCancel throw.
        WCommercialSDK.vibrate(50L)
        SdkManager.initialized = true
        assertThrows(NullPointerException::class.java) { WCommercialSDK.vibrate(50L) }
        assertThrows(NullPointerException::class.java) { WCommercialSDK.vibrate(longArrayOf(0, 50), -1) }
        assertThrows(NullPointerException::class.java) { WCommercialSDK.vibrateCancel() }
    }

    @Test
    fun j14_push_tokenAndDataMessageWork_notificationStopsAtHiddenNotificationServiceName() {
        SdkManager.callBack = host
        WCommercialSDK.requestFCMToken()
        idle()
        val token = reported("onFCMTokenCallBack").single()
        assertEquals(true, token[0])
        // The token request reports success with a non-empty token.
        assertFalse((token[1] as String).isEmpty())
        // the host's process start runs the manifest's InitializationProvider (Robolectric installs no providers itself)
        if (!WorkManager.isInitialized()) Robolectric.setupContentProvider(InitializationProvider::class.java)
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        service.onNewToken("new-token")
        // A new token is passed on as (true, token, null).
        assertEquals(listOf(true, "new-token", null), reported("onFCMTokenCallBack").last())
        // A data-only message is handed to WorkManager as a single job tagged with MyWorker's
        // class name.
        service.onMessageReceived(RemoteMessage("sender", mapOf("k" to "v"), null))
        val work = WorkManager.getInstance(app).getWorkInfosByTag(MyWorker::class.java.name).get()
        assertEquals(1, work.size)
        WCommercialSDK.initFirebaseMessage(activity, Intent(activity, Activity::class.java))
        // initFirebaseMessage keeps a pending intent for notifications.
        assertNotNull(SdkManager.pendingIntent)
        assertThrows(NullPointerException::class.java) {
            service.onMessageReceived(RemoteMessage("sender", emptyMap(), RemoteMessage.Notification("Hi", "Body")))
        }
    }

    @Test
    fun j15_requestReview_withoutPlayStore_opensTheStorePage() {
        WCommercialSDK.requestReview(activity)
        // The review request waits on the main looper, so one simulated second passes before the
        // store page is opened.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Uri.parse(activity.packageName), store.data)
    }

    @Test
    fun j16_attribution_timerWithoutAttributionReportsFalse_gaIdComesFromDeviceId() {
        SdkManager.callBack = host
        // The timer is posted on the looper. After 17 simulated seconds with no attribution, it
        // reports false and clears attributionPending.
        SdkManager.scheduleAttributionTimer()
        idle()
        ShadowLooper.idleMainLooper(17, TimeUnit.SECONDS)
        assertEquals(listOf(listOf(false)), reported("onAdjustCallBack"))
        assertFalse(SdkManager.attributionPending)
        SdkManager.initialized = true
        DeviceId.deviceId = null
        // fetch() fills DeviceId.deviceId, and gaId returns that same value.
        AdIdFetcher(app, Ref.ObjectRef()).fetch()
        assertFalse(WCommercialSDK.gaId.isNullOrEmpty())
        assertEquals(DeviceId.deviceId, WCommercialSDK.gaId)
    }

    @Test
    fun j17_onlineConfig_fetchedConfigReachesTheHostAndOnlineConfig() {
        // With the consent dialog marked as shown, applying the fetched config skips the IP
        // lookup, which would otherwise throw.
        ConsentDialog.shown = true
        SdkManager.callBack = host
        SdkManager.enabled = true
        RemoteConfig.callback = StartupCallback(Ref.BooleanRef())
        // The response's outer object is unwrapped. The inner object becomes onlineConfig as a
        // string, goes to the host and is parsed into enabledFlags.
        ConfigFetcher.onResponse(call, response("""{"":{"":[3,0,0,0]}}"""))
        assertEquals("""{"":[3,0,0,0]}""", WCommercialSDK.onlineConfig)
        assertEquals(listOf(listOf(true, """{"":[3,0,0,0]}""")), reported("onBMSConfigCallBack"))
        assertEquals(listOf(3, 0, 0, 0), RemoteConfig.enabledFlags.toList())
    }

    @Test
    fun j18_statisticsUtils_tracksEventsAndUserPropertiesThroughThinking() {
        thinkingOn()
        // Parameters arrive as a JSON string and are logged as properties; the one-argument form
        // logs the event with no parameters.
        StatisticsUtils.trackEvent("level_gift", """{"coins":5}""")
        assertEquals("level_gift", lastEvent().first)
        assertEquals(5, lastEvent().second.getInt("coins"))
        StatisticsUtils.trackEvent("open_shop")
        assertEquals("open_shop", lastEvent().first)
        StatisticsUtils.trackUserProperty("""{"vip":true}""")
        assertTrue(ThinkingAnalyticsHelper.sdk!!.userProperties.getBoolean("vip"))
        // Both time helpers format through the analytics SDK's getTimeString.
        assertEquals(ThinkingAnalyticsHelper.sdk!!.getTimeString(Date(0)), StatisticsUtils.getTimeByTimeMillis(0))
        assertEquals(ThinkingAnalyticsHelper.sdk!!.getTimeString(Date(5)), StatisticsUtils.getTimeByDate(Date(5)))
    }

    @Test
    fun j19_restOfFacade_versionLogLifecycleAndDestroy() {
        assertEquals("1.0", WCommercialSDK.getSDKVersionName(app))
        WCommercialSDK.setOpenLog(true)
        // setOpenLog toggles SdkManager.debugMode. The calls that follow only have to run without
        // throwing.
        assertTrue(SdkManager.debugMode)
        WCommercialSDK.setOpenLog(false)
        WCommercialSDK.showMediationDebugger()
        WCommercialSDK.onPause(activity)
        WCommercialSDK.onResume(activity)
        WCommercialSDK.onRequestPermissionsResult(999, arrayOf("p"), intArrayOf(0))
        SdkManager.callBack = host
        SdkManager.attributionTimer = AttributionTimer().also { it.start() }
        // onDestroy stops the running attribution timer. Unlike j16, where 17 s were enough for a
        // report, 20 s pass here with none.
        WCommercialSDK.onDestroy()
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS)
        assertTrue(reported("onAdjustCallBack").isEmpty())
    }
}
