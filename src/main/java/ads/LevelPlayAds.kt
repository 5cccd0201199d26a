/*
 * Starts the LevelPlay (IronSource) SDK and reports ad revenue. loadAd initialises the SDK, ad
 * quality and the impression listener, keyed by the device advertiser id. The getters map the
 * generic ad slots to concrete controllers: primary is the banner, secondary the interstitial,
 * tertiary native and backup rewarded. Every impression reaches onImpressionData, which logs it,
 * sends per-type revenue to Thinking Analytics and Adjust through trackRevenue, logs Firebase
 * events, and accumulates small revenues in preferences until they are large enough to report.
 */
package ads

import Strings.StringDecoder
import ad.base.AdController
import ad.base.AdSource
import app.support.DebugLog
import app.support.PreferenceStore as Preferences
import app.support.ThinkingAnalyticsHelper
import android.app.Activity
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.example.ad_lib.ad.ironSource.IsNativeAd
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.ironsource.adapters.supersonicads.SupersonicConfig
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayInitRequest

class LevelPlayAds : AdSource() {

    override fun loadAd(
        activity: Activity,
        adUnitId: String
    ) {
        // The setup runs only while initialized is false; nothing in this method sets it to true.
        if (initialized.not()) {
            val advertiserId = IronSource.getAdvertiserId(activity)
            IronSource.setUserId(advertiserId)
            // This flag keeps repeated setup passes, which are possible while initialized stays
            // false, from registering the impression listener more than once.
            if (!impressionListenerAdded) IronSource.addImpressionDataListener { onImpressionData(it) }
            impressionListenerAdded = true
            SupersonicConfig.getConfigObj().setClientSideCallbacks(true)
            val config = ISAdQualityConfig.Builder()
                .setTestMode(false)
                .setAdQualityInitListener(AdQualityInitListener())
                .build()
            IronSourceAdQuality.getInstance().initialize(activity, adUnitId, config)
            val adFormats = listOf(
                LevelPlay.AdFormat.INTERSTITIAL,
                LevelPlay.AdFormat.REWARDED,
                LevelPlay.AdFormat.BANNER,
                LevelPlay.AdFormat.NATIVE_AD
            )
            val initRequestBuilder = LevelPlayInitRequest.Builder(adUnitId)
                .withLegacyAdFormats(adFormats)
            // The advertiser id is passed as the LevelPlay user id, with orEmpty turning a null id
            // into an empty string.
            LevelPlay.init(
                activity,
                initRequestBuilder
                    .withUserId(advertiserId.orEmpty())
                    .build(),
                InitListener(
                    activity,
                    adUnitId
                )
            )
            IronSource.shouldTrackNetworkState(activity, true)
        }
    }

    override fun getSecondaryAd(): AdController
        = InterstitialAdListener()

    override fun getTertiaryAd(): AdController
        = IsNativeAd()

    override fun getBackupAd(): AdController
        = RewardedAd()

    override fun isReady(): Boolean
        = initialized

    override fun refresh() {}

    override fun getPrimaryAd(): AdController
        = BannerAd()

    override fun release() {
    }

