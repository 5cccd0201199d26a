/*
 * Drives the device vibrator with a one-shot pulse, a pattern, or cancellation. Each function
 * looks up its vibrator afresh on every call and keeps nothing between calls. On API S and later
 * it takes VibratorManager.defaultVibrator; on earlier versions it casts the system service
 * directly to Vibrator.
 */
package app.support

import android.app.Application
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager

object VibrationHelper {
fun vibrate(application: Application, millis: Long) {
    val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (application.getSystemService(Strings.StringDecoder.decode("", "")) as VibratorManager)
            .defaultVibrator
    } else {
        application.getSystemService(Strings.StringDecoder.decode("", "")) as Vibrator
    }
    vibrator.vibrate(millis)
}

fun vibratePattern(application: Application, pattern: LongArray, repeat: Int) {
    val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (application.getSystemService(Strings.StringDecoder.decode("", "")) as VibratorManager)
            .defaultVibrator
    } else {
        application.getSystemService(Strings.StringDecoder.decode("", "")) as Vibrator
    }
    // Android reads repeat as the pattern index where looping restarts, or -1 to play once. For
    // example, 0 loops the whole pattern until cancelVibration.
    @Suppress("DEPRECATION")
    vibrator.vibrate(pattern, repeat)
}

fun cancelVibration(application: Application) {
    val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        (application.getSystemService(Strings.StringDecoder.decode("", "")) as VibratorManager)
            .defaultVibrator
    } else {
        application.getSystemService(Strings.StringDecoder.decode("", "")) as Vibrator
    }
    // Any exception from cancel is printed and swallowed, so callers never see a failure.
    try {
        vibrator.cancel()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
}
