/*
 * Handles the outcome of an OkHttp request for remote configuration. It applies either the
 * server's JSON or the bundled asset config to RemoteConfig, then tells RemoteConfig.callback
 * whether the fetch succeeded. A failure reschedules start on the main handler after a growing
 * delay, while a 200 response resets the retry count. After a readable body it posts reportStatus.
 */
package app.remote

import Strings.StringDecoder as Strings
import app.support.DebugLog
import app.support.MainDispatcher
import com.example.ad_lib.ad.SplashManager
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

object ConfigFetcher: Callback {

    @JvmStatic
    fun start() {
        RemoteConfig.fetchRemoteConfig()
    }

    @JvmStatic
    fun reportStatus() {
        // A splash load that began 2.5 s ago is shown, while one that began 4 s ago is only
        // logged.
        if (SplashManager.isLoading && System.currentTimeMillis() - SplashManager.loadStartTime < 3000) {
            DebugLog.log(DebugLog.tag, Strings.decode("", ""))
            SplashManager.showSplash()
        } else if (SplashManager.isLoading) {
            DebugLog.log(DebugLog.tag, Strings.decode("", ""))
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        DebugLog.log(DebugLog.tag, Strings.decode("", "") + e.message)
        RemoteConfig.fetchFailed = true
        val assetConfig = RemoteConfig.getAssetConfig()
        DebugLog.log(DebugLog.tag, Strings.decode("", "") + assetConfig)
        RemoteConfig.applyConfig(assetConfig)
        RemoteConfig.callback?.onCall(false)
        RemoteConfig.fetchStarted = false
        // The count grows by one per failure, so retries 1 through 5 wait 2, 4, 8, 16 and 16
        // seconds.
        RemoteConfig.fetchRetries += 1
        // Retry with exponential backoff, capped at 16 seconds
        val delay = TimeUnit.SECONDS.toMillis(
            Math.pow(2.0, Math.min(4.0, RemoteConfig.fetchRetries)).toLong()
        )
        MainDispatcher.handler.postDelayed(ConfigFetcher::start, delay)
    }

    override fun onResponse(call: Call, response: Response) {
        RemoteConfig.fetchStarted = false
        if (response.code == 200) {
            RemoteConfig.lastFetchTime = System.currentTimeMillis()
            RemoteConfig.fetchRetries = 0.0
            // A 200 response with no body sets fetchFailed but applies no config and does not post
            // reportStatus.
            val bytes = response.body?.bytes()
            if (bytes != null) {
                val body = String(bytes)
                // Only the nested object under the decoded key is kept; a parse failure yields
                // null, which leads to the asset fallback below.
                val json = try {
                    JSONObject(body).getJSONObject(Strings.decode("", "")).toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                DebugLog.log(DebugLog.tag, Strings.decode("", "") + json)
                RemoteConfig.onlineConfig = json
                if (json.isNullOrEmpty()) {
                    // Nothing usable from the server, fall back to the bundled config
                    RemoteConfig.fetchFailed = true
                    val assetConfig = RemoteConfig.getAssetConfig()
                    DebugLog.log(DebugLog.tag, Strings.decode("", ""))
                    DebugLog.log(DebugLog.tag, Strings.decode("", "") + assetConfig)
                    RemoteConfig.applyConfig(assetConfig)
                } else {
                    RemoteConfig.fetchFailed = false
                    RemoteConfig.applyConfig(json)
                }
                MainDispatcher.post(ConfigFetcher::reportStatus)
            } else {
                RemoteConfig.fetchFailed = true
            }
        } else {
            // Unlike onFailure, a non-200 response applies no config and schedules no retry.
            RemoteConfig.fetchFailed = true
            response.close()
        }
        // Every path through onResponse ends here and reports success only when fetchFailed is
        // still false.
        val callback = RemoteConfig.callback
        callback?.onCall(!RemoteConfig.fetchFailed)
    }
}
