/*
 * Drives purchases, product queries and error reporting through the WCommercialSDK facade against
 * a scripted BillingClient whose catalogue and owned purchases live in BillingClient.testProducts
 * and testPurchases. Each test resets the shared tracker and store state in store(), builds a
 * session with session(), then calls the facade and reads what reached the host with
 * reported(...). Store results are delivered on the main looper, so idle() must run before
 * checking anything a purchase produces. A purchase the test hasn't seeded with owns() ends as a
 * REQUEST_ERROR failure.
 */
package billing

import ad.banner.SdkManager
import ad.billing.BillingCallback
import ad.billing.BillingErrorHandler
import ad.billing.BillingSession
import ad.billing.PurchaseTracker
import ad.billing.SdkStartupCheck
import android.widget.TextView
import app.support.ThinkingAnalyticsHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.example.ad_lib.R
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.BillingResponse
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import sdk.FacadeTestBase

@RunWith(RobolectricTestRunner::class)
class BillingTest : FacadeTestBase() {

    /**
     * PurchaseTracker and BillingClient keep their lists across tests, so every one is cleared
     * before the catalogue is rebuilt. Otherwise products and purchases from an earlier test would
     * leak in.
     */
    @Before
    fun store() {
        SdkManager.enabledChannels = null
        PurchaseTracker.productList.clear()
        PurchaseTracker.inAppPurchases.clear()
        PurchaseTracker.pendingSkus.clear()
        PurchaseTracker.currentProductId = null
        BillingClient.testPurchases.clear()
        BillingClient.testProducts.clear()
        // The catalogue holds "coins" and "noads" as in-app products and "vip" as a subscription
        // with one offer and one pricing phase; session() then marks coins consumable and noads
        // non-consumable.
        BillingClient.testProducts += ProductDetails("coins", BillingClient.ProductType.INAPP, "Coins",
            ProductDetails.OneTimePurchaseOfferDetails(990_000, "USD"), null)
        BillingClient.testProducts += ProductDetails("noads", BillingClient.ProductType.INAPP, "No ads",
            ProductDetails.OneTimePurchaseOfferDetails(2_990_000, "USD"), null)
        BillingClient.testProducts += ProductDetails("vip", BillingClient.ProductType.SUBS, "VIP", null,
            listOf(ProductDetails.SubscriptionOfferDetails("vip-offer",
                ProductDetails.PricingPhases(listOf(ProductDetails.PricingPhase(4_990_000, "USD"))))))
        // Registers the host so the facade's callbacks reach it and can be read back with
        // reported(...).
        SdkManager.callBack = host
    }

    // SdkManager.init stops at a hidden string (isMainProcess gets null from getSystemService("")), so the billing
    // session is built here as SdkManager.init builds it from gpConfig.
    private fun session(licenseKey: String? = null, connect: Boolean = true): BillingCallback {
        // A null licenseKey keeps the signature check out of the flow. With a key, purchases end
        // in VALIDATE_FAIL.
        val session = BillingSession(app, licenseKey)
        session.consumableIds = arrayListOf("coins")
        session.nonConsumableIds = arrayListOf("noads")
        session.subscriptionIds = arrayListOf("vip")
        // With connect false the client never connects, so billingReady stays unset;
        // purchaseWhileBillingIsNotReady relies on this.
        session.autoConnect = connect
        session.queryPurchases = true
        session.acknowledgeOnPurchase = true
        val callback = session.build()
        // The facade routes purchases through PurchaseTracker.billingCallback, so the built
        // callback must be stored there before any facade call.
        PurchaseTracker.billingCallback = callback
        callback.errorHandler = BillingErrorHandler(arrayListOf("noads"))
        // Runs the queued connection and product and purchase queries, so the catalogue and
        // already-owned purchases are loaded before the test acts.
        idle()
        return callback
    }

    /**
     * Seeds an owned purchase whose ids derive from the product: owns("coins") gives orderId
     * "o-coins" and token "t-coins", with PURCHASED state unless another is given. It is added to
     * testPurchases, so the store returns it on the next query or purchase.
     */
    private fun owns(productId: String, state: Int = Purchase.PurchaseState.PURCHASED) = Purchase(
        """{"orderId":"o-$productId","productIds":["$productId"],"purchaseToken":"t-$productId","purchaseState":$state}""",
        "sig").also { BillingClient.testPurchases += it }

