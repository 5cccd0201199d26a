/*
 * Wraps a Play Billing client built from the session's context, with this object as its
 * purchase-update listener. connect hands the in-app and subscription product lists to
 * BillingSetupListener. handlePurchases caches product details in PurchaseTracker.productList,
 * which launch and productInfoOf search, so a product can be bought only after its details are
 * fetched. New purchases are verified against the license key, consumed or acknowledged, recorded
 * in PurchaseTracker and then reported through onPurchaseSuccess. Every failure goes through
 * onError.
 */
package ad.billing

import ad.banner.SdkManager
import Strings.StringDecoder
import android.app.Activity
import android.text.TextUtils
import app.support.DebugLog
import app.support.PreferenceStore
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.enums.SkuProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

/** The billing manager: products, owned purchases, purchase and subscription flows (made by BillingSession.build()). */
class BillingCallback(private val session: BillingSession) : PurchasesUpdatedListener {
    /**
     * launch requires this to be true together with client.isReady; nothing in this class sets it.
     */
    @JvmField var connected = false
    @JvmField val subscriptionIds: List<String>? = session.subscriptionIds
    var errorHandler: BillingErrorHandler? = null
    /**
     * The billing library requires enablePendingPurchases before build; purchases in PENDING state
     * become a PENDING error in handlePurchase.
     */
    val client: BillingClient = BillingClient.newBuilder(session.context).setListener(this).enablePendingPurchases().build()

    fun connect() {
        val inApp = ArrayList<QueryProductDetailsParams.Product>()
        // Consumables and non-consumables go into one INAPP query; skuTypeOf later tells them
        // apart using the session lists.
        for (id in session.consumableIds + session.nonConsumableIds) inApp.add(product(id, BillingClient.ProductType.INAPP))
        val subs = ArrayList<QueryProductDetailsParams.Product>()
        for (id in subscriptionIds ?: emptyList()) subs.add(product(id, BillingClient.ProductType.SUBS))
        client.startConnection(BillingSetupListener(this, inApp, subs))
    }

    fun reportEvent(message: String) {
        DebugLog.log(DebugLog.tag, message)
    }

    fun onConnectionFailed() {
        // Reported as SERVICE_DISCONNECTED with an empty message.
        onError(BillingResponse(ErrorType.BILLING_ERROR, "", BillingResponseCode.SERVICE_DISCONNECTED))
    }

    /** Queries the details of [products] (all of one type), then, when queryPurchases is set, the owned purchases of that type. */
    fun handlePurchases(label: String, products: List<QueryProductDetailsParams.Product>) {
        if (products.isEmpty()) return
        reportEvent(label)
        // The first product's type stands for all of them, which is why each call must pass
        // products of a single type.
        val type = products[0].productType
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        client.queryProductDetailsAsync(params) { result, detailsList ->
            if (result.responseCode != BillingResponseCode.OK) {
                onError(BillingResponse(ErrorType.BILLING_ERROR, result))
                return@queryProductDetailsAsync
            }
            val fetched = ArrayList<ProductInfo>()
            for (details in detailsList) {
                val info = ProductInfo(skuTypeOf(details.productId), details)
                // Replacing by product id keeps one entry per product: fetching coins_100 again
                // drops the old entry before adding the new one.
                PurchaseTracker.productList.removeAll { it.product == info.product }
                PurchaseTracker.productList.add(info)
                fetched.add(info)
            }
            // The host receives only this batch, not the whole cached list.
            SdkManager.callBack?.onProductsFetched(fetched)
            if (session.queryPurchases) queryOwned(type)
        }
    }

