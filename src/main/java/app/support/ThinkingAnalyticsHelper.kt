/*
 * Sets up the ThinkingData analytics SDK from a ThinkingConfig and sends the SDK's analytics
 * events through it. init either turns tracking off and only starts Adjust, or configures
 * TDConfig, keeps the SDK instance, passes the ThinkingData distinct id and a stored device id to
 * Adjust, and registers a time-zone super property. Every track method returns at once while the
 * shared enabled flag is false. When no instance is kept yet, getSdk runs init itself from the
 * loaded SDK config.
 */
package app.support

import android.content.ContextWrapper
import android.text.TextUtils
import ad.banner.SdkManager
import ad.billing.PurchaseTracker
import app.remote.RemoteConfig
import Strings.StringDecoder
import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.TDConfig
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.adjust.sdk.Adjust
import com.example.ad_lib.sdk.bean.ThinkingConfig
import java.util.TimeZone
import app.support.PreferenceStore as Preferences
import org.json.JSONException
import org.json.JSONObject

object ThinkingAnalyticsHelper {
    /**
     * Set true only when init gets a config with a non-empty app id and server url; getSdk hands
     * out the instance only while this is true.
     */
    @JvmField
    var enabled: Boolean = false

    /**
     * The instance TDAnalytics registered under this config's name; while it is null, getSdk calls
     * init again.
     */
    @JvmField
    var sdk: ThinkingAnalyticsSDK? = null

