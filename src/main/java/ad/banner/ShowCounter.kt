package ad.banner

import Strings.StringDecoder
import app.support.DebugLog
import app.support.PreferenceStore
import com.example.ad_lib.ad.SplashManager
import kotlinx.coroutines.delay

/**
 * After a short delay, increments the stored counter (at most once per second)
 * and calls SplashManager.showSplash().
 */
internal suspend fun showCounter() {
    delay(300)
    if (System.currentTimeMillis() - SplashManager.timestamp < 1000) return
    SplashManager.timestamp = System.currentTimeMillis()

    val count = PreferenceStore.getInstance().preferences.getInt(StringDecoder.decode("", ""), 0) + 1
    DebugLog.log(DebugLog.tag, StringDecoder.decode("", "") + count)
    PreferenceStore.getInstance().putInt(count, StringDecoder.decode("", ""))

    SplashManager.showSplash()
}
