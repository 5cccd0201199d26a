package ad.base

/**
 * The events an ad provider reports for one ad, in the order of its life: requested, loaded or failed to load,
 * shown, clicked, failed to show, closed.
 */
interface AdCallback {
    fun onShow()

    fun onLoad(adId: String)

    fun onLoaded(adController: AdController, ecpm: Float?)

    fun onLoadFailed(code: Int? = null, message: String? = null, elapsed: Float? = null)

    fun onImpression(adId: String?)

    fun onClick(adId: String?)

    fun onShowFailed(code: Int?, message: String?, adId: String?)

    fun onClosed(rewarded: Boolean, adId: String?)
}
