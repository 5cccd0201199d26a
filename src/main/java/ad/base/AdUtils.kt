package ad.base

/** Reports an ad's failures to its callback. */
object AdUtils {
    /** The ad failed to load. */
    @JvmStatic
    fun reportError(callback: AdCallback, error: Int?, logMessage: String?) {
        callback.onLoadFailed(error, logMessage)
    }

    /** The ad failed to show. */
    @JvmStatic
    fun reportShowError(callback: AdCallback, code: Int?, message: String?, adId: String? = null) {
        callback.onShowFailed(code, message, adId)
    }
}
