package sdk

import ad.banner.SdkManager
import android.app.Activity
import android.app.Application
import android.os.Looper
import app.consent.ConsentDialog
import app.remote.RemoteConfig
import app.support.PreferenceStore
import app.support.ThinkingAnalyticsHelper
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.AjConfig
import com.example.ad_lib.sdk.bean.GpConfig
import com.example.ad_lib.sdk.bean.RequestConfig
import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.bean.ThinkingConfig
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.SoftReference
import java.lang.reflect.Proxy

/** The host app's side: an activity and a callback that records what the SDK reports. The SDK's objects keep
 *  their state between tests, so each test starts from the state a fresh process has. */
abstract class FacadeTestBase {
    lateinit var app: Application
    lateinit var activity: Activity
    val calls = mutableListOf<Pair<String, List<Any?>>>()
    val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WCommercialSDKCallBack::class.java)) { _, m, a ->
        when (m.name) {
            "hashCode" -> 0
            "equals" -> false
            "toString" -> "host"
            else -> { calls.add(m.name to (a?.toList() ?: emptyList())); null }
        }
    } as WCommercialSDKCallBack

    fun reported(name: String) = calls.filter { it.first == name }.map { it.second }

    @Before
    fun freshProcess() {
        app = RuntimeEnvironment.getApplication()
        SdkManager.application = app
        PreferenceStore.cache.clear()
        SdkManager.initialized = false
        SdkManager.sdkReady = false
        SdkManager.enabled = false
        SdkManager.config = null
        SdkManager.callBack = null
        SdkManager.attribution = null
        SdkManager.attributionPending = false
        SdkManager.attributionTimer = null
        SdkManager.pendingIntent = null
        ThinkingAnalyticsHelper.enabled = false
        ThinkingAnalyticsHelper.sdk = null
        RemoteConfig.callback = null
        RemoteConfig.onlineConfig = null
        RemoteConfig.fetchRetries = 0.0
        RemoteConfig.fetchStarted = false
        ConsentDialog.callback = null
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SdkManager.currentActivityRef = SoftReference(activity)
    }

    /** Thinking switched on as SdkManager.init does it from the bundled config (which the hidden asset name hides). */
    /** The bundled config as SdkManager.loadConfig would read it (its asset name is hidden). */
    fun bundledConfig() = SDKConfig(
        "is-key", RequestConfig("game"), AjConfig("aj-token", null), ThinkingConfig("app-id", "th-server"),
        GpConfig(false, null, null, null, null, null), null
    )

    fun thinkingOn() = ThinkingAnalyticsHelper.init(app, ThinkingConfig("app-id", "th-server"))

    fun lastEvent(): Pair<String, JSONObject> = ThinkingAnalyticsHelper.sdk!!.events.last().let { it.first to it.second }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** An HTTP exchange handed straight to an okhttp Callback: nothing is sent anywhere. */
    val call: Call get() = OkHttpClient().newCall(Request.Builder().url("http://localhost/").build())

    fun response(body: String, code: Int = 200): Response = Response.Builder()
        .request(call.request()).protocol(Protocol.HTTP_1_1).code(code).message("")
        .body(body.toResponseBody()).build()
}
