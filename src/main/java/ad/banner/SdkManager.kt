/*
 * Coordinates app-wide startup of analytics, attribution, billing and ad networks, and decides
 * whether and which interstitial, reward video or banner is shown. init(application) must run
 * first: it stores the Application, loads and caches the bundled JSON config, starts network
 * monitoring and analytics, registers the lifecycle observer and builds the billing session, then
 * posts reportStartup. initAds runs later, once an Activity is available; it fills the banner slot
 * table, starts the ad sources and sets sdkReady, which every show and hide entry point checks.
 * All state lives in mutable fields of this object, which are shared between main-thread posts and
 * IO coroutines without locking. Only the shared Gson instance is guarded by a lock.
 */
package ad.banner

import ad.base.AdSource
import ad.billing.BillingErrorHandler
import ad.billing.BillingSession
import ad.billing.PurchaseTracker
import ads.LevelPlayAds
import ads.banner.AdMobAds
import app.network.NetworkMonitor
import app.remote.RemoteConfig
import app.support.AdIdFetcher
import app.support.DebugLog
import app.support.EventType
import app.support.GsonHolder
import app.support.MainDispatcher
import app.support.PreferenceStore
import app.support.ThinkingAnalyticsHelper
import app.ui.LoadingDialog
import review.ReviewHelper
import Strings.StringDecoder
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import cn.thinkingdata.analytics.TDAnalytics
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.example.ad_lib.R
import com.example.ad_lib.ad.SplashManager
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.bean.AdConfigBean
import com.example.ad_lib.sdk.bean.BusinessBean
import com.example.ad_lib.sdk.bean.SDKConfig
import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.SoftReference
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

object SdkManager {

    /**
     * Stays null until loadConfig runs; it is then rebuilt from seven fixed decoded entries plus
     * each non-empty trimmed entry of config.fool that is not already present.
     */
    var enabledChannels: ArrayList<String>? = null
    /**
     * A SoftReference keeps this object from pinning an Activity; every reader checks get() for
     * null, and initAds and showLoadingDialog do nothing when it is empty.
     */
    var currentActivityRef = SoftReference<Activity>(null)
    /**
     * Every result and failure is reported through safe calls, so while this is null notifications
     * are dropped; attributionPending records an attribution that arrived during that time.
     */
    @JvmField var callBack: WCommercialSDKCallBack? = null
    /**
     * Rebuilt by showLoadingDialog whenever the current Activity differs from the one the dialog
     * was created for.
     */
    var loadingDialog: LoadingDialog? = null
    /**
     * Set by initFirebaseMessage; when it is non-null, initAds may request a runtime permission on
     * API 33 and above.
     */
    var pendingIntent: Intent? = null
    internal lateinit var application: Application
    /**
     * Latest Adjust attribution, written by both the initial fetch callback and the change
     * listener; getAttributionChannel and fetchAdid read it.
     */
    @JvmField var attribution: AdjustAttribution? = null
    /**
     * At most one timer is kept; startAttributionTimer cancels the previous one, and both
     * attribution callbacks cancel it once data arrives.
     */
    var attributionTimer: AttributionTimer? = null
    /**
     * Chooses the Adjust log level in initAdjust: DEBUG when true, SUPPRESS otherwise.
     */
    var debugMode: Boolean = false
    var enabled = false
    var adjustInitialized = false
    @JvmField var attributionPending = false
    /**
     * Set once by initAds after config and Activity are both present; until then show requests
     * fail through the callback and banner calls are ignored.
     */
    var sdkReady = false
    /**
     * Set before the config is loaded, so an init that finds no config still blocks later init
     * calls from retrying.
     */
    var initialized = false
    /**
     * Cache for the parsed asset; loadConfig only reads the asset while this is null, so a failed
     * parse is attempted again on the next call.
     */
    var config: SDKConfig? = null
    /**
     * Wall-clock millis of the last request that passed the 800 ms throttle in showRewardVideo and
     * showInterstitialAd.
     */
    var lastRewardTime = 0L
    var lastInterstitialTime = 0L
    var lastPlayTime = 0L


    /**
     * Runs on the MainDispatcher executor at the end of init, after billing and analytics setup;
     * it zeroes two counters and then fetches remote config.
     */
    fun reportStartup() {
        // PreferenceStore.putInt takes the value first and the key second, here and on the next
        // calls.
        PreferenceStore.getInstance().putInt(0, StringDecoder.decode("", ""))
        val store = PreferenceStore.getInstance()
        // KEY_SHOW_COUNT is the counter that showInterstitialAd compares with the fourth remote
        // flag, so resetting it here restarts that cap on every init.
        store.putInt(0, PreferenceStore.KEY_SHOW_COUNT)
        val startMsg = StringDecoder.decode("", "")
        DebugLog.log(DebugLog.tag, startMsg)
        RemoteConfig.fetchRemoteConfig()
    }

