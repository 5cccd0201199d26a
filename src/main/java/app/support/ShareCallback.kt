/*
 * Handles the result of a Facebook share and turns it into outcomes for the SDK. Success and
 * cancel report a boolean through SdkManager.callBack and then, when ThinkingAnalyticsHelper is
 * enabled, send a tracking event carrying the share method code. An error makes no callback and
 * retries the share through the system share method instead. Analytics is set up on first use from
 * the loaded config's thConfig, using the current activity if there is one and the application
 * otherwise.
 */
package app.support

import android.app.Activity
import Strings.StringDecoder
import com.example.ad_lib.sdk.enums.ShareMethod
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import org.json.JSONException
import org.json.JSONObject
import ad.banner.SdkManager

class ShareCallback(
    val activity: Activity,
    val title: String?,
    val content: String?
) : FacebookCallback<Sharer.Result> {

    override fun onSuccess(result: Sharer.Result) {
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        // True marks a completed share; the payload argument is always null here.
        SdkManager.callBack?.onShareCallBack(true, null)

        val methodCode = ShareHelper.methodCode()
        
        // The callback has already fired, so a disabled tracker only skips the event.
        if (!ThinkingAnalyticsHelper.enabled) {
            return
        }

        val eventProps = JSONObject()
        try {
            eventProps.put(StringDecoder.decode("", ""), methodCode)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Setup runs only while no tracker instance exists; any failure is printed and swallowed,
        // leaving sdk null.
        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                val thinkingConfig = config?.thConfig

                if (thinkingConfig != null) {
                    // If the reference yields no activity, the application context is used
                    // instead.
                    val currentActivity = SdkManager.currentActivityRef.get()
                    if (currentActivity != null) {
                        ThinkingAnalyticsHelper.init(currentActivity, thinkingConfig)
                    } else {
                        ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thinkingConfig)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Enabled is checked again after the setup attempt; a still-null sdk makes the safe call
        // drop the event.
        val sdk = if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
        sdk?.track(StringDecoder.decode("", ""), eventProps)
    }

    override fun onCancel() {
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        // False reports a cancelled share to the listener.
        SdkManager.callBack?.onShareCallBack(false, null)

        val methodCode = ShareHelper.methodCode()
        val accountIdValue = StringDecoder.decode("", "")

        if (!ThinkingAnalyticsHelper.enabled) {
            return
        }

        val eventProps = JSONObject()
        try {
            eventProps.put(StringDecoder.decode("", ""), methodCode)
            // The cancel event carries a second property beyond the method code.
            eventProps.put(StringDecoder.decode("", ""), accountIdValue)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                val thinkingConfig = config?.thConfig

                if (thinkingConfig != null) {
                    val currentActivity = SdkManager.currentActivityRef.get()
                    if (currentActivity != null) {
                        ThinkingAnalyticsHelper.init(currentActivity, thinkingConfig)
                    } else {
                        ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thinkingConfig)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val sdk = if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
        sdk?.track(StringDecoder.decode("", ""), eventProps)
    }

    override fun onError(error: FacebookException) {
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", "") + error.message)
        // Null title or content become empty strings before the system share retry.
        ShareHelper.share(activity, title.orEmpty(), content.orEmpty(), ShareMethod.Type_System)
    }
}
