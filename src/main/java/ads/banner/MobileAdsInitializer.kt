/*
 * Starts the Mobile Ads SDK and, in its completion callback, logs a message and preloads ads
 * through AdLoadManager. Only when AdMobAds.initStarted is true does it track INIT_DONE and run
 * showCounter on the main thread. The status argument is not read.
 */
package ads.banner

import ad.banner.AdLoadManager
import ad.banner.showCounter
import android.content.Context
import app.support.DebugLog
import app.support.EventType
import app.support.ThinkingAnalyticsHelper
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MobileAdsInitializer(private val context: Context) {
    fun initialize() {
        MobileAds.initialize(context) { status ->
            DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("", ""))
            AdLoadManager.preloadAds()
            // Compared with true, so any other value skips both the event and showCounter, while
            // preloading still happens.
            if (AdMobAds.initStarted == true) {
                ThinkingAnalyticsHelper.trackEventWithDefaults(eventName = EventType.INIT_DONE)
                // showCounter runs in a coroutine on the main dispatcher, not directly inside the
                // SDK callback.
                CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
                    withContext(Dispatchers.Main) {
                        showCounter()
                    }
                }
            }
        }
    }
}
