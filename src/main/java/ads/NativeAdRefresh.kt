package ads

import Strings.StringDecoder
import core.NativeAdState
import app.support.DebugLog
import com.example.ad_lib.ad.ironSource.IsNativeAd

class NativeAdRefresh(private val ad: IsNativeAd) : () -> Unit {
    override fun invoke() {
        if (NativeAdState.showing) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            ad.adRequested = true
            ad.reload()
        } else {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        }
    }
}
