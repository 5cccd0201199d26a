/*
 * Handles the config fetch result once per flag: it hands the success flag and the best available
 * config to SdkManager.callBack, then, if SdkManager is not yet enabled, enables it and requests
 * consent for the current activity.
 */
package ad.banner

import app.consent.ConsentManager
import app.remote.RemoteConfig
import app.support.DebugLog
import com.example.ad_lib.sdk.bean.WCallback
import kotlin.jvm.internal.Ref

class StartupCallback(private val doneFlag: Ref.BooleanRef) : WCallback {
    override fun onCall(o: Any) {
        val fetchOk = o as Boolean
        if (doneFlag.element) return
        doneFlag.element = true
        SdkManager.callBack?.let {
            // Online config wins; the asset cache is used when the online value is null or empty.
            val config = if (!RemoteConfig.onlineConfig.isNullOrEmpty()) RemoteConfig.onlineConfig else RemoteConfig.assetConfigCache
            it.onBMSConfigCallBack(fetchOk, config)
        }
        if (!SdkManager.enabled) {
            SdkManager.enabled = true
            DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("",""))
            val consentDone = Ref.BooleanRef()
            SdkManager.currentActivityRef.get()?.let { act ->
                ConsentManager.requestConsent(act, ConfigLoadCallback(consentDone, act))
            }
        }
    }
}