    private fun queryOwned(type: String) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build()) { result, purchases ->
            if (result.responseCode != BillingResponseCode.OK) {
                onError(BillingResponse(ErrorType.BILLING_ERROR, result))
                return@queryPurchasesAsync
            }
            // Subscriptions are kept in pendingSkus and in-app items in inAppPurchases; the list
            // is cleared so the query result replaces it.
            val owned = if (type == BillingClient.ProductType.SUBS) PurchaseTracker.pendingSkus else PurchaseTracker.inAppPurchases
            owned.clear()
            for (purchase in purchases) {
                // A purchase is skipped when its product has no fetched details or its state is
                // not PURCHASED.
                val info = productInfoOf(purchase) ?: continue
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) owned.add(PurchaseInfo(info, purchase))
            }
            SdkManager.callBack?.onPurchasedProductsFetched(
                if (type == BillingClient.ProductType.SUBS) ProductType.SUBS else ProductType.INAPP, ArrayList(owned))
        }
    }

    fun startPurchase(activity: Activity, productId: String) = launch(activity, productId, false)

    fun startSubscribe(activity: Activity, productId: String) = launch(activity, productId, true)

    private fun launch(activity: Activity, productId: String, subscribe: Boolean) {
        // Both the connected flag and the client's own readiness must hold; otherwise
        // BILLING_DISCONNECTED is reported and no flow starts.
        if (!connected || !client.isReady) {
            onError(BillingResponse(ErrorType.BILLING_DISCONNECTED, "", BillingResponseCode.SERVICE_DISCONNECTED))
            return
        }
        val info = PurchaseTracker.productList.firstOrNull { it.product == productId }
        if (info == null) {
            onError(BillingResponse(ErrorType.PRODUCT_NOT_EXIST, "", BillingResponseCode.ITEM_UNAVAILABLE))
            return
        }
        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(info.productDetails)
        if (subscribe) {
            // A subscription needs an offer token, and the first offer is used; a product with no
            // offers is reported as PRODUCT_NOT_EXIST.
            val offer = info.subscriptionOfferDetails?.firstOrNull()
            if (offer == null) {
                onError(BillingResponse(ErrorType.PRODUCT_NOT_EXIST, "", BillingResponseCode.ITEM_UNAVAILABLE))
                return
            }
            productParams.setOfferToken(offer.offerToken)
        }
        val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams.build())).build()
        val result = client.launchBillingFlow(activity, flowParams)
        // Only the launch result is checked here; the purchase itself arrives later in
        // onPurchasesUpdated.
        if (result.responseCode != BillingResponseCode.OK) onError(BillingResponse(errorTypeOf(result.responseCode), result))
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        // Codes are mapped by errorTypeOf; USER_CANCELED is not listed there, so it becomes
        // REQUEST_ERROR, and so does an OK code with a null list.
        if (result.responseCode != BillingResponseCode.OK || purchases == null) {
            onError(BillingResponse(errorTypeOf(result.responseCode), result))
            return
        }
        for (purchase in purchases) handlePurchase(purchase)
    }

    /** Verifies a new purchase, then consumes (consumable) or acknowledges it, and delivers it. */
    private fun handlePurchase(purchase: Purchase) {
        // A purchase matches cached details when any of its product ids does; with no match, the
        // raw JSON is sent as DATA_FAIL.
        val info = productInfoOf(purchase)
        if (info == null) {
            onError(BillingResponse(ErrorType.DATA_FAIL, purchase.originalJson, BillingResponseCode.ERROR))
            return
        }
        // A pending purchase is reported as an error with code OK and is not delivered.
        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            onError(BillingResponse(ErrorType.PENDING, "", BillingResponseCode.OK))
            return
        }
        val licenseKey = session.licenseKey
        // The signature is checked only when a license key is set, so a null or empty key skips
        // the check. An exception from decoding or verifying becomes VALIDATE_FAIL, and a false
        // result becomes VALIDATE_NG.
        if (!TextUtils.isEmpty(licenseKey)) {
            val valid = try {
                SignatureVerifier.verifySignature(SignatureVerifier.decodePublicKey(licenseKey), purchase.originalJson, purchase.signature)
            } catch (e: Exception) {
                onError(BillingResponse(ErrorType.VALIDATE_FAIL, e.toString(), BillingResponseCode.ERROR))
                return
            }
            if (!valid) {
                onError(BillingResponse(ErrorType.VALIDATE_NG, "", BillingResponseCode.ERROR))
                return
            }
        }
        val purchaseInfo = PurchaseInfo(info, purchase)
        // Consumables are consumed so they can be bought again. Other purchases are acknowledged
        // only when the session asks for it and the purchase is not yet acknowledged; otherwise
        // they are delivered at once.
        if (info.skuProductType == SkuProductType.CONSUMABLE) {
            client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { result, _ ->
                if (result.responseCode == BillingResponseCode.OK) delivered(purchaseInfo)
                else onError(BillingResponse(ErrorType.BILLING_GRANT_FAIL, result))
            }
        } else if (session.acknowledgeOnPurchase && !purchase.isAcknowledged) {
            client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) { result ->
                if (result.responseCode == BillingResponseCode.OK) delivered(purchaseInfo)
                else onError(BillingResponse(ErrorType.ACKNOWLEDGE_FAIL, result))
            }
        } else {
            delivered(purchaseInfo)
        }
    }

    private fun delivered(purchaseInfo: PurchaseInfo) {
        when (purchaseInfo.skuProductType) {
            SkuProductType.NON_CONSUMABLE -> {
                // Non-consumable ownership is also stored as true in preferences, under a key made
                // of a decoded prefix plus the product id.
                PreferenceStore.getInstance().putBoolean(true, StringDecoder.decode("", "") + purchaseInfo.product)
                PurchaseTracker.inAppPurchases.add(purchaseInfo)
            }
            SkuProductType.SUBSCRIPTION -> PurchaseTracker.pendingSkus.add(purchaseInfo)
            else -> {}
        }
        // Every delivered purchase is tracked, then loading is hidden and the host told, in that
        // order; consumables are added to neither tracker list.
        PurchaseTracker.trackPurchase(purchaseInfo)
        SdkManager.hideLoading()
        SdkManager.callBack?.onPurchaseSuccess(purchaseInfo)
    }

    private fun onError(response: BillingResponse) {
        // Without an errorHandler, failures are dropped. The handler instance itself is not
        // called; the static handleBillingResponse receives this manager.
        if (errorHandler != null) BillingErrorHandler.handleBillingResponse(this, response)
    }

    private fun product(id: String, type: String) =
        QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build()

    /**
     * Any id listed in neither session list counts as a subscription, including one that is simply
     * missing from the lists.
     */
    private fun skuTypeOf(productId: String): SkuProductType = when {
        session.consumableIds.contains(productId) -> SkuProductType.CONSUMABLE
        session.nonConsumableIds.contains(productId) -> SkuProductType.NON_CONSUMABLE
        else -> SkuProductType.SUBSCRIPTION
    }

    private fun productInfoOf(purchase: Purchase): ProductInfo? =
        PurchaseTracker.productList.firstOrNull { purchase.products.contains(it.product) }

    private fun errorTypeOf(code: Int): ErrorType = when (code) {
        BillingResponseCode.SERVICE_TIMEOUT -> ErrorType.REQUEST_TIMEOUT
        BillingResponseCode.SERVICE_DISCONNECTED -> ErrorType.BILLING_DISCONNECTED
        BillingResponseCode.NETWORK_ERROR -> ErrorType.NETWORK_ERROR
        BillingResponseCode.ITEM_UNAVAILABLE -> ErrorType.ITEM_UA
        BillingResponseCode.ITEM_ALREADY_OWNED -> ErrorType.ITEM_ALREADY_OWNED_LOCAL
        BillingResponseCode.ITEM_NOT_OWNED -> ErrorType.ITEM_NOT_OWNED
        else -> ErrorType.REQUEST_ERROR
    }
}
