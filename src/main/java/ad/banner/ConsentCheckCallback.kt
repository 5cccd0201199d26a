/*
 * Receives the answer on whether consent is needed as a WCallback and acts on it once. True posts
 * the consent dialog, with a DataProcessingCallback, to the main thread; false starts ads through
 * SdkManager.initAds. The shared BooleanRef is set before acting, so repeat answers return early.
 */
package ad.banner

import android.app.Activity
import app.consent.ConsentDialog
import app.support.DebugLog
import app.support.MainDispatcher
import com.example.ad_lib.sdk.bean.WCallback
import kotlin.jvm.internal.Ref
import Strings.StringDecoder

class ConsentCheckCallback(
    val done: Ref.BooleanRef,
    val activity: Activity
) : WCallback {
    override fun onCall(o: Any) {
        // The cast is unchecked; any value that is not a Boolean throws ClassCastException.
        onResult(o as Boolean)
    }

    fun onResult(needsConsent: Boolean) {
        // Handle the result only once
        if (this.done.element) {
            return
        }
        val logMessage = StringDecoder.decode(
            "", ""
        ) + needsConsent
        DebugLog.log(DebugLog.tag, logMessage)
        this.done.element = true
        if (needsConsent) {
            val currentActivity = this.activity
            MainDispatcher.post {
                ConsentDialog.show(
                    currentActivity, DataProcessingCallback()
                )
            }
        } else {
            SdkManager.initAds()
        }
    }
}
