package ad.billing

import android.content.Context

/** Settings of the billing manager; build() makes it (and connects it when autoConnect is set). */
class BillingSession(val context: Context, val licenseKey: String?) {
    var consumableIds: List<String> = ArrayList()
    var nonConsumableIds: List<String> = ArrayList()
    var subscriptionIds: List<String>? = null
    var autoConnect = false
    var queryPurchases = false
    var acknowledgeOnPurchase = false

    fun build(): BillingCallback {
        val callback = BillingCallback(this)
        if (autoConnect) callback.connect()
        return callback
    }
}
