/*
 * Forwards full-screen events of a shown app-open ad to the holder's current listener, tagged with
 * the unit id. Dismissal and a failed show both null the holder's ad, so isReady stays false until
 * another load.
 */
package ads.banner

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class AppOpenShowCallback(private val owner: AppOpenAdHolder, private val adUnitId: String) :
    FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        owner.ad = null
        owner.listener?.onClosed(true, adUnitId)
    }

    override fun onAdFailedToShowFullScreenContent(e: AdError) {
        owner.ad = null
        owner.listener?.onShowFailed(e.code, e.message, adUnitId)
    }

    override fun onAdShowedFullScreenContent() {
    }

    override fun onAdImpression() {
        owner.listener?.onImpression(adUnitId)
    }

    override fun onAdClicked() {
        owner.listener?.onClick(adUnitId)
    }
}