    companion object {
        var initialized = false
        var impressionListenerAdded = false
        /**
         * This single shared instance is created when the companion object is first used.
         */
        val instance: LevelPlayAds = LevelPlayAds()

        fun onImpressionData(impressionData: ImpressionData) {
            DebugLog.log(
                DebugLog.tag, "${StringDecoder.decode("", "")}${impressionData.adUnit}" +
                        "${StringDecoder.decode("", "")}${impressionData.instanceName}" +
                        "${StringDecoder.decode("", "")}${impressionData.placement}" +
                        "${StringDecoder.decode("", "")}${impressionData.adNetwork}" +
                        "${StringDecoder.decode("", "")}${
                            (impressionData.revenue ?: 0.0) * 1000
                        }"
            )
            // Impressions whose ad unit maps to code 1 skip trackRevenue, but they still reach the
            // Firebase events and the accumulator below.
            if (1 != getAdTypeCode(impressionData.adUnit)) {
                trackRevenue(
                    impressionData.adNetwork ?: StringDecoder.decode("", ""),
                    impressionData.revenue ?: 0.0,
                    impressionData.adUnit ?: StringDecoder.decode("", ""),
                    impressionData.placement ?: StringDecoder.decode("", ""),
                )
            }

            val analytics = Firebase.analytics
            val params = Bundle()
            val revenue = (impressionData.revenue ?: 0.0)
            params.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            params.putString(
                StringDecoder.decode("", ""),
                impressionData.adNetwork ?: StringDecoder.decode("", "")
            )
            params.putString(
                StringDecoder.decode("", ""),
                impressionData.adUnit ?: StringDecoder.decode("", "")
            )
            params.putString(
                StringDecoder.decode("", ""),
                impressionData.instanceName ?: StringDecoder.decode("", "")
            )
            params.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            params.putDouble(
                StringDecoder.decode("", ""),
                revenue
            )
            // The same parameter bundle is logged under two event names.
            analytics.logEvent(StringDecoder.decode("", ""), params)
            analytics.logEvent(StringDecoder.decode("", ""), params)

            // Revenue is accumulated and reported once the total reaches 0.01
            val cached = Preferences
                .getInstance()
                .preferences
                .getFloat(StringDecoder.decode("", ""), 0f)
                .plus(revenue.toFloat())
            // A stored value of 0.004 plus a revenue of 0.007 gives 0.011, which is reported and
            // resets the store to 0; with a revenue of 0.003 the total is 0.007, which is stored
            // and waits for more.
            if (cached >= 0.01f) {
                val eventParams = Bundle()
                eventParams.putDouble(StringDecoder.decode("", ""), cached.toDouble())
                eventParams.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                analytics.logEvent(StringDecoder.decode("", ""), eventParams)
                Preferences.getInstance().putFloat(0f, StringDecoder.decode("", ""))
            } else {
                Preferences.getInstance().putFloat(cached, StringDecoder.decode("", ""))
            }
        }

        fun trackRevenue(
            network: String,
            revenue: Double,
            adUnitName: String,
            adFormat: String,
        ) {
            val adTypeCode = getAdTypeCode(adUnitName)
            // A running impression count is kept in preferences per ad type code, so each code has
            // its own counter; it is incremented and saved before being sent.
            val count = Preferences.getInstance()
                .preferences
                .getInt(StringDecoder.decode("", "") + adTypeCode, 0) + 1
            Preferences.getInstance().putInt(count, StringDecoder.decode("", "") + adTypeCode)
            // Revenue is scaled by 1000 for this event, the same per-thousand figure used in the
            // log.
            ThinkingAnalyticsHelper.trackNumericEvent(
                adTypeCode,
                network,
                revenue * 1000,
                StringDecoder.decode("", ""),
                count,
            )
            // Adjust receives the raw revenue along with the network, the ad unit and the
            // placement, which callers pass as adFormat.
            val adjustAdRevenue = AdjustAdRevenue(StringDecoder.decode("", ""))
            adjustAdRevenue.setRevenue(revenue, StringDecoder.decode("", ""))
            adjustAdRevenue.setAdRevenueNetwork(network)
            adjustAdRevenue.setAdRevenueUnit(adUnitName)
            adjustAdRevenue.setAdRevenuePlacement(adFormat)
            adjustAdRevenue.addPartnerParameter(StringDecoder.decode("", ""), adUnitName)
            Adjust.trackAdRevenue(adjustAdRevenue)
        }

        // Maps an ad unit name to a numeric ad type code, 0 if unknown
        fun getAdTypeCode(adType: String): Int {
            return when (adType) {
                // Two different names both map to code 1, which onImpressionData excludes from
                // revenue tracking.
                StringDecoder.decode("", ""), StringDecoder.decode("", "") -> 1
                StringDecoder.decode("", "") -> 2
                StringDecoder.decode("", "") -> 3
                StringDecoder.decode("", "") -> 5
                StringDecoder.decode("", "") -> 6
                else -> 0
            }
        }
    }
}
