/*
 * Sends the package's diagnostic messages to Logcat under one shared tag, with output switched by
 * a local debug flag or a remote configuration value.
 */
package app.support

import ad.banner.SdkManager
import android.util.Log
import app.remote.RemoteConfig
import Strings.StringDecoder as Strings

/**
 * 轻量日志工具。
 *
 * 非调试模式下，仅当 `RemoteConfig.splashMode == 1` 时才打印。
 */
object DebugLog {

    @JvmField
    val tag: String = Strings.decode("", "")

    /**
     * 打印逻辑：
     * - `SdkManager.debugMode` 为 true 时总是打印；
     * - 否则仅当 splashMode==1 时打印。
     */
    @JvmStatic
    fun log(tagOverride: String, message: String?) {
        val application = SdkManager.application
        val debug = SdkManager.debugMode
        if (!debug) {
            if (RemoteConfig.splashMode != 1) {
                return
            }
        }

        val useTag = tagOverride ?: tag
        // A null message prints nothing, even when logging is enabled.
        if (message != null) {
            Log.d(useTag, message, null)
        }
    }
}
