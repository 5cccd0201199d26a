/*
 * Handles the result of LevelPlay initialization. A failure logs the SDK's error message and
 * schedules a delayed retry on the main handler. A success sets the shared
 * LevelPlayAds.initialized flag and only then asks AdLoadManager to preload ads.
 */
package ads

import Strings.StringDecoder
import ad.banner.AdLoadManager
import app.support.DebugLog
import app.support.MainDispatcher
import android.app.Activity
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener

class InitListener(val activity: Activity, val appKey: String) : LevelPlayInitListener {

    override fun onInitFailed(error: LevelPlayInitError) {
        val message = StringDecoder.decode("", "") + error.errorMessage
        DebugLog.log(DebugLog.tag, message)
        // Retry with the same activity and key, 45 seconds later
        MainDispatcher.handler.postDelayed({ LevelPlayAds.instance.loadAd(activity, appKey) }, 45000)
    }

    override fun onInitSuccess(config: LevelPlayConfiguration) {
        LevelPlayAds.initialized = true
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        AdLoadManager.preloadAds()
        StringDecoder.decode("", "")
    }
}
