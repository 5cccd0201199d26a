/*
 * Repeats an IntervalTask's action until the scope is cancelled.
 */
package app.support

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class PeriodicRunner(
    private val task: IntervalTask
) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            // The last run's duration is subtracted so each cycle starts about one interval after
            // the previous start. For example, an interval of 1000 and a run of 300 waits 700.
            val remaining = task.intervalMillis - task.elapsedMillis
            delay(remaining)
            val start = System.currentTimeMillis()
            task.action()
            task.elapsedMillis = System.currentTimeMillis() - start
        }
    }
}
