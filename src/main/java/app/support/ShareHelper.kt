/*
 * Shares a title plus text or a link from an Activity. share records the chosen method and, when
 * analytics is enabled, tracks the method's numeric code, initialising ThinkingAnalyticsHelper on
 * demand. It then either hands off to shareFacebook or sends a text Intent aimed at the method's
 * app package, falling back to a system chooser. shareFacebook shows a ShareDialog and, on any
 * exception, re-enters share with the system method. shareMethod and callbackManager are shared
 * state updated by these calls.
 */
package app.support

import ad.banner.SdkManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import Strings.StringDecoder as Strings
import com.example.ad_lib.sdk.enums.ShareMethod
import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import org.json.JSONException
import org.json.JSONObject

/** 分享辅助工具 */
object ShareHelper {

    /**
     * Holds the last method passed to share; methodCode reads it, so share sets it before
     * computing the code.
     */
    var shareMethod: ShareMethod = ShareMethod.Type_System
    /**
     * Replaced on each Facebook share and used to register the dialog callback.
     */
    var callbackManager: CallbackManager? = null

    /** 触发分享动作 */
    fun share(
        activity: Activity,
        title: String,
        content: String,
        method: ShareMethod
    ) {
        shareMethod = method
        val code = methodCode()
        if (ThinkingAnalyticsHelper.enabled) {
            val json = JSONObject()
            // A JSON failure is only printed, and the event is still tracked with whatever json
            // holds.
            try {
                json.put(Strings.decode("", ""), code)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Lazily initialises analytics from SdkManager config, preferring the current Activity
            // and otherwise the Application. Exceptions are printed, and if sdk stays null the
            // tracking call below does nothing.
            if (ThinkingAnalyticsHelper.sdk == null) {
                try {
                    SdkManager.application
                    val cfg = SdkManager.loadConfig()
                    val thConfig = cfg?.thConfig
                    if (thConfig != null) {
                        (SdkManager.currentActivityRef.get() as Activity?).let { a ->
                            if (a != null) { ThinkingAnalyticsHelper.init(a, thConfig) }
                            else { ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig) }
                        }
                    }
                } catch (e: Exception) { e.printStackTrace() }
            }

            val sdk = if (!ThinkingAnalyticsHelper.enabled) null else ThinkingAnalyticsHelper.sdk
            sdk?.track(
                Strings.decode("", ""),
                json
            )
        }
        // Facebook uses the SDK dialog instead of an Intent.
        if (method == ShareMethod.Type_FaceBook) {
            shareFacebook(activity, title, content)
            return
        }
        val intent = Intent()
        intent.action = Strings.decode("", "")
        // Title and content are joined with a newline into a single text extra.
        val text = "$title\n$content"
        intent.putExtra(Strings.decode("", ""), text)
        intent.type = Strings.decode("", "")
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        var targetPackage: String? = null
        // The System method leaves targetPackage null, so setPackage(null) lets any matching app
        // handle the intent.
        when (method) {
            ShareMethod.Type_FaceBook ->
                targetPackage = Strings.decode("", "")
            ShareMethod.Type_Messenger ->
                targetPackage = Strings.decode("", "")
            ShareMethod.Type_Twitter ->
                targetPackage = Strings.decode("", "")
            ShareMethod.Type_WhatsApp ->
                targetPackage = Strings.decode("", "")
            ShareMethod.Type_System -> {}
        }

        val packageManager = activity.packageManager
        var appInstalled = true
        // A missing target app raises NameNotFoundException, which routes the user to the chooser
        // instead.
        if (null != targetPackage) {
            try {
                packageManager.getPackageInfo(targetPackage, PackageManager.GET_ACTIVITIES)
            } catch (e: PackageManager.NameNotFoundException) {
                appInstalled = false
            }
        }

        if (appInstalled) {
            // If the targeted start throws, for example because no activity in that package
            // handles the intent, the chooser is shown instead.
            try {
                intent.setPackage(targetPackage)
                // Every path uses request code 999999, so the results come back to the activity
                // under that code.
                activity.startActivityForResult(intent, 999999)
            } catch (e: Exception) {
                val chooser = Intent.createChooser(intent, Strings.decode("", ""))
                activity.startActivityForResult(chooser, 999999)
            }
        } else {
            val chooser = Intent.createChooser(intent, Strings.decode("", ""))
            activity.startActivityForResult(chooser, 999999)
        }
    }

    /** Facebook 分享 */
    fun shareFacebook(activity: Activity, title: String, url: String) {
        try {
            // The SDK is initialised here only if it is not initialised already.
            if (FacebookSdk.isInitialized() == false) {
                FacebookSdk.sdkInitialize(activity)
            }
            callbackManager = CallbackManager.Factory.create()
            val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote(title)
                .build()
            val shareDialog = ShareDialog(activity)
            // The callback is registered with the fresh callbackManager before the dialog is
            // shown.
            shareDialog.registerCallback(
                callbackManager!!,
                ShareCallback(activity, title, url)
            )
            shareDialog.show(content)
        } catch (e: Exception) {
            e.printStackTrace()
            // The fallback shares the same title and url through the System method, so it cannot
            // loop back into shareFacebook.
            share(activity, title, url, ShareMethod.Type_System)
        }
    }

    /** 根据分享方式转换顺序 */
    fun methodCode(): Int {
        // This is an exhaustive when expression over the enum, so adding a ShareMethod value stops
        // compilation until it gets a code here.
        return when (shareMethod) {
            ShareMethod.Type_WhatsApp -> 1
            ShareMethod.Type_Messenger -> 0
            ShareMethod.Type_FaceBook -> 2
            ShareMethod.Type_Twitter -> 3
            ShareMethod.Type_System -> 4
        }
    }
}
