/*
 * Holds one slot's shared state. setPlatform shows at once if the provider is ready; otherwise it
 * arms a timeout, marks a show as pending and reloads, so AdEventTracker.onLoaded can finish the
 * show.
 */
package ad.base

import app.support.MainDispatcher
import com.example.ad_lib.sdk.bean.AdConfigBean

/**
 * An ad slot holding its provider, listener and timeout timer.
 */
class AdSlot(
    val adId: String,
    @JvmField var platform: String,
    val config: AdConfigBean?
) {
    /**
     * Assigned by AdEventTracker.onLoaded.
     */
    var provider: AdController? = null
    var listener: AdCallback? = null
    /**
     * True while a show is waiting for a load.
     */
    var running: Boolean = false
    var finished: Boolean = false
    /**
     * Used as the backoff exponent.
     */
    var retryCount: Double = 0.0
    var timer: ShowTimeoutTimer? = null

    fun setPlatform(newPlatform: String) {
        this.platform = newPlatform
        if (provider?.isReady() == true) {
            this.running = false
            timer?.cancel()
            provider?.showAd(newPlatform)
        } else {
            // The timer starts later on the main thread, after running is set and the reload has
            // begun.
            scheduleTimer()
            this.running = true
            provider?.reload()
        }
    }

    fun scheduleTimer() {
        MainDispatcher.post {
            AdSlot.startTimer(this)
        }
    }

    companion object {
        /**
         * Restarts the timeout timer of the given slot.
         */
        fun startTimer(slot: AdSlot) {
            // Reset on every restart, which lets onLoaded show the ad again.
            slot.finished = false
            slot.timer?.cancel()
            slot.timer = ShowTimeoutTimer(slot).also { it.start() }
        }
    }
}
