/*
 * After 10 seconds, marks the slot as no longer running and finished, and reports code 999999 with
 * the slot's platform as the ad id. It then hides the loading indicator. For one decoded platform
 * name it also asks SplashManager to show or load the splash.
 */
package ad.base

import ad.banner.SdkManager
import Strings.StringDecoder
import android.os.CountDownTimer
import com.example.ad_lib.ad.SplashManager

/**
 * Per-slot timeout timer that reports a failure to the slot's listener when it runs out.
 */
class ShowTimeoutTimer(val slot: AdSlot) : CountDownTimer(TIMEOUT_MILLIS, 1000L) {

    companion object {
        private const val TIMEOUT_MILLIS = 10_000L
    }

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        slot.running = false
        slot.finished = true

        slot.listener?.onShowFailed(
            999_999,
            StringDecoder.decode("", ""),
            slot.platform
        )

        SdkManager.hideLoading()
        if (slot.platform == StringDecoder.decode("", "")) {
            SplashManager.showOrLoadSplash(true, StringDecoder.decode("", ""))
        }
    }
}
