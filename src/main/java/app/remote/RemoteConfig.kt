/*
 * Holds the app's remote ad and analytics settings and loads them into shared fields.
 * fetchRemoteConfig sends at most one config request at a time, throttled to one per 30 minutes,
 * and hands the response to ConfigFetcher. applyConfig parses a JSON string key by key into the
 * public fields. It also registers ad ids in SplashBannerManager.pendingBanners, may start a
 * one-off IP lookup for the consent flow, and configures TDAnalytics logging and auto-tracking.
 * getAssetConfig caches a bundled asset's text, and buildUrl builds the query strings both
 * requests use.
 */
package app.remote

import ad.banner.SdkManager
import ad.banner.SplashBannerManager
import android.text.TextUtils
import app.consent.ConsentDialog
import app.consent.IpLookupCallback
import Strings.StringDecoder as StringDecoder2
import app.support.DebugLog
import app.support.GsonHolder
import app.support.PreferenceStore as Preferences
import app.support.ThinkingAnalyticsHelper
import cn.thinkingdata.analytics.TDAnalytics
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.bean.BMSProduceList
import com.example.ad_lib.sdk.bean.SplashIdBean
import com.example.ad_lib.sdk.bean.SplashIdList
import com.example.ad_lib.sdk.bean.WCallback
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit

object RemoteConfig {

    /**
     * Checked first in fetchRemoteConfig and set just before enqueueing, so further calls return
     * early once a request is in flight; nothing in this object resets it.
     */
    var fetchStarted = false
    var fetchFailed = false
    var lastFetchTime: Long = 0
    /**
     * Connect, write and read are each limited to 5 s, and the whole call to 10 s; the config
     * fetch and the IP lookup share this client.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .writeTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .callTimeout(10, TimeUnit.SECONDS)
        .build()
    var assetConfigCache: String? = null
    var callback: WCallback? = null
    var onlineConfig: String? = null
    var fetchRetries = 0.0

    /**
     * The initial values of these fields match the defaults that applyConfig restores when a key
     * is missing or malformed, so a field reads the same before any config as after a bad one.
     */
    var timeoutSeconds = 60
    var interstitialId = ""
    var bannerRefreshSeconds = 0
    var bannerId = ""
    var nativeAdUnitId = ""
    var nativeRefreshSeconds = 0
    var channels = arrayOf<String>()
    var rate = 0
    var splashMode = 1
    var logLevel = 0
    var enabledFlags = arrayOf(1, 0, 0, 0)
    var splashRules = arrayOf(0, 0, 0, 0, 0, 1, 100)
    var splashIds: ArrayList<SplashIdBean>? = null
    var levels = arrayOf(1)
    val productPrices = HashMap<String, String>()
    var trackTypes = arrayOf(2)
    var autoTrackFlags = arrayOf(2, 32)

