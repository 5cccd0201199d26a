/*
 * Verifies at startup that the running app matches one of SdkManager's enabled channels. A null
 * channel list skips the check entirely.
 */
package ad.billing

import ad.banner.SdkManager
import Strings.StringDecoder
import app.support.DebugLog
import com.example.ad_lib.sdk.FoolTools

object EventLog {
    fun check() {

        val enabledChannels = SdkManager.enabledChannels
        if(enabledChannels != null) {

            var found = false;
            // Entries are trimmed before comparison. An empty list leaves found false and
            // therefore throws.
            for (target in enabledChannels){
                if(FoolTools.isYou(SdkManager.getApplication(), target.trim())){
                    found = true
                    break
                }
            }
            if(found == false){
                val message = StringDecoder.decode("","")
                // No matching channel aborts the caller with an IllegalArgumentException.
                throw IllegalArgumentException(message)
            }else{
                var sdkInitToast: String? = null
                sdkInitToast = StringDecoder.decode("","")
                DebugLog.log(DebugLog.tag,sdkInitToast)
            }
        }
    }
}