    /**
     * onPurchaseFail reports (productId, code, error name, message), as the errorHandler test
     * shows, so index 2 is the error name.
     */
    private fun failures() = reported("onPurchaseFail").map { it[2] }
    /**
     * Throws if no toast was shown or it lacks R.id.tv_toast, so call it only after a toast is
     * expected.
     */
    private fun toastText() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast)!!.text.toString()

    @Test
    fun productsAndOwnedPurchasesReachTheHost() {
        // Seeded before session() so the purchase query made at connect time finds it.
        val owned = owns("noads")
        session()
        assertTrue(PurchaseTracker.billingReady)
        // Products arrive in two reports, the in-app list first and then the subscription list.
        assertEquals(listOf(listOf("coins", "noads"), listOf("vip")),
            reported("onProductsFetched").map { (it[0] as List<*>).map { p -> (p as ProductInfo).product } })
        assertEquals(listOf("coins", "noads", "vip"), WCommercialSDK.productList.map { it.product })
        assertEquals(listOf(ProductType.INAPP, ProductType.SUBS), reported("onPurchasedProductsFetched").map { it[0] })
        assertEquals(listOf(owned), WCommercialSDK.purchaseInfoList.map { it.purchase })
    }

    @Test
    fun purchaseWhileBillingIsNotReady_isProductNotExist() {
        session(connect = false)
        WCommercialSDK.purchase(activity, "coins")
        WCommercialSDK.subscribe(activity, "vip")
        assertEquals(listOf("PRODUCT_NOT_EXIST", "PRODUCT_NOT_EXIST"), failures())
        // These failures come back at once with code 999999, without waiting for the looper.
        assertEquals(999999, reported("onPurchaseFail")[0][1])
    }

    @Test
    fun purchaseTheStoreEndsUnpaid_failsToTheHost() {
        session()
        WCommercialSDK.purchase(activity, "coins")
        idle()
        assertEquals(listOf("coins"), reported("onPurchaseFail").map { it[0] })
        assertEquals(listOf(ErrorType.REQUEST_ERROR.toString()), failures())
        assertTrue(reported("onPurchaseSuccess").isEmpty())
    }

    @Test
    fun purchaseOfAnUnknownProduct_isProductNotExist() {
        session()
        // "gems" is not in the catalogue, so the purchase is refused before reaching the store.
        WCommercialSDK.purchase(activity, "gems")
        assertEquals(listOf("PRODUCT_NOT_EXIST"), failures())
    }

    @Test
    fun consumablePurchase_isConsumedTrackedAndDelivered() {
        thinkingOn()
        session()
        owns("coins")
        WCommercialSDK.purchase(activity, "coins")
        // Counted before idle(), so the +1 below is the one event logged when the purchase is
        // delivered.
        val events = ThinkingAnalyticsHelper.sdk!!.events.size
        idle()
        assertEquals("coins", (reported("onPurchaseSuccess").single()[0] as PurchaseInfo).product)
        // Consuming the purchase takes it out of the store, which lets the same product be bought
        // again.
        assertTrue(BillingClient.testPurchases.isEmpty())
        assertEquals(events + 1, ThinkingAnalyticsHelper.sdk!!.events.size)
        assertFalse(WCommercialSDK.isNonConsumablePurchased("coins"))
    }

    @Test
    fun nonConsumablePurchase_isAcknowledgedAndRemembered() {
        session()
        val purchase = owns("noads")
        assertFalse(WCommercialSDK.isNonConsumablePurchased("noads"))
        WCommercialSDK.purchase(activity, "noads")
        idle()
        // acknowledgeOnPurchase is on, so delivery acknowledges the non-consumable.
        assertTrue(purchase.isAcknowledged)
        assertTrue(WCommercialSDK.isNonConsumablePurchased("noads"))
        assertEquals(listOf("noads"), WCommercialSDK.purchaseInfoList.map { it.product })
    }

    @Test
    fun subscription_makesItValid() {
        session()
        owns("vip")
        // Owning it in the store is not enough; it counts as valid only once subscribe() has been
        // delivered.
        assertFalse(WCommercialSDK.isSubscribeValid("vip"))
        WCommercialSDK.subscribe(activity, "vip")
        idle()
        assertTrue(WCommercialSDK.isSubscribeValid("vip"))
        assertEquals("vip", (reported("onPurchaseSuccess").single()[0] as PurchaseInfo).product)
    }

    @Test
    fun pendingPurchase_isNotDelivered() {
        session()
        // A PENDING purchase fails with "PENDING" and is not remembered as owned.
        owns("noads", Purchase.PurchaseState.PENDING)
        WCommercialSDK.purchase(activity, "noads")
        idle()
        assertEquals(listOf("PENDING"), failures())
        assertFalse(WCommercialSDK.isNonConsumablePurchased("noads"))
    }

    @Test
    fun withALicenseKey_theSignatureCheckStopsAtItsHiddenAlgorithm() {
        session(licenseKey = "bGljZW5zZQ==")
        owns("coins")
        WCommercialSDK.purchase(activity, "coins")
        idle()
        assertEquals(listOf("VALIDATE_FAIL"), failures())
        // The purchase that failed validation is still in the store, because it was never
        // consumed.
        assertEquals(1, BillingClient.testPurchases.size)
        assertTrue(reported("onPurchaseSuccess").isEmpty())
    }

    @Test
    fun errorHandler_billingErrorStaysSilent_othersToastAndFail() {
        val callback = session()
        // Failure reports take their product id from currentProductId, which gives the "coins"
        // seen below.
        PurchaseTracker.currentProductId = "coins"
        BillingErrorHandler.handleBillingResponse(callback, BillingResponse(ErrorType.BILLING_ERROR, "x", 6))
        assertNull(ShadowToast.getLatestToast())
        assertTrue(failures().isEmpty())
        // The message is empty, so the toast shows the error name. At 258 the non-empty message is
        // shown instead.
        BillingErrorHandler.handleBillingResponse(callback, BillingResponse(ErrorType.NETWORK_ERROR, "", 12))
        assertEquals("NETWORK_ERROR", toastText())
        BillingErrorHandler.handleBillingResponse(callback, BillingResponse(ErrorType.PRODUCT_NOT_EXIST, "no such", 4))
        assertEquals("no such", toastText())
        assertEquals(listOf(listOf("coins", 12, "NETWORK_ERROR", ""), listOf("coins", 4, "PRODUCT_NOT_EXIST", "no such")),
            reported("onPurchaseFail"))
    }

    @Test
    fun integrityCheck_nothingPassesIt() {
        // SdkStartupCheck is called inside runBlocking; with these channels it throws
        // IllegalArgumentException.
        SdkManager.enabledChannels = arrayListOf("", "3a:5f")
        assertThrows(IllegalArgumentException::class.java) { runBlocking { SdkStartupCheck() } }
    }
}