    /**
     * The Application is stored before the initialized check, so a repeated call only replaces
     * that reference and does nothing else.
     */
    fun init(application: Application) {
        this.application = application
        if (initialized) { return }
        val initAppTime = System.currentTimeMillis()
        initialized = true
        val ctx = getApplication()
        // The advertising id fetch runs on the IO dispatcher in parallel and is not awaited;
        // nothing below depends on its result.
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) { AdIdFetcher(ctx, kotlin.jvm.internal.Ref.ObjectRef()).fetch() }
        // loadConfig reads assets through getApplication, which depends on the field assigned at
        // the top of this method.
        loadConfig()
        if (config == null) {
            val initFail = StringDecoder.decode("", "")
            DebugLog.log(DebugLog.tag, initFail)
            return
        }
        val initSuccess = StringDecoder.decode("", "")
        val googleVersion = getApplication().getString(R.string.wonder_os_google_version)
        val initSuccessMsg = initSuccess + googleVersion
        DebugLog.log(DebugLog.tag, initSuccessMsg)
        NetworkMonitor.startMonitoring()
        if (config != null) {
            ThinkingAnalyticsHelper.init(getApplication(), config!!.thConfig)
            if (ThinkingAnalyticsHelper.enabled) {
                val autoTrackFlags = RemoteConfig.autoTrackFlags
                // Merges every remote auto-track flag with bitwise OR; -1 marks that no flag has
                // been seen yet. For example [1, 2, 8] gives 1, then 3, then 11. An empty list
                // leaves -1, which is passed to enableAutoTrack unchanged.
                var autoTrackFlag = -1
                for (flag in autoTrackFlags) {
                    if (autoTrackFlag == -1) { autoTrackFlag = flag } else { autoTrackFlag = autoTrackFlag or flag }
                }
                val autoTrackLog = StringDecoder.decode("", "") + autoTrackFlag
                DebugLog.log(DebugLog.tag, autoTrackLog)
                TDAnalytics.enableAutoTrack(autoTrackFlag)
            }
        }
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        // SplashManager receives process-level lifecycle events from here on.
        lifecycle.addObserver(SplashManager)
        val gpConfig = config?.gpConfig
        // Billing is set up only when the config has a gpConfig block, no session was built
        // before, and isNeedPurchase is true; each other case just logs.
        if (gpConfig == null) {
            DebugLog.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        } else if (!PurchaseTracker.trackingEnabled) {
            if (!gpConfig.isNeedPurchase) {
                DebugLog.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            } else {
                // For each product kind, the trimmed dollar price is stored in skuPrices under the
                // productId as given, while the id list receives the trimmed id.
                val consumeIds = ArrayList<String>()
                val consumables = gpConfig.consumableIds
                if (consumables != null) {
                    for (consumable in consumables) {
                        val pid = consumable.productId
                        val price = consumable.dollar_price.trim()
                        PurchaseTracker.skuPrices[pid] = price
                        consumeIds.add(consumable.productId.trim())
                    }
                }
                val nonConsumeIds = ArrayList<String>()
                val nonConsumables = gpConfig.nonConsumableIds
                if (nonConsumables != null) {
                    for (nonConsumable in nonConsumables) {
                        val npid = nonConsumable.productId
                        val nprice = nonConsumable.dollar_price.trim()
                        PurchaseTracker.skuPrices[npid] = nprice
                        nonConsumeIds.add(nonConsumable.productId.trim())
                    }
                }
                // When neither consumable nor non-consumable ids exist, a decoded name is flagged
                // true in skuNames; subscriptions get the same treatment below when none are
                // configured.
                if (consumeIds.isEmpty() && nonConsumeIds.isEmpty()) {
                    PurchaseTracker.skuNames[StringDecoder.decode("", "")] = true
                }
                val subIds = ArrayList<String>()
                val subscriptions = gpConfig.subscribeIds
                if (subscriptions != null) {
                    for (sub in subscriptions) {
                        val spid = sub.productId
                        val sprice = sub.dollar_price.trim()
                        PurchaseTracker.skuPrices[spid] = sprice
                        subIds.add(sub.productId.trim())
                    }
                }
                if (subIds.isEmpty()) {
                    PurchaseTracker.skuNames[StringDecoder.decode("", "")] = true
                }
                // The license key is trimmed when present and may be passed as null.
                val session = BillingSession(application, gpConfig.license_key?.trim())
                session.consumableIds = consumeIds
                session.nonConsumableIds = nonConsumeIds
                session.subscriptionIds = subIds
                session.autoConnect = true
                session.queryPurchases = true
                session.acknowledgeOnPurchase = true
                // build() yields the billing callback that PurchaseTracker keeps; its error
                // handler is given only the non-consumable ids.
                val callback = session.build()
                PurchaseTracker.billingCallback = callback
                callback.errorHandler = BillingErrorHandler(nonConsumeIds)
                // Setting this flag keeps a later pass through init from building a second billing
                // session.
                PurchaseTracker.trackingEnabled = true
            }
        }
        // Posted rather than called inline, so the counter reset and the remote config fetch run
        // after the setup above has finished.
        MainDispatcher.executor.execute { reportStartup() }
    }

    /**
     * Throws UninitializedPropertyAccessException if init has never run, because application is
     * lateinit.
     */
    fun getApplication(): Application { return application }

    fun launchReview(activity: Activity) { ReviewHelper.requestReview(activity) }

    /**
     * Returns the tail of attribution.creative after the last occurrence of a decoded delimiter. A
     * null attribution, an empty creative or an empty tail each return a decoded default. If the
     * delimiter is absent, substringAfterLast returns the whole creative; for delimiter d, "x" + d
     * + "y" yields "y", and "x" + d yields an empty tail and so the default.
     */
    fun getAttributionChannel(): String {
        val attr = attribution
        if (attr == null) {
            val missingLog = StringDecoder.decode("", "")
            DebugLog.log(DebugLog.tag, missingLog)
            return StringDecoder.decode("", "")
        }
        val creative = attr.creative ?: ""
        if (TextUtils.isEmpty(creative)) { return StringDecoder.decode("", "") }
        val name = creative.substringAfterLast(StringDecoder.decode("", ""))
        if (TextUtils.isEmpty(name)) { return StringDecoder.decode("", "") }
        return name
    }

    fun removeBanner() { SplashBannerManager.removeBanner() }

    /**
     * Always logs; the removal is posted to the main thread only after initAds has set sdkReady.
     */
    fun hideBanner() {
        val bgLog = StringDecoder.decode("", "")
        DebugLog.log(DebugLog.tag, bgLog)
        if (sdkReady) { MainDispatcher.post { removeBanner() } }
    }

    @JvmStatic
    fun hideLoading() {
        MainDispatcher.post { dismissLoading() }
    }

    fun dismissLoading() { loadingDialog?.dismiss() }

    /**
     * Returns without doing anything if no config is loaded. Otherwise it registers the change
     * listener before initSdk, fetches the current attribution once, and arms the fallback timer
     * whether or not that fetch ever answers.
     */
    fun initAdjust() {
        val cfg = config
        if (cfg == null) return
        // The token from the config is trimmed before use; the environment name is a decoded
        // constant.
        val token = cfg.ajConfig.token.trim()
        val environment = StringDecoder.decode("", "")
        val adjustConfig = AdjustConfig(getApplication(), token, environment)
        if (debugMode) { adjustConfig.setLogLevel(LogLevel.DEBUG) } else { adjustConfig.setLogLevel(LogLevel.SUPPRESS) }
        adjustConfig.setOnAttributionChangedListener { onAttributionChanged(it) }
        Adjust.initSdk(adjustConfig)
        adjustInitialized = true
        Adjust.getAttribution { onAttributionReceived(it) }
        scheduleAttributionTimer()
    }

    /**
     * Gates an interstitial request through a throttle, a persisted request counter and four
     * remote flags before handing off to showFirstReadyInterstitial. Each rejection after the
     * throttle calls onInterstitialShowFail, tracks AD_SHOW_FAIL with value 2 and logs the same
     * message.
     */
    fun showInterstitialAd() {
        // A second call within 800 ms is dropped silently, with no callback and no counter change.
        if (System.currentTimeMillis() - lastInterstitialTime < 800L) {
            val throttled = StringDecoder.decode("", "")
            DebugLog.log(DebugLog.tag, throttled)
            return
        }
        // The timestamp moves before the remaining checks, so a request rejected later still opens
        // a new 800 ms window.
        lastInterstitialTime = System.currentTimeMillis()
        val requested = StringDecoder.decode("", "")
        DebugLog.log(DebugLog.tag, requested)
        ThinkingAnalyticsHelper.trackEventWithValue(EventType.AD_REQUEST, 2)
        val store = PreferenceStore.getInstance()
        val countKey = StringDecoder.decode("", "")
        // The counter is incremented and persisted before sdkReady is checked, so every request
        // that passes the throttle counts, including those that fail afterwards.
        val count = store.preferences.getInt(countKey, 0) + 1
        PreferenceStore.getInstance().putInt(count, StringDecoder.decode("", ""))
        if (sdkReady) {
            val flags = RemoteConfig.enabledFlags
            val flagLog = StringDecoder.decode("", "") + Gson().toJson(flags)
            DebugLog.log(DebugLog.tag, flagLog)
            // At least four flags are needed. f0 of 0 turns interstitials off, f1 is the first
            // request number allowed, f2 is the spacing after that, and f3 caps the KEY_SHOW_COUNT
            // value; a zero f1, f2 or f3 disables that check.
            if (flags.size >= 4) {
                val f0 = flags[0]
                val f1 = flags[1]
                val f2 = flags[2]
                val f3 = flags[3]
                if (f0 == 0) {
                    val msg0 = StringDecoder.decode("", "")
                    callBack?.onInterstitialShowFail(msg0)
                    ThinkingAnalyticsHelper.trackEventWithValue(EventType.AD_SHOW_FAIL, 2)
                    DebugLog.log(DebugLog.tag, msg0)
                    return
                }
                // Example with f1 = 3 and f2 = 2: counts 1 and 2 fail here, count 3 gives (3 - 3)
                // % 2 = 0 and passes, count 4 gives 1 and fails, count 5 passes. With f1 = 0 and
                // f2 = 3, counts 3, 6 and 9 pass.
                if (f1 == 0 || count >= f1) {
                    if (f2 == 0 || (count - f1) % f2 == 0) {
                        if (f3 == 0) {
                            // The loading dialog is posted first and the ad selection is posted
                            // after it, so the dialog is queued ahead of the show attempt.
                            showLoading()
                            MainDispatcher.post { showFirstReadyInterstitial() }
                            return
                        }
                        // KEY_SHOW_COUNT is reset to 0 by reportStartup; the request passes while
                        // it stays below f3.
                        val shownCount = store.preferences.getInt(PreferenceStore.KEY_SHOW_COUNT, 0)
                        if (shownCount < f3) {
                            showLoading()
                            MainDispatcher.post { showFirstReadyInterstitial() }
                            return
                        }
                        val msg5 = StringDecoder.decode("", "")
                        callBack?.onInterstitialShowFail(msg5)
                        ThinkingAnalyticsHelper.trackEventWithValue(EventType.AD_SHOW_FAIL, 2)
                        DebugLog.log(DebugLog.tag, msg5)
                        return
                    } else {
                        // The remainder is recomputed only to build the failure message, which
                        // includes it together with f2.
                        val mod = (count - f1) % f2
                        val msg2 = StringDecoder.decode("", "") + mod + StringDecoder.decode("", "") + f2
                        callBack?.onInterstitialShowFail(msg2)
                        ThinkingAnalyticsHelper.trackEventWithValue(EventType.AD_SHOW_FAIL, 2)
                        DebugLog.log(DebugLog.tag, msg2)
                        return
                    }
                } else {
                    val msg1 = StringDecoder.decode("", "") + count +
                        StringDecoder.decode("", "") + f1
                    callBack?.onInterstitialShowFail(msg1)
                    ThinkingAnalyticsHelper.trackEventWithValue(EventType.AD_SHOW_FAIL, 2)
                    DebugLog.log(DebugLog.tag, msg1)
                    return
                }
            } else {
                val msgParse = StringDecoder.decode("", "")
                callBack?.onInterstitialShowFail(msgParse)
                ThinkingAnalyticsHelper.trackEventWithValue(EventType.AD_SHOW_FAIL, 2)
                DebugLog.log(DebugLog.tag, msgParse)
                return
            }
        } else {
            val msgNotInit = StringDecoder.decode("", "")
            callBack?.onInterstitialShowFail(msgNotInit)
            ThinkingAnalyticsHelper.trackEventWithValue(EventType.AD_SHOW_FAIL, 2)
            DebugLog.log(DebugLog.tag, msgNotInit)
            return
        }
    }

    /**
     * Picks the first ready interstitial by walking RemoteConfig.levels twice. The first pass maps
     * each level through KeyCodes.idToKey, skips names equal to a decoded key, and shows the first
     * name that AdLoadManager reports ready. The second pass goes through every level again,
     * reaches the ad source in activeBanners through its pendingBanners bean, and shows the first
     * one whose isReady() is true. If both passes fail, or the list is empty, the callback and
     * analytics are told and the loading dialog is hidden.
     */
    fun showFirstReadyInterstitial() {
        val levels = RemoteConfig.levels
        val levelsLog = StringDecoder.decode("", "") + Gson().toJson(levels)
        DebugLog.log(DebugLog.tag, levelsLog)
        var shown = false
        if (levels.isNotEmpty()) {
            for (level in levels) {
                val business = KeyCodes.idToKey(level)
                // A name equal to this decoded key never takes part in the first pass; only the
                // second pass can show it.
                if (StringDecoder.decode("", "") != business) {
                    val ready = AdLoadManager.isAdReady(business)
                    if (ready) {
                        val readyLog = Signer.sign("", "", StringBuilder().append(StringDecoder.decode("", "")).append(business))
                        DebugLog.log(DebugLog.tag, readyLog)
                        AdLoadManager.notifyAd(business, StringDecoder.decode("", ""))
                        shown = true
                        break
                    } else {
                        val notReadyLog = Signer.sign("", "", StringBuilder().append(StringDecoder.decode("", "")).append(business))
                        DebugLog.log(DebugLog.tag, notReadyLog)
                    }
                } else {
                    val toAdmodLog = Signer.sign("", "", StringBuilder().append(StringDecoder.decode("", "")).append(business))
                    DebugLog.log(DebugLog.tag, toAdmodLog)
                    continue
                }
            }
            if (!shown) {
                for (level in levels) {
                    val business = KeyCodes.idToKey(level)
                    // A level with no pendingBanners entry looks up a null business, and its
                    // active source is then treated as not ready.
                    val adBean = SplashBannerManager.pendingBanners[business]
                    if (SplashBannerManager.activeBanners.containsKey(adBean?.business)) {
                        val activeAd = SplashBannerManager.activeBanners[adBean?.business]
                        val adReady = activeAd?.isReady() ?: false
                        if (adReady) {
                            val backupReadyLog = Signer.sign("", "", StringBuilder().append(StringDecoder.decode("", "")).append(business))
                            DebugLog.log(DebugLog.tag, backupReadyLog)
                            AdLoadManager.showOrLoadAd(business, StringDecoder.decode("", ""))
                            shown = true
                            break
                        }
                    }
                }
                if (!shown) {
                    val noReadyMsg = StringDecoder.decode("", "")
                    DebugLog.log(DebugLog.tag, noReadyMsg)
                    callBack?.onInterstitialShowFail(noReadyMsg)
                    val failType = EventType.AD_SHOW_FAIL
                    if (ThinkingAnalyticsHelper.enabled) {
                        val props = JSONObject()
                        try {
                            // the value is tracked only for the event type at ordinal 5
                            if (failType.ordinal == 5) {
                                props.put(StringDecoder.decode("", ""), 2)
                                // If the analytics SDK object is missing, it is initialised on
                                // demand from the cached config, preferring the current Activity
                                // over the Application; any exception is printed and the event is
                                // then sent only if an SDK object exists.
                                if (ThinkingAnalyticsHelper.sdk == null) {
                                    try {
                                        val cfg = loadConfig()
                                        val th = cfg?.thConfig
                                        if (th != null) {
                                            val act = currentActivityRef.get()
                                            if (act != null) { ThinkingAnalyticsHelper.init(act, th) } else {
                                                ThinkingAnalyticsHelper.init(getApplication(), th)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                // The event is dropped when the helper is disabled after that
                                // attempt, because a null sdk makes the track call a no-op.
                                val sdk: ThinkingAnalyticsSDK? = if (!ThinkingAnalyticsHelper.enabled) { null } else { ThinkingAnalyticsHelper.sdk }
                                sdk?.track(StringDecoder.decode("", ""), props)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // On these failure paths the loading dialog posted by showInterstitialAd is
                    // dismissed here.
                    hideLoading()
                }
            }
        } else {
            val levelsNotInit = StringDecoder.decode("", "")
            DebugLog.log(DebugLog.tag, levelsNotInit)
            callBack?.onInterstitialShowFail(levelsNotInit)
            val failType = EventType.AD_SHOW_FAIL
            if (ThinkingAnalyticsHelper.enabled) {
                val props = JSONObject()
                try {
                    // the value is tracked only for the event type at ordinal 5
                    if (failType.ordinal == 5) {
                        props.put(StringDecoder.decode("", ""), 2)
                        if (ThinkingAnalyticsHelper.sdk == null) {
                            try {
                                val cfg = loadConfig()
                                val th = cfg?.thConfig
                                if (th != null) {
                                    val act = currentActivityRef.get()
                                    if (act != null) { ThinkingAnalyticsHelper.init(act, th) } else {
                                        ThinkingAnalyticsHelper.init(getApplication(), th)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        val sdk: ThinkingAnalyticsSDK? = if (!ThinkingAnalyticsHelper.enabled) { null } else { ThinkingAnalyticsHelper.sdk }
                        sdk?.track(StringDecoder.decode("", ""), props)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            hideLoading()
        }
        // checkCute runs on the IO dispatcher after every selection attempt, whether or not an ad
        // was shown.
        CoroutineScope(Dispatchers.IO).launch { checkCute() }
    }

    /**
     * Must run on the main thread, which showLoading ensures by posting it. The dialog is reused
     * only while it belongs to the current Activity and is shown only when not already visible;
     * any exception is printed and swallowed.
     */
    fun showLoadingDialog() {
        try {
            val activity = currentActivityRef.get()
            if (activity != null) {
                if (loadingDialog == null || loadingDialog?.activity != activity) { loadingDialog = LoadingDialog(R.style.loading_dialog, activity) }
                if (loadingDialog != null && loadingDialog?.isShowing == false) { loadingDialog?.show() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showLoading() {
        MainDispatcher.post { showLoadingDialog() }
    }

    /**
     * Same 800 ms throttle as interstitials, but with no counter or remote flag gating. Requests
     * and failures are tracked through trackIntegerEvent with value 1.
     */
    fun showRewardVideo() {
        if (System.currentTimeMillis() - lastRewardTime < 800L) {
            val throttled = StringDecoder.decode("", "")
            DebugLog.log(DebugLog.tag, throttled)
            return
        }
        lastRewardTime = System.currentTimeMillis()
        val requested = StringDecoder.decode("", "")
        DebugLog.log(DebugLog.tag, requested)
        ThinkingAnalyticsHelper.trackIntegerEvent(EventType.AD_REQUEST, 1)
        if (sdkReady) {
            showLoading()
            MainDispatcher.post { showFirstReadyRewardVideo() }
        } else {
            val notInit = StringDecoder.decode("", "")
            callBack?.onRewardVideoShowFail(notInit)
            ThinkingAnalyticsHelper.trackIntegerEvent(EventType.AD_SHOW_FAIL, 1)
            DebugLog.log(DebugLog.tag, notInit)
        }
    }

    /**
     * Same two-pass selection as showFirstReadyInterstitial, driven by RemoteConfig.trackTypes and
     * reporting through onRewardVideoShowFail with value 1. notShown starts true and is cleared by
     * the first pass or the second pass once an ad is handed off.
     */
    fun showFirstReadyRewardVideo() {
        val flags = RemoteConfig.trackTypes
        val flagLog = StringDecoder.decode("", "") + Gson().toJson(flags)
        DebugLog.log(DebugLog.tag, flagLog)
        var notShown = true
        if (flags.isNotEmpty()) {
            for (flag in flags) {
                val business = KeyCodes.idToKey(flag)
                // Names equal to this decoded key are skipped in the first pass and only reach the
                // second pass.
                if (StringDecoder.decode("", "") != business) {
                    val ready = AdLoadManager.isAdReady(business)
                    if (ready) {
                        val readyLog = Signer.sign("", "", StringBuilder().append(StringDecoder.decode("", "")).append(business))
                        DebugLog.log(DebugLog.tag, readyLog)
                        AdLoadManager.notifyAd(business, StringDecoder.decode("", ""))
                        notShown = false
                        break
                    } else {
                        val notReadyLog = Signer.sign("", "", StringBuilder().append(StringDecoder.decode("", "")).append(business))
                        DebugLog.log(DebugLog.tag, notReadyLog)
                    }
                } else {
                    val toAdmodLog = Signer.sign("", "", StringBuilder().append(StringDecoder.decode("", "")).append(business))
                    DebugLog.log(DebugLog.tag, toAdmodLog)
                    continue
                }
            }
            if (notShown) {
                for (flag in flags) {
                    val business = KeyCodes.idToKey(flag)
                    // The bean's business, not the level's mapped name, is the key looked up in
                    // activeBanners.
                    val adBean = SplashBannerManager.pendingBanners[business]
                    if (SplashBannerManager.activeBanners.containsKey(adBean?.business)) {
                        val activeAd = SplashBannerManager.activeBanners[adBean?.business]
                        val adReady = activeAd?.isReady() ?: false
                        if (adReady) {
                            val backupReadyLog = Signer.sign("", "", StringBuilder().append(StringDecoder.decode("", "")).append(business))
                            DebugLog.log(DebugLog.tag, backupReadyLog)
                            AdLoadManager.showOrLoadAd(business, StringDecoder.decode("", ""))
                            notShown = false
                            break
                        }
                    }
                }
                if (notShown) {
                    val noReadyMsg = StringDecoder.decode("", "")
                    DebugLog.log(DebugLog.tag, noReadyMsg)
                    callBack?.onRewardVideoShowFail(noReadyMsg)
                    val failType = EventType.AD_SHOW_FAIL
                    if (ThinkingAnalyticsHelper.enabled) {
                        val props = JSONObject()
                        try {
                            // the value is tracked only for the event type at ordinal 5
                            if (failType.ordinal == 5) {
                                props.put(StringDecoder.decode("", ""), 1)
                                if (ThinkingAnalyticsHelper.sdk == null) {
                                    try {
                                        val cfg = loadConfig()
                                        val th = cfg?.thConfig
                                        if (th != null) {
                                            val act = currentActivityRef.get()
                                            if (act != null) { ThinkingAnalyticsHelper.init(act, th) } else {
                                                ThinkingAnalyticsHelper.init(getApplication(), th)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                val sdk: ThinkingAnalyticsSDK? = if (!ThinkingAnalyticsHelper.enabled) { null } else { ThinkingAnalyticsHelper.sdk }
                                sdk?.track(StringDecoder.decode("", ""), props)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // The loading dialog posted by showRewardVideo is dismissed here only when
                    // neither pass found a ready ad.
                    hideLoading()
                }
            }
        } else {
            val emptyMsg = StringDecoder.decode("", "")
            DebugLog.log(DebugLog.tag, emptyMsg)
            callBack?.onRewardVideoShowFail(emptyMsg)
            val failType = EventType.AD_SHOW_FAIL
            if (ThinkingAnalyticsHelper.enabled) {
                val props = JSONObject()
                try {
                    // the value is tracked only for the event type at ordinal 5
                    if (failType.ordinal == 5) {
                        props.put(StringDecoder.decode("", ""), 1)
                        if (ThinkingAnalyticsHelper.sdk == null) {
                            try {
                                val cfg = loadConfig()
                                val th = cfg?.thConfig
                                if (th != null) {
                                    val act = currentActivityRef.get()
                                    if (act != null) { ThinkingAnalyticsHelper.init(act, th) } else {
                                        ThinkingAnalyticsHelper.init(getApplication(), th)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        val sdk: ThinkingAnalyticsSDK? = if (!ThinkingAnalyticsHelper.enabled) { null } else { ThinkingAnalyticsHelper.sdk }
                        sdk?.track(StringDecoder.decode("", ""), props)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            hideLoading()
        }
        // checkCute is launched on the IO dispatcher at the end of every call, as in the
        // interstitial path.
        CoroutineScope(Dispatchers.IO).launch { checkCute() }
    }

    /**
     * Keeps a single live timer by cancelling any existing one before creating and starting a new
     * one.
     */
    fun startAttributionTimer() {
        if (attributionTimer != null) {
            val restartLog = StringDecoder.decode("", "")
            DebugLog.log(DebugLog.tag, restartLog)
            attributionTimer?.cancel()
        }
        attributionTimer = AttributionTimer()
        attributionTimer?.start()
    }

    /**
     * Creation and start always go through a main-thread post, so the timer is never built on the
     * caller's thread.
     */
    fun scheduleAttributionTimer() {
        val scheduleLog = StringDecoder.decode("", "")
        DebugLog.log(DebugLog.tag, scheduleLog)
        MainDispatcher.post { startAttributionTimer() }
    }

    /**
     * Gathers the campaign, or a decoded default when it is missing or empty, and the channel from
     * getAttributionChannel. Both are read now, before the asynchronous adid request, so
     * setUserProperties receives the values as they stood at call time, and adid may be null.
     */
    fun fetchAdid() {
        val attr = attribution
        val campaignOrDefault: String
        if (attr == null) {
            val missingLog = StringDecoder.decode("", "")
            DebugLog.log(DebugLog.tag, missingLog)
            campaignOrDefault = StringDecoder.decode("", "")
        } else {
            val campaign = attr.campaign ?: ""
            campaignOrDefault = if (TextUtils.isEmpty(campaign)) { StringDecoder.decode("", "") } else { campaign }
        }
        val channel = getAttributionChannel()
        Adjust.getAdid { adid ->
            setUserProperties(campaignOrDefault, channel, adid)
        }
    }

    /**
     * Ignores null. It stores the attribution, stops the fallback timer and starts the
     * user-property upload. The callback is told at once when one is set; otherwise
     * attributionPending is left true for later delivery.
     */
    fun onAttributionReceived(attr: AdjustAttribution?) {
        if (attr == null) return
        val attrReceived = StringDecoder.decode("", "") + attr
        DebugLog.log(DebugLog.tag, attrReceived)
        attribution = attr
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        attributionTimer?.cancel()
        fetchAdid()
        if (callBack != null) {
            attributionPending = false
            callBack?.onAdjustCallBack(true)
        } else {
            attributionPending = true
        }
    }

    /**
     * Reads the config asset only while config is null. Lines are concatenated without separators,
     * which JSON tolerates; an IOException leaves whatever was read so far. Gson returns null for
     * empty input and throws JsonSyntaxException for malformed input, and both cases leave config
     * null.
     */
    fun loadConfig(): SDKConfig? {
        if (config == null) {
            val sb = StringBuilder()
            try {
                val assetNode = getApplication().resources.assets
                val stream = assetNode.open(StringDecoder.decode("", ""))
                val inputStreamReader = InputStreamReader(stream)
                val reader = BufferedReader(inputStreamReader)
                while (true) {
                    val line = reader.readLine() ?: break
                    sb.append(line)
                }
                reader.close()
                inputStreamReader.close()
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val raw = sb.toString()
            var result: SDKConfig? = null
            try {
                // The shared Gson instance is created lazily under a lock on the GsonHolder class,
                // so concurrent first calls create only one.
                val internalGson = synchronized(GsonHolder::class.java) {
                    val cached = GsonHolder.gson
                    if (cached == null) { GsonHolder.gson = GsonBuilder().create() }
                    GsonHolder.gson!!
                }
                result = internalGson.fromJson(raw, SDKConfig::class.java)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
            }
            config = result
            // The channel list is rebuilt on every uncached load, even when parsing produced no
            // config.
            enabledChannels = ArrayList()
            enabledChannels!!.add(StringDecoder.decode("", ""))
            enabledChannels?.add(StringDecoder.decode("", ""))
            enabledChannels?.add(StringDecoder.decode("", ""))
            enabledChannels?.add(StringDecoder.decode("", ""))
            enabledChannels?.add(StringDecoder.decode("", ""))
            enabledChannels?.add(StringDecoder.decode("", ""))
            enabledChannels?.add(StringDecoder.decode("", ""))
            val foolList = config?.fool
            if (foolList != null) {
                if (foolList.isNotEmpty()) {
                    // Empty entries are skipped and duplicates are avoided by comparing the
                    // trimmed entry with the current list.
                    for (item in foolList) {
                        if (!TextUtils.isEmpty(item)) {
                            val enabledList = enabledChannels
                            val enabled = if (enabledList != null) {
                                enabledList.contains(item.trim())
                            } else { false }
                            if (!enabled) {
                                enabledChannels?.add(item.trim())
                            }
                        }
                    }
                }
            }
            // checkFool runs on the IO dispatcher after each uncached load and is not awaited
            // before config is returned.
            CoroutineScope(Dispatchers.IO).launch { checkFool() }
        }
        return config
    }

    /**
     * Calls SplashBannerManager directly with no sdkReady check; showBanner is the gated entry
     * point that posts here.
     */
    fun showBannerNow(location: Int) {
        SplashBannerManager.showBanner(location)
    }

    /**
     * Logs, then posts the review request to the main thread with the Activity the caller passed.
     */
    fun requestReview(activity: Activity) {
        val trackLog = StringDecoder.decode("", "")
        DebugLog.log(DebugLog.tag, trackLog)
        MainDispatcher.post { launchReview(activity) }
    }

    /**
     * Runs its body at most once per process. It returns early without setting sdkReady when
     * config or the current Activity is missing, so a later call can retry. After that it fills
     * the slot table, starts the ad sources and may request a permission.
     */
    fun initAds() {
        if (sdkReady) return
        if (config == null) { loadConfig() }
        val cfg = config
        if (cfg == null) {
            val nullMsg = StringDecoder.decode("", "")
            DebugLog.log(DebugLog.tag, nullMsg)
            return
        }
        val activity = currentActivityRef.get()
        if (activity == null) return
        sdkReady = true
        val initAdsMsg = StringDecoder.decode("", "")
        DebugLog.log(DebugLog.tag, initAdsMsg)
        val banners = SplashBannerManager.pendingBanners
        // The table is cleared and refilled with four fixed slots; the two RemoteConfig slots are
        // added only when their ids are non-empty, using the four-argument constructor that
        // carries the remote id.
        banners.clear()
        banners.put(
            StringDecoder.decode("", ""),
            AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        )
        banners.put(
            StringDecoder.decode("", ""),
            AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        )
        banners.put(
            StringDecoder.decode("", ""),
            AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        )
        banners.put(
            StringDecoder.decode("", ""),
            AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        )
        if (RemoteConfig.bannerId.isNotEmpty()) {
            val bannerId = RemoteConfig.bannerId
            banners.put(
                StringDecoder.decode("", ""),
                AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), bannerId)
            )
        }
        if (RemoteConfig.interstitialId.isNotEmpty()) {
            val interstitialId = RemoteConfig.interstitialId
            banners.put(
                StringDecoder.decode("", ""),
                AdConfigBean(StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""), interstitialId)
            )
        }
        for (entry in banners.entries) {
            val bean = entry.value
            val slotLog = StringDecoder.decode("", "") + bean.business + StringDecoder.decode("", "") + bean.type + "]"
            DebugLog.log(DebugLog.tag, slotLog)
        }
        // Three ad sources are described here; only the first gets a key, taken trimmed from
        // cfg.isAppKey, and the others get an empty key.
        val businessList = arrayListOf(
            BusinessBean(StringDecoder.decode("", ""), cfg.isAppKey.trim()),
            BusinessBean(StringDecoder.decode("", ""), ""),
            BusinessBean(StringDecoder.decode("", ""), "")
        )
        for (biz in businessList) {
            val name = biz.name
            // The name selects LevelPlayAds.instance or AdMobAds; a name that matches neither maps
            // to null and is neither loaded nor registered.
            val ad: AdSource? = if (name == StringDecoder.decode("", "")) {
                LevelPlayAds.instance
            } else if (name == StringDecoder.decode("", "")) {
                AdMobAds
            } else {
                null
            }
            ad?.loadAd(activity, biz.appKey)
            if (ad != null) {
                // Registered under biz.name, which is the key the second pass of the show methods
                // looks up through a bean's business.
                SplashBannerManager.activeBanners.put(biz.name, ad)
            }
        }
        // The permission is requested only when initFirebaseMessage has already stored an intent,
        // the device runs API 33 or later, and the check does not return 0, the value of
        // PERMISSION_GRANTED; 999 is the request code.
        if (pendingIntent != null && Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(activity, StringDecoder.decode("", "")) != 0
        ) {
            val permission = StringDecoder.decode("", "")
            ActivityCompat.requestPermissions(activity, arrayOf(permission), 999)
        }
    }

    /**
     * Updates the stored attribution and stops the timer like onAttributionReceived, but does not
     * upload user properties or notify the callback.
     */
    fun onAttributionChanged(attr: AdjustAttribution?) {
        if (attr == null) return
        val attrReceived = StringDecoder.decode("", "") + attr
        DebugLog.log(DebugLog.tag, attrReceived)
        attribution = attr
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        attributionTimer?.cancel()
    }

    /**
     * Uploads attribution user properties at most once, guarded by a persisted boolean, and only
     * while analytics is enabled. The properties hold the ad set, the channel, the adid when it is
     * non-empty and a fixed decoded value. The flag is written as soon as the properties are
     * built, before the SDK object is checked, so a dropped upload is not repeated.
     */
    fun setUserProperties(adset: String, channel: String, adid: String?) {
        val adidStr = adid ?: ""
        if (ThinkingAnalyticsHelper.enabled) {
            val store = PreferenceStore.getInstance()
            val uploadedKey = StringDecoder.decode("", "")
            val uploaded = store.preferences.getBoolean(uploadedKey, false)
            if (!uploaded) {
                val props = JSONObject()
                try {
                    props.put(StringDecoder.decode("", ""), adset)
                    props.put(StringDecoder.decode("", ""), channel)
                    if (!TextUtils.isEmpty(adidStr)) { props.put(StringDecoder.decode("", ""), adidStr) }
                    props.put(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                    store.putBoolean(true, StringDecoder.decode("", ""))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Same on-demand analytics setup as in the show paths: cached config, current
                // Activity first, exceptions printed.
                if (ThinkingAnalyticsHelper.sdk == null) {
                    try {
                        val cfg = loadConfig()
                        val th = cfg?.thConfig
                        if (th != null) {
                            val act = currentActivityRef.get()
                            if (act != null) { ThinkingAnalyticsHelper.init(act, th) } else {
                                ThinkingAnalyticsHelper.init(getApplication(), th)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val userSetEnabled = ThinkingAnalyticsHelper.enabled
                val userSetSdk: ThinkingAnalyticsSDK? = if (userSetEnabled) { ThinkingAnalyticsHelper.sdk } else { null }
                // user_setOnce only sets properties that have no value yet on the analytics side.
                userSetSdk?.user_setOnce(props)
            }
        }
    }

    /**
     * Always logs; the banner is posted to the main thread only once initAds has set sdkReady.
     */
    fun showBanner(location: Int) {
        val msg = StringDecoder.decode("", "")
        DebugLog.log(DebugLog.tag, msg)
        if (sdkReady) { MainDispatcher.post { showBannerNow(location) } }
    }

    /**
     * Does nothing for a destroyed Activity; the token is requested with postToCallback false, so
     * the result is only logged on failure and never forwarded.
     */
    fun requestFcmTokenIfAlive(activity: Activity) {
        if (activity.isDestroyed) return
        requestFcmToken(false)
    }

    /**
     * Stores the intent for initAds' permission check and delays the token request by 1800 ms on
     * the main handler.
     */
    fun initFirebaseMessage(activity: Activity, intent: Intent) {
        pendingIntent = intent
        MainDispatcher.handler.postDelayed({ requestFcmTokenIfAlive(activity) }, 1800L)
    }

    /**
     * The Firebase token arrives asynchronously; onFcmTokenResult handles both outcomes.
     */
    fun requestFcmToken(postToCallback: Boolean) {
        Firebase.messaging.token.addOnCompleteListener { task -> onFcmTokenResult(postToCallback, task) }
    }

    /**
     * On failure the exception is logged, and the callback receives false with the exception
     * message only when postToCallback is true. On success the token is passed on only in that
     * same case.
     */
    fun onFcmTokenResult(postToCallback: Boolean, task: Task<String>) {
        if (!task.isSuccessful) {
            val failExc = StringDecoder.decode("", "") + task.exception
            DebugLog.log(DebugLog.tag, failExc)
            if (postToCallback) {
                callBack?.onFCMTokenCallBack(false, null, task.exception?.message)
            }
            return
        }
        val token = task.result
        if (postToCallback) { callBack?.onFCMTokenCallBack(true, token, null) }
    }

    /**
     * Returns true only when a running process entry has this process's pid and a name equal to
     * the package name; a null process list returns false.
     */
    fun isMainProcess(context: Context): Boolean {
        val pid = Process.myPid()
        val serviceName = StringDecoder.decode("", "")
        val manager = context.getSystemService(serviceName) as ActivityManager
        val processes = manager.runningAppProcesses
        if (processes == null) return false
        for (process in processes) {
            if (process.pid == pid) {
                if (context.packageName == process.processName) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Linear scan of PurchaseTracker.pendingSkus for an exact product match; an empty list returns
     * false.
     */
    fun hasPurchase(sku: String): Boolean {
        val list = PurchaseTracker.pendingSkus
        if (list.isNotEmpty()) {
            for (item in list) {
                if (sku == item.product) { return true }
            }
        }
        return false
    }
}