    fun init(context: ContextWrapper, config: ThinkingConfig?) {
        // A missing config, or an empty app id or server url, turns tracking off; Adjust is still
        // started, so initAdjust runs whichever way init ends.
        if (config == null || TextUtils.isEmpty(config.app_id) || TextUtils.isEmpty(config.server_url)) {
            enabled = false
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            val application = SdkManager.application
            SdkManager.initAdjust()
            return
        }

        enabled = true

        val appId = config.app_id.trim()
        val serverUrl = config.server_url.trim()

        // After TDAnalytics.init, the SDK instance is looked up in sInstances by the config's name
        // and kept in sdk.
        TDConfig.getInstance(context, appId, serverUrl).also {
            // Event times use a fixed zone whose ID comes from StringDecoder; the device's own
            // zone is sent separately through buildTimeZoneProperties.
            it.setDefaultTimeZone(TimeZone.getTimeZone(StringDecoder.decode("", "")))
            it.setMode(TDConfig.ModeEnum.NORMAL)
            TDAnalytics.init(it)
            sdk = TDAnalytics.sInstances[it.name]
        }

        DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))

        if (enabled) {
            TDAnalytics.enableLog(SdkManager.debugMode || RemoteConfig.logLevel == 1)
        }

        TDAnalytics.calibrateTime(System.currentTimeMillis())
        // The ThinkingData distinct id becomes an Adjust global callback parameter, set before
        // initAdjust below starts Adjust.
        Adjust.addGlobalCallbackParameter(StringDecoder.decode("", ""), TDAnalytics.getDistinctId())
        val application = SdkManager.application
        SdkManager.initAdjust()

        if (enabled) {
            // An empty DeviceId is filled from preferences first; only a non-empty id logs the
            // user in to ThinkingData and is added to Adjust's callback parameters.
            if (TextUtils.isEmpty(DeviceId.deviceId)) {
                DeviceId.deviceId = Preferences.getInstance().preferences.getString(StringDecoder.decode("", ""), null)
            }
            val deviceId = DeviceId.deviceId
            if (!TextUtils.isEmpty(deviceId)) {
                TDAnalytics.login(deviceId)
                Adjust.addGlobalCallbackParameter(StringDecoder.decode("", ""), deviceId)
            }
        }

        // The provider is handed to the SDK rather than built once here, so the time-zone property
        // is not fixed at init time.
        TDAnalytics.setDynamicSuperProperties { buildTimeZoneProperties() }
    }

    fun getSdk(): ThinkingAnalyticsSDK? {
        if (sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                val thinkingConfig = config?.thConfig

                if (thinkingConfig != null) {
                    // The current activity is the preferred context; the application is used when
                    // the soft reference has been cleared.
                    val currentActivity = SdkManager.currentActivityRef.get()
                    if (currentActivity != null) {
                        init(currentActivity, thinkingConfig)
                    } else {
                        init(SdkManager.getApplication(), thinkingConfig)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return if (enabled) sdk else null
    }

    /**
     * Sends an event only for AD_SHOW_FAIL, which is ordinal 5 in EventType's order; for any other
     * type the object stays empty and nothing is sent.
     */
    fun trackEventDefault(eventType: EventType) {
        StringDecoder.decode("", "")
        val value: Int? = 5

        if (!enabled) {
            return
        }

        val eventProps = JSONObject()
        try {
            // Only the event type at ordinal 5 is tracked
            if (eventType.ordinal == 5) {
                eventProps.put(StringDecoder.decode("", ""), value)
                getSdk()?.track(StringDecoder.decode("", ""), eventProps)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the same ordinal-5 rule, putting counterId (4 by default) under the decoded key.
     */
    fun trackEventWithDefaults(
        eventName: EventType,
        revenue: Float? = null,
        bidFloor: Int? = null,
        status: Any? = StringDecoder.decode("", ""),
        counterId: Int? = 4,
        bidRule: String? = null
    ) {
        if (!enabled) {
            return
        }
        val eventProps = JSONObject()
        try {
            if (eventName.ordinal == 5) {
                eventProps.put(StringDecoder.decode("", ""), counterId)
                getSdk()?.track(StringDecoder.decode("", ""), eventProps)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a purchase event with the product's id, name, type, amount and currency, plus a float
     * price. The remote price list wins over PurchaseTracker's sku prices, and no price is put
     * when neither holds the id.
     */
    fun trackMixedEvent(
        productId: String,
        productName: String,
        productType: Int,
        amount: Double,
        currency: String
    ) {
        if (!enabled) {
            return
        }

        val eventProps = JSONObject()
        try {
            eventProps.put(StringDecoder.decode("", ""), productId)
            eventProps.put(StringDecoder.decode("", ""), productName)
            eventProps.put(StringDecoder.decode("", ""), productType)
            eventProps.put(StringDecoder.decode("", ""), amount)
            eventProps.put(StringDecoder.decode("", ""), currency)

            val googlePrices = PurchaseTracker.skuPrices
            if (RemoteConfig.productPrices.containsKey(productId)) {
                val value = RemoteConfig.productPrices[productId]?.toFloat()
                eventProps.put(StringDecoder.decode("", ""), value)
            } else if (googlePrices.containsKey(productId)) {
                val value2 = googlePrices[productId]?.toFloat()
                eventProps.put(StringDecoder.decode("", ""), value2)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        getSdk()?.track(StringDecoder.decode("", ""), eventProps)
    }

    /**
     * Follows the same ordinal-5 rule with the caller's value; a null value leaves the key out,
     * because JSONObject.put removes a key whose value is null.
     */
    fun trackEventWithValue(eventType: EventType, value: Int?) {
        if (!enabled) {
            return
        }

        val eventProps = JSONObject()
        try {
            if (eventType.ordinal == 5) {
                eventProps.put(StringDecoder.decode("", ""), value)
                getSdk()?.track(StringDecoder.decode("", ""), eventProps)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Puts the five values in order. A NaN or infinite revenue makes JSONObject.put throw, which
     * stops the filling at that field, but the event is still sent with the fields put so far.
     */
    fun trackNumericEvent(adTypeCode: Int, network: String, revenue: Double, currency: String, count: Int) {
        if (!enabled) {
            return
        }

        val eventProps = JSONObject()
        try {
            eventProps.put(StringDecoder.decode("", ""), adTypeCode)
            eventProps.put(StringDecoder.decode("", ""), network)
            eventProps.put(StringDecoder.decode("", ""), revenue)
            eventProps.put(StringDecoder.decode("", ""), currency)
            eventProps.put(StringDecoder.decode("", ""), count)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        getSdk()?.track(StringDecoder.decode("", ""), eventProps)
    }

    fun trackIntegerEvent(eventType: EventType, value: Int?) {
        if (!enabled) {
            return
        }

        val eventProps = JSONObject()
        try {
            if (eventType.ordinal == 5) {
                eventProps.put(StringDecoder.decode("", ""), value)
                getSdk()?.track(StringDecoder.decode("", ""), eventProps)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Called by the SDK through the provider registered in init. It gives the default zone's short
     * standard-time name, because daylight is passed as false.
     */
    fun buildTimeZoneProperties(): JSONObject {
        val properties = JSONObject()
        try {
            properties.put(StringDecoder.decode("", ""), TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return properties
    }
}
