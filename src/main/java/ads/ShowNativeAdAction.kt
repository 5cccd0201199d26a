package ads

import Strings.StringDecoder
import ad.banner.SplashBannerManager
import app.support.DebugLog
import com.example.ad_lib.ad.ironSource.IsNativeAd

class ShowNativeAdAction(private val ad: IsNativeAd) : () -> Unit {
    override fun invoke() {
        val pendingId = SplashBannerManager.activeBanners
        if (SplashBannerManager.splashActive) {
            DebugLog.log(StringDecoder.decode("", ""))
            ad.adRequested = true
            ad.release()
        } else {
            DebugLog.log(StringDecoder.decode("", ""))
        }
    }
}
