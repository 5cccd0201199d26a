/*
 * Holds the interval, the timing state and the action that PeriodicRunner repeats.
 */
package app.support

import ads.ShowNativeAdAction
import kotlinx.coroutines.Job

/** 可重复执行的任务配置 */
class IntervalTask(
    val intervalMillis: Long,
    action: ShowNativeAdAction
) {
    var job: Job? = null
    var elapsedMillis: Long = 0
    val action: () -> Any? = action
}
