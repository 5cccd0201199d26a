/*
 * Base class for ad controllers that tracks load state, timing and a load-timeout countdown.
 * Subclasses supply the ad type and load, show, readiness and reload behaviour. The shared
 * countdown is always replaced rather than stacked: starting one cancels any timer already held in
 * countdownTimer. A successful show cancels it.
 */
package ad.base

import app.support.MainDispatcher
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import kotlin.math.roundToInt

abstract class AdController() {
    @JvmField
    var state: AdState = AdState.IDLE
    fun setState(newState: AdState) {
        state = newState
    }

    var startTimeMillis: Long = 0

    var countdownTimer: LoadTimeoutTimer? = null

    companion object {
        /**
         * 毫秒转换为秒，负数按0处理，保留两位小数
         * @param millis 毫秒
         * @return 秒
         */
        fun millisToSeconds(millis: Long): Float {
            val ms           = if (millis >=0 ) millis else 0L
            // Rounds to two decimals by scaling to hundredths first. For example, 1234 ms becomes
            // 123.4, rounds to 123, and returns 1.23.
            return (ms / 1000.0f *100).roundToInt()/100.0f
        }

        /**
         * Cancels any previous timer before replacing it, so at most one countdown per controller
         * is held. The timeout is read once here, so later changes to timeoutMillis do not affect
         * a running timer.
         */
        fun startCountdown(controller: AdController) {
            // 取消旧的
            controller.countdownTimer?.cancel()
            // 创建新的倒计时
            controller.countdownTimer = LoadTimeoutTimer(controller, controller.timeoutMillis).apply {
                start()
            }
        }
    }
    /**
     * Defers startCountdown through MainDispatcher instead of starting the timer inline on the
     * caller's thread.
     */
    fun scheduleCountdown() {
        MainDispatcher.post(
            { startCountdown(this) },
        )
    }
    fun cancelCountdown() {
        countdownTimer?.cancel()
    }
    /**
     * Overrides should call super, otherwise the load-timeout timer keeps running after the ad is
     * shown.
     */
    open fun onAdShowSucceeded(info: AdInfo?) {
        cancelCountdown()
    }

    abstract val adType: String

    /**
     * The default timeout of 60000 ms is one minute, applied to each countdown started after it is
     * set.
     */
    var timeoutMillis: Long = 60000L
    abstract fun showAd(adUnitId: String)
    abstract fun loadAd(adUnitId: String?, callback: AdCallback?)
    abstract fun isReady(): Boolean
    abstract fun reload()
    var listener: AdCallback? = null
    var adUnitId: String? = null
    @JvmField
    var loaded:Boolean = false
    @JvmField
    var lastLoadTime: Long = 0

}
