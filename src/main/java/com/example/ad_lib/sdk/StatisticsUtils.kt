/*
 * Lazily sets up the shared ThinkingAnalyticsHelper and passes time-formatting, event and
 * user-property calls on to its ThinkingAnalyticsSDK. Every public method first checks whether
 * ThinkingAnalyticsHelper.sdk is null. If it is, the method loads the SdkManager config and
 * initializes the helper with its thConfig, using the current activity when one is available and
 * the application otherwise, so callers need no separate init call. After that step each method
 * uses the SDK only when ThinkingAnalyticsHelper.enabled is true; otherwise it does nothing or
 * returns an empty string. Errors from initialization and from JSON parsing are printed and
 * swallowed, so none of them reach the caller.
 */
package com.example.ad_lib.sdk

import Strings.StringDecoder

import ad.banner.SdkManager

import app.support.ThinkingAnalyticsHelper

import android.app.Activity

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields of its own. All state lives in ThinkingAnalyticsHelper and SdkManager, so every
 * method here reads and fills the same shared SDK instance.
 */
object StatisticsUtils {
    /**
     * Returns the helper's SDK, first trying to initialize it if it is still null. The result is
     * null when the config or its thConfig is missing, when initialization throws, or when the
     * helper reports itself disabled.
     */
    fun getThinkingAnalyticsSDK(): ThinkingAnalyticsSDK? {
        // Initialization runs only while sdk is null. After a successful init, later calls skip
        // this block. If init fails or config is absent, the next call to any method here tries
        // again.
        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                // A null config ends the attempt quietly, leaving sdk null, so the method falls
                // through to the enabled check below.
                val config = SdkManager.loadConfig()
                if (config != null) {
                    val thConfig = config.thConfig
                    if (thConfig != null) {
                        // The stored reference is read and cast to a nullable Activity. When it
                        // yields nothing, the helper is initialized with the application from
                        // SdkManager instead, so tracking can start even before any activity is
                        // registered.
                        val activity = SdkManager.currentActivityRef.get() as Activity?
                        if (activity != null) {
                            ThinkingAnalyticsHelper.init(activity, thConfig)
                        } else {
                            ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from config loading or init is printed and dropped; sdk then stays
                // as it was and the caller continues normally.
                e.printStackTrace()
            }
        }
        // The enabled flag is checked separately from sdk. An SDK that exists but is disabled is
        // hidden from callers, who receive null.
        return if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
    }

    /**
     * Formats the given Date with the SDK's getTimeString after the same lazy init as above.
     * Returns an empty string when the SDK is unavailable or disabled, so an empty result cannot
     * be told apart from a missing SDK.
     */
    fun getTimeByDate(date: Date): String {
        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                if (config != null) {
                    val thConfig = config.thConfig
                    if (thConfig != null) {
                        val activity = SdkManager.currentActivityRef.get() as Activity?
                        if (activity != null) {
                            ThinkingAnalyticsHelper.init(activity, thConfig)
                        } else {
                            ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val sdk = if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
        // The safe call and elvis turn a null SDK into "" instead of throwing.
        return sdk?.getTimeString(date) ?: ""
    }

    /**
     * Treats millis as milliseconds since the epoch, wraps them in a Date and formats them like
     * getTimeByDate; for example, 0 becomes the epoch instant as rendered by the SDK.
     */
    fun getTimeByTimeMillis(millis: Long): String {
        val date = Date(millis)
        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                if (config != null) {
                    val thConfig = config.thConfig
                    if (thConfig != null) {
                        val activity = SdkManager.currentActivityRef.get() as Activity?
                        if (activity != null) {
                            ThinkingAnalyticsHelper.init(activity, thConfig)
                        } else {
                            ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val sdk = if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
        return sdk?.getTimeString(date) ?: ""
    }

    /**
     * Sends event key with properties parsed from jsonStr. Parsing happens before the lazy init,
     * so a malformed string such as "abc" returns early without touching the SDK, while "{}" sends
     * the event with no properties.
     */
    fun trackEvent(key: String, jsonStr: String) {
        //解析jsonStr成JSONObject
        val eParamsJSONObject: JSONObject
        eParamsJSONObject = try {
            JSONObject(jsonStr)
        } catch (e: JSONException) {
            e.printStackTrace()
            // This return leaves the whole function, so nothing is tracked for unparseable input.
            return
        }
        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                if (config != null) {
                    val thConfig = config.thConfig
                    if (thConfig != null) {
                        val activity = SdkManager.currentActivityRef.get() as Activity?
                        if (activity != null) {
                            ThinkingAnalyticsHelper.init(activity, thConfig)
                        } else {
                            ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            // The enabled check is repeated at send time. A disabled SDK drops the event silently
            // instead of queuing it.
            val sdk = if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
            sdk?.track(key, eParamsJSONObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Records a level event whose single property is the level plus 100000; for example, level 7
     * is sent as 100007. The property is built before the lazy init, and the event is sent only if
     * the SDK ends up present and enabled.
     */
    fun trackLevelEnter(level: Int) {
        val eParams = JSONObject()
        try {
            // Int addition wraps: a level above Int.MAX_VALUE minus 100000 produces a negative
            // value rather than an error.
            eParams.put(StringDecoder.decode("", ""), level + 100000)
        } catch (e: JSONException) {
            // If put throws, the error is printed and the event is still sent below with an empty
            // property object.
            e.printStackTrace()
        }
        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                if (config != null) {
                    val thConfig = config.thConfig
                    if (thConfig != null) {
                        val activity = SdkManager.currentActivityRef.get() as Activity?
                        if (activity != null) {
                            ThinkingAnalyticsHelper.init(activity, thConfig)
                        } else {
                            ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val sdk = if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
        // The event name comes from StringDecoder at call time; nothing here caches it.
        sdk?.track(StringDecoder.decode("", ""), eParams)
    }

    /**
     * Follows the same steps as trackLevelEnter: offset the level by 100000 (level 0 becomes
     * 100000), lazily init, then track only when enabled.
     */
    fun trackLevelFail(level: Int) {
        val eParams = JSONObject()
        try {
            eParams.put(StringDecoder.decode("", ""), level + 100000)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                if (config != null) {
                    val thConfig = config.thConfig
                    if (thConfig != null) {
                        val activity = SdkManager.currentActivityRef.get() as Activity?
                        if (activity != null) {
                            ThinkingAnalyticsHelper.init(activity, thConfig)
                        } else {
                            ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val sdk = if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
        // Sends nothing if init failed or the helper is disabled; no error reaches the caller.
        sdk?.track(StringDecoder.decode("", ""), eParams)
    }

    /**
     * Another level event with the same build, init and send sequence. A negative level still gets
     * the offset; for example, -5 becomes 99995.
     */
    fun trackLevelProp(level: Int) {
        val eParams = JSONObject()
        try {
            eParams.put(StringDecoder.decode("", ""), level + 100000)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                if (config != null) {
                    val thConfig = config.thConfig
                    if (thConfig != null) {
                        val activity = SdkManager.currentActivityRef.get() as Activity?
                        if (activity != null) {
                            ThinkingAnalyticsHelper.init(activity, thConfig)
                        } else {
                            ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val sdk = if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
        sdk?.track(StringDecoder.decode("", ""), eParams)
    }

    /**
     * Same sequence as the other level methods. Each call builds a fresh JSONObject, so properties
     * never carry over between calls.
     */
    fun trackLevelRetry(level: Int) {
        val eParams = JSONObject()
        try {
            eParams.put(StringDecoder.decode("", ""), level + 100000)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                if (config != null) {
                    val thConfig = config.thConfig
                    if (thConfig != null) {
                        val activity = SdkManager.currentActivityRef.get() as Activity?
                        if (activity != null) {
                            ThinkingAnalyticsHelper.init(activity, thConfig)
                        } else {
                            ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val sdk = if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
        sdk?.track(StringDecoder.decode("", ""), eParams)
    }

    /**
     * Same sequence again: the offset level is stored, the SDK is lazily initialized if needed,
     * and the event goes out only when enabled.
     */
    fun trackLevelRevive(level: Int) {
        val eParams = JSONObject()
        try {
            eParams.put(StringDecoder.decode("", ""), level + 100000)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                if (config != null) {
                    val thConfig = config.thConfig
                    if (thConfig != null) {
                        val activity = SdkManager.currentActivityRef.get() as Activity?
                        if (activity != null) {
                            ThinkingAnalyticsHelper.init(activity, thConfig)
                        } else {
                            ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val sdk = if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
        sdk?.track(StringDecoder.decode("", ""), eParams)
    }

    /**
     * Same pattern. Because the property object is built before initialization, an init failure
     * costs only the send, not the property construction.
     */
    fun trackLevelStart(level: Int) {
        val eParams = JSONObject()
        try {
            eParams.put(StringDecoder.decode("", ""), level + 100000)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                if (config != null) {
                    val thConfig = config.thConfig
                    if (thConfig != null) {
                        val activity = SdkManager.currentActivityRef.get() as Activity?
                        if (activity != null) {
                            ThinkingAnalyticsHelper.init(activity, thConfig)
                        } else {
                            ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val sdk = if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
        sdk?.track(StringDecoder.decode("", ""), eParams)
    }

    /**
     * Last of the level methods, with the identical offset of 100000; for example, level 42
     * becomes 100042 before tracking.
     */
    fun trackLevelWin(level: Int) {
        val eParams = JSONObject()
        try {
            eParams.put(StringDecoder.decode("", ""), level + 100000)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                if (config != null) {
                    val thConfig = config.thConfig
                    if (thConfig != null) {
                        val activity = SdkManager.currentActivityRef.get() as Activity?
                        if (activity != null) {
                            ThinkingAnalyticsHelper.init(activity, thConfig)
                        } else {
                            ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val sdk = if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
        sdk?.track(StringDecoder.decode("", ""), eParams)
    }

    /**
     * Parses jsonStr and passes the result to user_setOnce, which in ThinkingData sets each user
     * property only if it has no value yet, so repeated calls do not overwrite earlier values.
     * Invalid JSON returns before any init attempt.
     */
    fun trackUserProperty(jsonStr: String) {
        //json string转化为JSONObject
        val jsonObject2: JSONObject
        jsonObject2 = try {
            JSONObject(jsonStr)
        } catch (e: JSONException) {
            e.printStackTrace()
            // Exits without touching the SDK, so a malformed string never triggers lazy
            // initialization.
            return
        }
        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                if (config != null) {
                    val thConfig = config.thConfig
                    if (thConfig != null) {
                        val activity = SdkManager.currentActivityRef.get() as Activity?
                        if (activity != null) {
                            ThinkingAnalyticsHelper.init(activity, thConfig)
                        } else {
                            ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            val sdk = if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
            // Sent only when the helper is enabled; otherwise the properties are discarded.
            sdk?.user_setOnce(jsonObject2)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Overload that sends event key with an empty property object. With no parsing step, every
     * call reaches the lazy init when sdk is still null.
     */
    fun trackEvent(key: String) {
        val eParams = JSONObject()
        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                if (config != null) {
                    val thConfig = config.thConfig
                    if (thConfig != null) {
                        val activity = SdkManager.currentActivityRef.get() as Activity?
                        if (activity != null) {
                            ThinkingAnalyticsHelper.init(activity, thConfig)
                        } else {
                            ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val sdk = if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
        // Dropped silently when the SDK is missing or disabled.
        sdk?.track(key, eParams)
    }

    /**
     * Overload taking an already built JSONObject, so there is no parse step and no early return.
     * The object is handed straight to user_setOnce after the lazy init.
     */
    fun trackUserProperty(jsonObject: JSONObject) {
        if (ThinkingAnalyticsHelper.sdk == null) {
            try {
                val application = SdkManager.application
                val config = SdkManager.loadConfig()
                if (config != null) {
                    val thConfig = config.thConfig
                    if (thConfig != null) {
                        val activity = SdkManager.currentActivityRef.get() as Activity?
                        if (activity != null) {
                            ThinkingAnalyticsHelper.init(activity, thConfig)
                        } else {
                            ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            val sdk = if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
            // As in the string overload, user_setOnce leaves any property that already has a value
            // unchanged.
            sdk?.user_setOnce(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
