package ad.base

/**
 * Base of the LevelPlay banner: load, show, reload and ready map onto the banner's own steps;
 * [removeBanner] takes the shown banner off the screen.
 */
abstract class BaseBannerAd : AdController() {
    abstract fun loadBanner(adUnitId: String?, listener: AdCallback?)
    abstract fun isBannerShowing(): Boolean
    abstract fun retryLoad()
    abstract fun removeBanner()
    abstract fun attachBannerIfVisible(adUnitId: String)

    override fun loadAd(adUnitId: String?, callback: AdCallback?) = loadBanner(adUnitId, callback)

    override fun showAd(adUnitId: String) = attachBannerIfVisible(adUnitId)

    override fun isReady(): Boolean = isBannerShowing()

    override fun reload() = retryLoad()
}