    /**
     * Reads the asset once and joins its lines with no separator between them. If an IOException
     * occurs, whatever was read so far is still cached, possibly an empty string, and the asset is
     * never read again.
     */
    fun getAssetConfig(): String? {
        if (assetConfigCache == null) {
            val builder = StringBuilder()
            try {
                val inputStream = SdkManager.getApplication()!!.resources.assets.open(StringDecoder2.decode("", ""))
                val reader = InputStreamReader(inputStream)
                val bufferedReader = BufferedReader(reader)
                while (true) {
                    val line = bufferedReader.readLine() ?: break
                    builder.append(line)
                }
                bufferedReader.close()
                reader.close()
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            assetConfigCache = builder.toString()
        }
        return assetConfigCache
    }

    fun fetchRemoteConfig() {
        if (fetchStarted) return

        // Skip if the last fetch was less than 30 minutes ago
        val now = System.currentTimeMillis()
        // lastFetchTime is only read in this object; at its initial 0 the check passes at once,
        // and with a time set 10 minutes ago the call returns.
        if (now - lastFetchTime < 30 * 60 * 1000L) return

        val sdkConfig = SdkManager.loadConfig()
        val requestConfig = sdkConfig?.requestConfig
        // With no requestConfig nothing is sent and fetchStarted stays false, so a later call can
        // try again.
        if (requestConfig != null) {
            val baseUrl = StringDecoder2.decode("", "")
            val params = HashMap<String, String>()
            val context = SdkManager.getApplication()!!
            params[StringDecoder2.decode("", "")] = try {
                // orEmpty covers a null versionName, and the catch covers a failed lookup; either
                // way the parameter is sent as an empty value.
                context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            params[StringDecoder2.decode("", "")] = requestConfig.app_name.trim()
            // params is a HashMap, so the order of the query parameters in the URL is not fixed.
            val fullUrl = buildUrl(baseUrl, params)

            val logContext = SdkManager.getApplication()!!
            DebugLog.log(
                DebugLog.tag,
                (StringDecoder2.decode("", "") + (try {
                    logContext.packageManager.getPackageInfo(logContext.packageName, 0).versionName
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }) + StringDecoder2.decode("", "") + requestConfig.app_name.trim())
            )

            val request = Request.Builder().url(fullUrl).get().build()
            // Set before enqueue rather than in the callback, so a second call made while this
            // request runs is rejected by the first check.
            fetchStarted = true
            httpClient.newCall(request).enqueue(ConfigFetcher)
        }
    }

    /**
     * Every field is parsed in its own try and builds a fresh JSONObject. A missing or mistyped
     * key resets only that field to its default rather than keeping the earlier value. If
     * configJson is not valid JSON, every block fails and all fields revert, except splashIds,
     * which keeps its previous list.
     */
    fun applyConfig(configJson: String?) {
        if (configJson.isNullOrEmpty()) return
        try {
            timeoutSeconds = JSONObject(configJson).getInt(StringDecoder2.decode("", ""))
        } catch (e: Exception) {
            timeoutSeconds = 60
            e.printStackTrace()
        }

        try {
            interstitialId = JSONObject(configJson).getString(StringDecoder2.decode("", ""))
        } catch (e: Exception) {
            interstitialId = ""
            e.printStackTrace()
        }
        // Only a non-empty id is registered; an empty one leaves any entry added by an earlier
        // call in pendingBanners.
        if (interstitialId.isNotEmpty()) {
            SplashBannerManager.pendingBanners.put(StringDecoder2.decode("", ""),
                AdConfigBean(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), interstitialId))
        }
        try {
            bannerRefreshSeconds = JSONObject(configJson).getInt(StringDecoder2.decode("", ""))
        } catch (e: Exception) {
            bannerRefreshSeconds = 0
            e.printStackTrace()
        }

        try {
            bannerId = JSONObject(configJson).getString(StringDecoder2.decode("", ""))
        } catch (e: Exception) {
            bannerId = ""
            e.printStackTrace()
        }
        if (bannerId.isNotEmpty()) {
            SplashBannerManager.pendingBanners.put(StringDecoder2.decode("", ""),
                AdConfigBean(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), bannerId))
        }
        try {
            nativeAdUnitId = JSONObject(configJson).getString(StringDecoder2.decode("", ""))
        } catch (e: Exception) {
            nativeAdUnitId = ""
            e.printStackTrace()
        }
        try {
            nativeRefreshSeconds = JSONObject(configJson).getInt(StringDecoder2.decode("", ""))
        } catch (e: Exception) {
            nativeRefreshSeconds = 0
            e.printStackTrace()
        }
        try {
            val jsonArray = JSONObject(configJson).getJSONArray(StringDecoder2.decode("", ""))
            channels = Array(jsonArray.length()) { i -> jsonArray.getString(i) }
        } catch (e: Exception) {
            channels = arrayOf()
            e.printStackTrace()
        }

        try {
            rate = JSONObject(configJson).getInt(StringDecoder2.decode("", ""))
        } catch (e: Exception) {
            rate = 0
            e.printStackTrace()
        }
        val countries = ConsentDialog.labels

        val countryCode = Preferences.getInstance().preferences!!.getString(StringDecoder2.decode("", ""), "")
        val cachedLookup = Preferences.getInstance().preferences!!.getString(StringDecoder2.decode("", ""), "")

        // A stored lookup result is only logged. Otherwise an IP lookup starts if
        // ConsentDialog.shown is false, and that flag is set before enqueueing so repeated
        // applyConfig calls start no second lookup while it stays set.
        if (!TextUtils.isEmpty(cachedLookup)) {
            DebugLog.log(DebugLog.tag, StringDecoder2.decode("", "") + cachedLookup + StringDecoder2.decode("", "") + countryCode)
        }
        else if (!ConsentDialog.shown) {
            ConsentDialog.shown = true
            val url = buildUrl(StringDecoder2.decode("", ""), HashMap())
            val request = Request.Builder().url(url).get().build()
            httpClient.newCall(request).enqueue(IpLookupCallback())
        }
        try {
            splashMode = JSONObject(configJson).getInt(StringDecoder2.decode("", ""))
        } catch (e: Exception) {
            splashMode = 1
            e.printStackTrace()
        }

        try {
            logLevel = JSONObject(configJson).getInt(StringDecoder2.decode("", ""))
        } catch (e: Exception) {
            logLevel = 0
            e.printStackTrace()
        }

        try {
            val jsonArray = JSONObject(configJson).getJSONArray(StringDecoder2.decode("", ""))
            enabledFlags = Array(jsonArray.length()) { i -> jsonArray.getInt(i) }
        } catch (e: Exception) {
            enabledFlags = arrayOf(1, 0, 0, 0)
            e.printStackTrace()
        }

        try {
            val jsonArray = JSONObject(configJson).getJSONArray(StringDecoder2.decode("", ""))
            splashRules = Array(jsonArray.length()) { i -> jsonArray.getInt(i) }
        } catch (e: Exception) {
            splashRules = arrayOf(0, 0, 0, 0, 0, 1, 100)
            e.printStackTrace()
        }

        try {
            val idsJson = JSONObject(configJson).getJSONArray(StringDecoder2.decode("", "")).toString()
            val idsList = try {
                // The shared Gson is created lazily under a class lock, so concurrent callers
                // create it only once.
                synchronized(GsonHolder::class.java) {
                    if (GsonHolder.gson == null) {
                        GsonHolder.gson = GsonBuilder().create()
                    }
                    GsonHolder.gson!!
                }.fromJson(idsJson, SplashIdList::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                null
            }

            // When the parsed list is null or empty, splashIds keeps its earlier value instead of
            // being cleared.
            if (!idsList.isNullOrEmpty()) {
                val pairs = ArrayList<SplashIdBean>()
                for (pair in idsList) {
                    // Only two-element entries are used; the first must be a String parseable as a
                    // float and the second a String. For example ["0.5","abc"] becomes
                    // SplashIdBean(0.5, "abc"), and other sizes are skipped.
                    if (pair.size == 2) {
                        // A non-String element or an unparseable number throws here; the outer
                        // catch then leaves splashIds unchanged.
                        val weight = (pair[0] as String).toFloat()
                        val id = pair[1] as String
                        pairs.add(SplashIdBean(weight, id))
                    }
                }
                pairs.sortWith(SplashIdComparator())
                splashIds = pairs
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val jsonArray = JSONObject(configJson).getJSONArray(StringDecoder2.decode("", ""))
            levels = Array(jsonArray.length()) { i -> jsonArray.getInt(i) }
        } catch (e: Exception) {
            levels = arrayOf(1)
            e.printStackTrace()
        }

        try {
            val jsonArray = JSONObject(configJson).getJSONArray(StringDecoder2.decode("", ""))
            trackTypes = Array(jsonArray.length()) { i -> jsonArray.getInt(i) }
        } catch (e: Exception) {
            trackTypes = arrayOf(2)
            e.printStackTrace()
        }

        try {
            val productsJson = JSONObject(configJson).getJSONArray(StringDecoder2.decode("", "")).toString()
            val products: BMSProduceList? = GsonHolder.fromJson(productsJson, BMSProduceList::class.java)
            // The map is cleared before filling, so products dropped from the config disappear. A
            // repeated productId keeps the last price, and a parse failure leaves the map empty.
            productPrices.clear()
            if (products != null && products.isNotEmpty()) {
                for (product in products) {
                    productPrices.put(product.productId, product.dollar_price)
                }
            }
            DebugLog.log(DebugLog.tag, StringDecoder2.decode("", "") + Gson().toJson(productPrices))
        } catch (e: Exception) {
            DebugLog.log(DebugLog.tag, StringDecoder2.decode("", "") + e.message)
            productPrices.clear()
            e.printStackTrace()
        }

        try {
            val jsonArray = JSONObject(configJson).getJSONArray(StringDecoder2.decode("", ""))
            autoTrackFlags = Array(jsonArray.length()) { i -> jsonArray.getInt(i) }
        } catch (e: Exception) {
            autoTrackFlags = arrayOf(2, 32)
            e.printStackTrace()
        }

        if (ThinkingAnalyticsHelper.enabled) {
            // Logging is on if the SDK is in debug mode or the config's logLevel is exactly 1.
            TDAnalytics.enableLog(SdkManager.debugMode || logLevel == 1)
        }

        if (ThinkingAnalyticsHelper.enabled) {
            // -1 marks "no flag yet", and the values are ORed together: the default [2, 32] gives
            // 2 or 32 = 34. An empty array leaves -1, which is then passed to enableAutoTrack as
            // is.
            var combinedFlags = -1
            for (flag in autoTrackFlags) {
                combinedFlags = if (combinedFlags == -1) flag else combinedFlags or flag
            }
            DebugLog.log(DebugLog.tag, StringDecoder2.decode("", "") + combinedFlags)
            TDAnalytics.enableAutoTrack(combinedFlags)
        }
    }

    /**
     * Each parameter is appended as key, separator, value and trailing separator, with no URL
     * encoding.
     */
    fun buildUrl(base: String, params: HashMap<String, String>): String {
        val sb = StringBuilder()
        sb.append(base).append("?")
        if (params.isNotEmpty()) {
            for (key in params.keys) {
                sb.append(key).append(StringDecoder2.decode("", "")).append(params[key]).append(StringDecoder2.decode("", ""))
            }
        }
        // Drops the last character. With no params that is the "?", giving just base; otherwise it
        // is the trailing separator after the last value.
        sb.deleteCharAt(sb.length - 1)
        return sb.toString()
    }
}
