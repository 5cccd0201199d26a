/*
 * Handles the consent flag delivered through WCallback.onCall. It logs the flag, passes it to
 * IronSource as metadata, sets Facebook AdSettings data-processing options and writes a preference
 * string. It then calls SdkManager.initAds and stores a true flag in PreferenceStore. With consent
 * the options array is empty. Without consent it has three entries, the last chosen from a value
 * saved in PreferenceStore.
 */
package ad.banner

import android.preference.PreferenceManager
import app.support.DebugLog
import app.support.PreferenceStore
import com.example.ad_lib.sdk.bean.WCallback
import com.facebook.ads.AdSettings
import com.ironsource.mediationsdk.IronSource
import Strings.StringDecoder

class DataProcessingCallback : WCallback {
    override fun onCall(o: Any) {
        // The argument must be a Boolean; any other type throws ClassCastException here, before
        // anything is logged or set.
        val consented = o as Boolean
        val logMessage =
            StringDecoder.decode(
                "",
                ""
            ) + consented
        DebugLog.log(DebugLog.tag, logMessage)
        IronSource.setMetaData(
            StringDecoder.decode("", ""),
            consented.toString()
        )
        val defaultSharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(
                SdkManager.getApplication()
            )
        if (consented) {
            AdSettings.setDataProcessingOptions(arrayOfNulls<String>(0))
            defaultSharedPreferences.edit()
                .putString(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
                .apply()
        } else {
            // Slots 0 and 1 get fixed values; slot 2 stays null until the when below assigns it.
            val options = arrayOfNulls<String>(3)
            options[0] = StringDecoder.decode(
                "", ""
            )
            options[1] = StringDecoder.decode("", "")
            val savedValue: String =
                PreferenceStore.getInstance().preferences
                    .getString(
                        StringDecoder.decode(
                            "", ""
                        ),
                        ""
                    )!!
            // The third option depends on the value saved in preferences
            options[2] = when (savedValue) {
                // Branches are tested top to bottom, so the first decoded key equal to savedValue
                // decides slot 2, and no match falls to the else value.
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                StringDecoder.decode("", "") -> StringDecoder.decode("", "")
                else -> StringDecoder.decode("", "")
            }
            AdSettings.setDataProcessingOptions(options)
            defaultSharedPreferences.edit()
                .putString(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "")
                )
                .apply()
        }
        // In this method ads are initialised only after IronSource metadata, AdSettings and the
        // preference reflect the consent choice.
        SdkManager.initAds()
        PreferenceStore.getInstance()
            .putBoolean(
                true, StringDecoder.decode("", "")
            )
    }
}
