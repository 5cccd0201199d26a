/*
 * Holds billing state shared across the SDK and reports completed purchases to ThinkingAnalytics
 * and Adjust. Shared state includes the product catalogue, the product currently being bought,
 * pending and in-app purchases, and price and name maps. BillingErrorHandler reads
 * currentProductId from here. trackPurchase converts the price in micros to currency units, then
 * sends one analytics event and, when an Adjust event key is configured, one Adjust revenue event.
 */
package ad.billing

import ad.banner.SdkManager
import Strings.StringDecoder
import android.text.TextUtils
import app.support.ThinkingAnalyticsHelper
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

object PurchaseTracker {
    var trackingEnabled = false
    lateinit var billingCallback: BillingCallback
    /**
     * Checks isInitialized first, so reading this before billingCallback is assigned returns false
     * instead of throwing.
     */
    val billingReady: Boolean get() = ::billingCallback.isInitialized && billingCallback.connected
    val productList = ArrayList<ProductInfo>()
    /**
     * Identifies the product of the purchase in progress. Error handling attaches it to analytics
     * and the failure callback.
     */
    var currentProductId: String? = null
    val pendingSkus = ArrayList<PurchaseInfo>()
    val inAppPurchases = ArrayList<PurchaseInfo>()
    val skuPrices = HashMap<String, String>()
    val skuNames = HashMap<Any, Any>()

    fun trackPurchase(purchaseInfo: PurchaseInfo) {
        // Subscriptions are priced from the first offer's first pricing phase only, and an empty
        // offer or phase list makes get(0) throw. The type code passed is 3 for subscriptions,
        // otherwise 1 for consumables and 2 for anything else.
        if (purchaseInfo.skuProductType == SkuProductType.SUBSCRIPTION) {
            // The analytics amount is micros divided by 1,000,000, then multiplied by 1000. For
            // example, 1990000 micros gives 1.99, sent as 1990.0. A missing price sends 0.0, and a
            // missing currency sends the decoded fallback string.
            ThinkingAnalyticsHelper.trackMixedEvent(
                purchaseInfo.getProduct(),
                purchaseInfo.productInfo?.getName() ?: purchaseInfo.getProduct(),
                3,
                (if (purchaseInfo.productInfo
                        ?.getSubscriptionOfferDetails()?.get(0)
                        ?.getPricingPhases()?.getPricingPhaseList()?.get(0)?.getPriceAmountMicros() != null
                ) purchaseInfo
                    .productInfo?.getSubscriptionOfferDetails()?.get(0)
                    ?.getPricingPhases()?.getPricingPhaseList()?.get(0)?.getPriceAmountMicros()!!
                    .toDouble() / 1000000.0 else 0.0) * 1000,
                if (purchaseInfo.productInfo
                        ?.getSubscriptionOfferDetails()?.get(0)
                        ?.getPricingPhases()?.getPricingPhaseList()?.get(0)?.getPriceCurrencyCode() != null
                ) purchaseInfo
                    .productInfo?.getSubscriptionOfferDetails()?.get(0)
                    ?.getPricingPhases()?.getPricingPhaseList()?.get(0)?.getPriceCurrencyCode()!! else StringDecoder.decode(
                    "",
                    ""
                )
            )
            // A null config, a missing key or a key that is blank after trimming skips Adjust
            // entirely.
            val adjust_event_key:String? = SdkManager.loadConfig()?.gpConfig?.adjust_event_key?.trim()
            if (!TextUtils.isEmpty(adjust_event_key)) {
                val adjustEvent1 = AdjustEvent(adjust_event_key)
                // Adjust receives the unscaled amount in currency units, for example 1.99 for
                // 1990000 micros, with the same currency fallback as the analytics event.
                adjustEvent1.setRevenue(
                    if (purchaseInfo.productInfo?.getSubscriptionOfferDetails()?.get(0)
                            ?.getPricingPhases()?.getPricingPhaseList()?.get(0)?.getPriceAmountMicros() != null
                    ) purchaseInfo
                        .productInfo?.getSubscriptionOfferDetails()?.get(0)
                        ?.getPricingPhases()?.getPricingPhaseList()?.get(0)?.getPriceAmountMicros()!!
                        .toDouble() / 1000000.0 else 0.0,
                    if (purchaseInfo.productInfo?.getSubscriptionOfferDetails()?.get(0)
                            ?.getPricingPhases()?.getPricingPhaseList()?.get(0)?.getPriceCurrencyCode() != null
                    ) purchaseInfo
                        .productInfo?.getSubscriptionOfferDetails()?.get(0)
                        ?.getPricingPhases()?.getPricingPhaseList()?.get(0)?.getPriceCurrencyCode()!! else StringDecoder.decode(
                        "",
                        ""
                    )
                )
                Adjust.trackEvent(adjustEvent1)
            }
        } else {
            // One-time products use the one-time offer's price and currency, with the same
            // micros-to-units conversion and 0.0 and fallback defaults as subscriptions.
            ThinkingAnalyticsHelper.trackMixedEvent(
                purchaseInfo.getProduct(),
                purchaseInfo.productInfo?.getName() ?: purchaseInfo.getProduct(),
                if (purchaseInfo.skuProductType == SkuProductType.CONSUMABLE) 1 else 2,
                (if (purchaseInfo.productInfo?.getOneTimePurchaseOfferDetails()
                        ?.getPriceAmountMicros() != null
                ) purchaseInfo
                    .productInfo?.getOneTimePurchaseOfferDetails()?.getPriceAmountMicros()!!
                    .toDouble() / 1000000.0 else 0.0) * 1000, if (purchaseInfo.productInfo
                    ?.getOneTimePurchaseOfferDetails()?.getPriceCurrencyCode() != null
            ) purchaseInfo
                .productInfo?.getOneTimePurchaseOfferDetails()?.getPriceCurrencyCode()!! else StringDecoder.decode("","")
            )
            val adjust_event_key:String? = SdkManager.loadConfig()?.gpConfig?.adjust_event_key?.trim()
            if (!TextUtils.isEmpty(adjust_event_key)) {
                val adjustEvent1 = AdjustEvent(adjust_event_key)
                // As in the subscription branch, Adjust revenue is the plain unit price without
                // the ×1000 scaling used for analytics.
                adjustEvent1.setRevenue(
                    if (purchaseInfo.productInfo?.getOneTimePurchaseOfferDetails()
                            ?.getPriceAmountMicros() != null
                    ) purchaseInfo
                        .productInfo?.getOneTimePurchaseOfferDetails()?.getPriceAmountMicros()!!
                        .toDouble() / 1000000.0 else 0.0,
                    if (purchaseInfo.productInfo
                            ?.getOneTimePurchaseOfferDetails()?.getPriceCurrencyCode() != null
                    ) purchaseInfo
                        .productInfo?.getOneTimePurchaseOfferDetails()?.getPriceCurrencyCode()!! else StringDecoder.decode("","")
                )
                Adjust.trackEvent(adjustEvent1)
            }
        }
    }
}
