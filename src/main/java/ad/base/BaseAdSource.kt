package ad.base

/**
 * Base of the AdMob banner: load, reload and ready map onto the banner's own steps;
 * [hideAds] takes the shown banner off the screen.
 */
abstract class BaseAdSource : AdController() {
    abstract fun load(adUnitId: String?, callback: AdCallback?)
    abstract fun isLoaded(): Boolean
    abstract fun retry()
    abstract fun hideAds()

    override fun loadAd(adUnitId: String?, callback: AdCallback?) = load(adUnitId, callback)

    override fun isReady(): Boolean = isLoaded()

    override fun reload() = retry()
}
