package app.support

import ads.NativeAdRefresh
import kotlinx.coroutines.Job

/** 可重复执行的任务配置 */
class IntervalTask(
    val intervalMillis: Long,
    action: NativeAdRefresh
) {
    var job: Job? = null
    var elapsedMillis: Long = 0
    val action: () -> Any? = action
}
