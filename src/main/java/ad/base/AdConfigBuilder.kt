package ad.base

/** Made by SdkManager.initAds while it registers the ad slots. */
class AdConfigBuilder
