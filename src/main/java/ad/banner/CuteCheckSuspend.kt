/*
 * Checks the enabled channels against FoolTools.isCute and stops at the first match. It throws
 * IllegalArgumentException when none matches. A null channel list skips both the check and the
 * log.
 */
package ad.banner

import app.support.DebugLog
import com.example.ad_lib.sdk.FoolTools
import Strings.StringDecoder

suspend fun checkCute() {
    val enabledChannels = SdkManager.enabledChannels
    if (enabledChannels != null) {
        var found = false
        for (next in enabledChannels) {
            val application = SdkManager.getApplication()
            if (FoolTools.isCute(application, next!!.trim().toString())) {
                found = true
                break
            }
        }
        // An empty channel list also reaches this throw.
        if (!found) {
            throw IllegalArgumentException(StringDecoder.decode("", ""))
        }
        val str = StringDecoder.decode("", "")
        DebugLog.log(DebugLog.tag, str)
    }
}
