package app.support

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The main-thread handler and the background executor the SDK posts its work to. */
object MainDispatcher {
    val handler = Handler(Looper.getMainLooper())
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun post(block: () -> Unit) {
        handler.post(block)
    }
}
