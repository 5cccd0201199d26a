/*
 * Receives the result of an app-open load started by AppOpenAdHolder.loadAd and writes it back
 * into the holder. On success it stores the ad, attaches a paid-event listener, stamps loadTime
 * and reports elapsed seconds to the listener. On failure it reports the SDK error with the same
 * elapsed measure. Each paid event bumps a persisted counter, sends a numeric analytics event,
 * logs revenue through AdMobAds, and reports the revenue to Adjust. The holder's startTimeMillis
 * must already be set by loadAd.
 */
package ads.banner

import ad.base.AdCallback
import ad.base.AdController
import app.support.PreferenceStore
import app.support.ThinkingAnalyticsHelper
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

internal class AppOpenLoadCallback(private val owner: AppOpenAdHolder, private val listener: AdCallback?) :
    AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdLoaded(ad: AppOpenAd) {
        // isReady needs both ad and loadTime, and both are written in this method.
        owner.ad = ad
        ad.onPaidEventListener = OnPaidEventListener { value ->
	
            //revenue
            val sp = PreferenceStore.getInstance()!!
            // The counter under a decoded key plus "4" is read, incremented and saved, so the
            // first paid event reports 1 and each later one adds one.
            var count = sp.preferences.getInt(Strings.StringDecoder.decode("", "") + "4", 0) + 1
            sp.putInt(count, Strings.StringDecoder.decode("", "") + "4")
            // Micros divided by 1,000,000 and multiplied by 1000 gives thousandths of the currency
            // unit: 2,500 micros becomes 0.0025, then 2.5.
            ThinkingAnalyticsHelper.trackNumericEvent(
                4,
                Strings.StringDecoder.decode("", ""),
                (value.getValueMicros() / 1000000.0) * 1000,
                value.getCurrencyCode(),
                count
            )

            /**
             * 上报谷歌 Firebase Analytics：
             */
            AdMobAds.logAdRevenue(value)

            val responseInfo = ad.getResponseInfo()
            val loadedAdapterResponseInfo = responseInfo?.getLoadedAdapterResponseInfo()
            val adJustEventName = Strings.StringDecoder.decode("", "")
            // Adjust receives whole currency units, so 2,500 micros is sent as 0.0025, unlike the
            // per-thousand figure above.
            val valueMicros = value.getValueMicros() / 1000000.0
            val currencyCode = value.getCurrencyCode()
            // With no loaded adapter info, a decoded fallback name is used as the network.
            val adSourceName = loadedAdapterResponseInfo?.getAdSourceName()
                ?: Strings.StringDecoder.decode("", "")
            val adRevenue = AdjustAdRevenue(adJustEventName)
            adRevenue.setRevenue(valueMicros, currencyCode)
            adRevenue.setAdRevenueNetwork(adSourceName)
            adRevenue.addPartnerParameter(
                Strings.StringDecoder.decode("", ""),
                Strings.StringDecoder.decode("", "")
            )
            adRevenue.addPartnerParameter(
                Strings.StringDecoder.decode("", ""),
                ad.getAdUnitId()
            )
            Adjust.trackAdRevenue(adRevenue)
        }
        // Uses the same Date().time clock that isReady compares against.
        owner.loadTime = Date().time
        // Elapsed time since loadAd set startTimeMillis, converted to seconds by
        // AdController.millisToSeconds.
        listener?.onLoaded(owner, AdController.millisToSeconds(System.currentTimeMillis() - owner.startTimeMillis))
    }

    override fun onAdFailedToLoad(e: LoadAdError) {
        // Failure leaves the holder's ad and loadTime untouched and passes on the SDK error code
        // and message.
        listener?.onLoadFailed(e.code, e.message, AdController.millisToSeconds(System.currentTimeMillis() - owner.startTimeMillis))
    }
}
