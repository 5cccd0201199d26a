/*
 * Turns a failed BillingResponse into logging, an optional analytics event, a user-facing toast
 * and a purchase-failure callback. handleBillingResponse always logs the error type, response code
 * and debug message. Every error type except BILLING_ERROR then goes on to the rest of the
 * handling. That handling reads the in-progress product from PurchaseTracker and shows UI through
 * SdkManager's application context. It ends by hiding SdkManager's loading indicator.
 */
package ad.billing

import ad.banner.SdkManager
import Strings.StringDecoder
import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import app.support.DebugLog
import app.support.ThinkingAnalyticsHelper
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.example.ad_lib.R
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.models.BillingResponse
import org.json.JSONException
import org.json.JSONObject

class BillingErrorHandler(val errorList: ArrayList<String>) {

    companion object {
        fun handleBillingResponse(callback: BillingCallback, purchaseResult: BillingResponse) {

            // Listed error types get no extra handling here. Any other type gets an additional
            // decoded log line.
            when (purchaseResult.errorType) {
                ErrorType.BILLING_ERROR, ErrorType.ITEM_NOT_OWNED, ErrorType.REQUEST_ERROR, ErrorType.DEFERRED, ErrorType.ITEM_UA, ErrorType.NETWORK_ERROR, ErrorType.ITEM_ALREADY_OWNED_LOCAL, ErrorType.PENDING, ErrorType.REPEAT_ACKNOWLEDGE, ErrorType.VALIDATE_FAIL, ErrorType.ACKNOWLEDGE_FAIL, ErrorType.DATA_FAIL, ErrorType.VALIDATE_NG, ErrorType.BILLING_DISCONNECTED, ErrorType.EXCEPTION, ErrorType.REQUEST_TIMEOUT, ErrorType.BILLING_GRANT_FAIL -> {
                }
                else -> {
                    DebugLog.log(StringDecoder.decode("",""), StringDecoder.decode("",""))
                }
            }
            DebugLog.log(
                StringDecoder.decode("",""),
                StringDecoder.decode("","") + purchaseResult.errorType + StringDecoder.decode("","") + purchaseResult.responseCode + StringDecoder.decode("","") + purchaseResult.debugMessage
            )
            // A BILLING_ERROR result stops after logging: no analytics event, toast or failure
            // callback, and the loading indicator is left as is.
            if (ErrorType.BILLING_ERROR != purchaseResult.errorType) {
                // The analytics event is sent only while a product purchase is being tracked, that
                // is, when currentProductId is set.
                val distinctId = PurchaseTracker.currentProductId
                if (distinctId != null) {
                    val errorType = purchaseResult.errorType.toString()
                    val debugMessage = purchaseResult.debugMessage
                    if (ThinkingAnalyticsHelper.enabled) {
                        val properties = JSONObject()
                        try {
                            properties.put(StringDecoder.decode("",""), distinctId)
                            properties.put(StringDecoder.decode("",""), errorType)
                            properties.put(StringDecoder.decode("",""), debugMessage)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // SDK 尚未初始化时，优先用当前 Activity 初始化
                        if (ThinkingAnalyticsHelper.sdk == null) {
                            // Initialisation needs thConfig from SdkManager's loaded config.
                            // Without it the SDK stays null and the track call below is skipped.
                            // Any exception during init is caught, so error handling continues.
                            try {
                                val thConfig = SdkManager.loadConfig()?.thConfig
                                if (thConfig != null) {
                                    val activity = SdkManager.currentActivityRef.get() as Activity?
                                    if (activity != null) {
                                        ThinkingAnalyticsHelper.init(activity, thConfig)
                                    } else {
                                        ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Re-reads enabled and sdk after the init attempt, so the event is sent
                        // only if initialisation produced an instance.
                        val sdk: ThinkingAnalyticsSDK? = if (!ThinkingAnalyticsHelper.enabled) null else ThinkingAnalyticsHelper.sdk
                        sdk?.track(StringDecoder.decode("",""), properties)
                    }
                }
                // TextUtils.isEmpty also treats null as empty, so a missing debug message makes
                // the toast show the error type name instead.
                if (TextUtils.isEmpty(purchaseResult.debugMessage)) {
                    val result = purchaseResult.errorType.toString()
                    val toast = Toast.makeText(SdkManager.getApplication(), result, Toast.LENGTH_LONG)
                    // The inflated custom layout replaces the toast's default view. The text is
                    // set on its tv_toast, and the !! throws if that view is absent from the
                    // layout.
                    val inflate = LayoutInflater.from(SdkManager.getApplication()).inflate(R.layout.wsdk_layout_toast_custom, null, false)
                    val tv_toast = inflate.findViewById<TextView>(R.id.tv_toast)
                    tv_toast!!.text = result
                    toast.view = inflate
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                } else {
                    val result = purchaseResult.debugMessage
                    val toast = Toast.makeText(SdkManager.getApplication(), result, Toast.LENGTH_LONG)
                    val inflate = LayoutInflater.from(SdkManager.getApplication()).inflate(R.layout.wsdk_layout_toast_custom, null, false)
                    val tv_toast = inflate.findViewById<TextView>(R.id.tv_toast)
                    tv_toast!!.text = purchaseResult.debugMessage
                    toast.view = inflate
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
                // When no product is being tracked, the callback receives an empty string as the
                // product id.
                if (SdkManager.callBack != null) SdkManager.callBack!!.onPurchaseFail(
                    PurchaseTracker.currentProductId ?: "",
                    purchaseResult.responseCode,
                    purchaseResult.errorType.toString(),
                    purchaseResult.debugMessage
                )
                SdkManager.hideLoading()
            }
        }
    }
}
