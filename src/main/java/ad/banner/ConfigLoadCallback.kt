/*
 * Acts once on a consent result shared through a BooleanRef: with RemoteConfig.rate at zero it
 * initializes ads at once; otherwise it installs a ConsentCheckCallback on ConsentDialog and, from
 * stored preferences, calls it with false when a saved flag is set or with whether a saved
 * non-empty id is in ConsentDialog.labels.
 */
package ad.banner

import android.app.Activity
import android.text.TextUtils
import app.consent.ConsentDialog
import app.remote.RemoteConfig
import app.support.DebugLog
import app.support.PreferenceStore
import com.example.ad_lib.sdk.bean.WCallback
import kotlin.jvm.internal.Ref

class ConfigLoadCallback(private val doneFlag: Ref.BooleanRef, private val activity: Activity) : WCallback {
    override fun onCall(o: Any) {
        o as Boolean
        // Later calls sharing this flag return here, so the branch below runs at most once per
        // flag.
        if (doneFlag.element) return
        doneFlag.element = true
        DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("",""))
        if (RemoteConfig.rate == 0) {
            DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("",""))
            SdkManager.initAds()
        } else {
            DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("",""))
            val consentDone = Ref.BooleanRef()
            ConsentDialog.callback = ConsentCheckCallback(consentDone, activity)
            if (PreferenceStore.getInstance().preferences.getBoolean(Strings.StringDecoder.decode("",""), false)) {
                ConsentDialog.callback?.onCall(false)
            } else {
                val uuid = PreferenceStore.getInstance().preferences.getString(Strings.StringDecoder.decode("",""),"")
                // A missing id reads as the empty default and skips the call, leaving the
                // installed callback unfired here.
                if (!TextUtils.isEmpty(uuid)) {
                    ConsentDialog.callback?.onCall(ConsentDialog.labels.contains(uuid))
                }
            }
        }
    }
}
