/*
 * Relays AdMob banner events to BannerAdManager and the optional AdCallback: a load success marks
 * the manager loaded and LOADED and asks it to show the banner, a failure resets it to IDLE,
 * removes shown banners and reports the error, and both stamp lastLoadTime.
 */
package ads.banner

import ad.banner.Signer
import ad.base.AdCallback
import ad.base.AdState
import ad.base.AdUtils
import app.support.DebugLog
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class BannerAdListener(
    private val listener: AdCallback?,
    private val manager: BannerAdManager,
    private val adView: AdView
) : AdListener() {

    override fun onAdClicked() {
        listener?.onClick(Strings.StringDecoder.decode("",""))
    }

    override fun onAdFailedToLoad(e: LoadAdError) {
        manager.loaded = false
        // Stops the countdown started by scheduleCountdown in load once an outcome arrives.
        manager.cancelCountdown()
        manager.setState(AdState.IDLE)
        manager.hideAds()
        if (listener != null) {
            AdUtils.reportError(listener, e.code, e.message)
        }
        manager.lastLoadTime = System.currentTimeMillis()
    }

    override fun onAdImpression() {
        listener?.onImpression(Strings.StringDecoder.decode("",""))
    }

    override fun onAdLoaded() {
        // The collapsible flag only selects which text gets logged.
        val isCollapsible = adView.isCollapsible
        DebugLog.log(
            DebugLog.tag,
            Signer.sign("", "", StringBuilder()
                .append(Strings.StringDecoder.decode("",""))
                .append(if (isCollapsible) "" else Strings.StringDecoder.decode("","")))
        )

        manager.loaded = true
        manager.cancelCountdown()
        manager.setState(AdState.LOADED)
        // The second argument is always 0.0f here.
        listener?.onLoaded(manager, 0.0f)
        manager.lastLoadTime = System.currentTimeMillis()

        // showAd still returns early unless a banner is wanted and the view is not already shown.
        manager.showAd(Strings.StringDecoder.decode("",""))
    }

    override fun onAdOpened() {}
    override fun onAdClosed() {}
}
