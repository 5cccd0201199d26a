package ad.base

/**
 * Base of the AdMob banner: load, show, reload and ready map onto the banner's own steps;
 * [hideAds] takes the shown banner off the screen.
 */
abstract class BaseAdSource : AdController() {
    abstract fun load(adUnitId: String?, callback: AdCallback?)
    abstract fun isLoaded(): Boolean
    abstract fun retry()
    abstract fun hideAds()
    abstract fun showAd(adUnitId: String)

    override fun showAd(adUnitId: String?, callback: AdCallback?) = load(adUnitId, callback)

    override fun loadAd2(adUnitId: String) = showAd(adUnitId)

    override fun isReady(): Boolean = isLoaded()

    override fun release() = retry()
}
