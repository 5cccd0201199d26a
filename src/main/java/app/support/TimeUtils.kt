/*
 * Formats the current local date-time with one shared formatter built from a decoded pattern.
 */
package app.support

import Strings.StringDecoder as Strings
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object TimeUtils {

    /**
     * Created once when the object loads. DateTimeFormatter is immutable, so every call can share
     * it.
     */
    val formatter: DateTimeFormatter =
        DateTimeFormatter.ofPattern(Strings.decode("", ""))

    /**
     * 返回当前时间的格式化字符串
     */
    @JvmStatic
    fun formatNow(): String {
        return LocalDateTime.now().format(formatter)
    }
}
