/*
 * A callable that reloads the wrapped native ad only while NativeAdState.showing is true, first
 * marking the ad as requested; otherwise it only writes a log line.
 */
package ads

import Strings.StringDecoder
import ad.banner.SplashBannerManager
import core.NativeAdState
import app.support.DebugLog
import com.example.ad_lib.ad.ironSource.IsNativeAd

class ShowNativeAdAction(private val ad: IsNativeAd) : () -> Unit {
    override fun invoke() {
        val pendingId = SplashBannerManager.activeBanners
        if (NativeAdState.showing) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            ad.adRequested = true
            ad.reload()
        } else {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        }
    }
}
