/*
 * Gives a host app one entry point for banner, interstitial, rewarded and native ads, billing,
 * Facebook login, sharing, vibration and config lookups, and passes each call on to shared
 * singletons such as SdkManager, AdLoadManager, PurchaseTracker and RemoteConfig. State lives in
 * those singletons. The current activity is a SoftReference in SdkManager.currentActivityRef, the
 * integration callback is SdkManager.callBack, and the native ad layout is in NativeAdState. init
 * must run first with the Application, and registerSDKCallBack follows from an Activity. Several
 * methods only log and return while SdkManager.initialized is false. The lifecycle methods at the
 * end take the host activity's events and pass them to IronSource, Facebook, sharing and billing.
 */
package com.example.ad_lib.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import ad.billing.PurchaseTracker
import ad.billing.SdkStartupCheck
import com.applovin.sdk.AppLovinSdk
import com.example.ad_lib.R
import com.example.ad_lib.ad.ironSource.IsNativeAd
import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.enums.ErrorType
import com.example.ad_lib.sdk.enums.ShareMethod
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.ironsource.mediationsdk.IronSource
import app.remote.RemoteConfig
import ad.banner.AdLoadManager
import core.NativeRemovedCallback
import core.NativeAdState
import ad.banner.SdkManager
import ad.banner.StartupCallback
import java.lang.ref.SoftReference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ads.LevelPlayAds
import app.network.NetworkMonitor
import org.json.JSONException
import org.json.JSONObject
import facebook2.FacebookLogin
import Strings.StringDecoder
import app.support.DebugLog
import app.support.DeviceId
import app.support.EventType
import app.support.GsonHolder
import app.support.PreferenceStore as Preferences
import app.support.ShareHelper
import app.support.ThinkingAnalyticsHelper
import app.support.VibrationHelper

/**
 * As a Kotlin object it holds no fields of its own; every member reads or writes process-wide
 * singletons, so calls from any activity share the same banner, native, billing and callback
 * state.
 */
object WCommercialSDK {

    /** Показать баннер. */
    fun showBannerAd() {
        // Logs first and then uses position 0, so this no-argument form shows the banner the same
        // way as showBannerAd(0).
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        SdkManager.showBanner(0)
    }

    /** Показать баннер в указанной позиции. */
    fun showBannerAd(location: Int) {
        // The position value is passed on unchanged; what each number means is decided by
        // SdkManager.showBanner.
        SdkManager.showBanner(location)
    }

    /** Скрыть баннер. */
    fun hideBannerAd() {
        SdkManager.hideBanner()
    }

    /** Запросить отзыв о приложении. */
    fun requestReview(activity: Activity) {
        SdkManager.requestReview(activity)
    }

    /** Обработать Firebase пуш с данными. */
    fun initFirebaseMessage(activity: Activity, messageIntent: Intent) {
        SdkManager.initFirebaseMessage(activity, messageIntent)
    }

    /** Инициализация SDK. */
    fun init(
        application: Application
    ) {
        // Passes isTrackCrash as true to the two-argument overload, so both overloads go through
        // the same main-process check.
        init(application, true)
    }

    /** Инициализация SDK. */
    fun init(
        application: Application,
        isTrackCrash: Boolean
    ) {
        // The Application is stored in every process, including those where the SDK setup below is
        // skipped.
        SdkManager.application = application
        // Full setup runs only when SdkManager.isMainProcess says this is the main process.
        if (SdkManager.isMainProcess(application)) {
            SdkManager.init(application)
        }
    }

    // ========================================================================
    // Рекламные SDK
    // ========================================================================

    /** Показать полноэкранную рекламу. */
    fun showInterAd() {
        SdkManager.showInterstitialAd()
    }

    /** Показать рекламу с вознаграждением. */
    fun showRewardAd() {
        SdkManager.showRewardVideo()
    }

    // ========================================================================
    // Нативная реклама (ironSource)
    // ========================================================================

    /**
     * Показать нативный рекламный блок
     *
     * @param location         Позиция блока
     * @param leftRightPadding Отступ слева и справа
     * @param topBottomPadding Отступ сверху и снизу
     */
    fun showNative(
        location: Int,
        leftRightPadding: Int,
        topBottomPadding: Int
    ) {
        // Повторные вызовы чаще, чем раз в 800 мс, игнорируются
        if (System.currentTimeMillis() - SdkManager.lastPlayTime < 800L) {
            // A call within 800 ms of the last accepted one returns here without touching
            // NativeAdState or the callback. For example, with the last call at t=10 000, a call
            // at t=10 500 gives 500 < 800 and is dropped, while one at t=10 800 gives 800 and
            // passes.
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            return
        }
        // The timestamp is updated only for calls that pass the throttle, so dropped calls do not
        // extend the window. It is set before the ad unit check, so a call that then fails still
        // starts a new 800 ms window.
        SdkManager.lastPlayTime = System.currentTimeMillis()
        val tag = DebugLog.tag
        DebugLog.log(tag, StringDecoder.decode("", ""))
        val adUnitId = RemoteConfig.nativeAdUnitId
        // A null or empty remote ad unit id fails at once: the callback gets onNativeShowFail with
        // the logged message, NATIVE_SHOW_FAIL is tracked, and NativeAdState is left unchanged.
        if (TextUtils.isEmpty(adUnitId)) {
            val message = StringDecoder.decode("", "")
            DebugLog.log(tag, message)
            SdkManager.callBack?.onNativeShowFail(message)
            ThinkingAnalyticsHelper.trackEventDefault(EventType.NATIVE_SHOW_FAIL)
            return
        }
        // Position, padding and the showing flag are written to the shared NativeAdState before
        // any show or load is requested.
        NativeAdState.location = location
        NativeAdState.leftRightPadding = leftRightPadding
        NativeAdState.topBottomPadding = topBottomPadding
        NativeAdState.showing = true
        // The code picks one of three paths: a ready ad is notified at once; if none is ready but
        // LevelPlayAds is initialized, a show-or-load is requested; otherwise the call fails as in
        // the empty-id case, with NativeAdState.showing still set to true.
        if (AdLoadManager.isAdReady(StringDecoder.decode("", ""))) {
            DebugLog.log(tag, StringDecoder.decode("", ""))
            AdLoadManager.notifyAd(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        } else if (LevelPlayAds.initialized) {
            DebugLog.log(tag, StringDecoder.decode("", ""))
            AdLoadManager.showOrLoadAd(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
        } else {
            val message = StringDecoder.decode("", "")
            DebugLog.log(tag, message)
            SdkManager.callBack?.onNativeShowFail(message)
            ThinkingAnalyticsHelper.trackEventDefault(EventType.NATIVE_SHOW_FAIL)
        }
    }

    /** Скрыть нативный блок. */
    fun hideNative() {
        // The flag is cleared first, whether or not a native instance is found below.
        NativeAdState.showing = false
        val adInstances = AdLoadManager.adInstances
        // Removal happens only when the instance map has the entry and its provider is an
        // IsNativeAd; any other provider type is left alone, and the call changes only the flag.
        if (adInstances.containsKey(StringDecoder.decode("", ""))) {
            val provider = adInstances[StringDecoder.decode("", "")]?.provider
            if (provider is IsNativeAd) {
                // Each call passes true and a new NativeRemovedCallback; the meaning of the flag
                // is defined by IsNativeAd.removeAds.
                provider.removeAds(
                    true,
                    NativeRemovedCallback()
                )
            }
        }
    }

    // ========================================================================
    // Биллинг
    // ========================================================================

    /** Покупка продукта. */
    fun purchase(activity: Activity, productId: String) {
        // The loading indicator is shown before the readiness check. Only the early return below
        // hides it; on the success path this method leaves it showing.
        SdkManager.showLoading()

        // When billing is not ready, no purchase starts, and the callback gets onPurchaseFail with
        // code 999999 and ErrorType.PRODUCT_NOT_EXIST.
        if (!PurchaseTracker.billingReady) {
            SdkManager.hideLoading()
            SdkManager.callBack?.onPurchaseFail(productId, 999999, ErrorType.PRODUCT_NOT_EXIST.toString(), StringDecoder.decode("", ""))
            return
        }
        // The product id is stored in PurchaseTracker before the flow starts, replacing any
        // earlier id.
        PurchaseTracker.currentProductId = productId
        val billing = PurchaseTracker.billingCallback
        // Analytics runs only when enabled. If put throws JSONException, the error is printed and
        // the event is still sent with whatever properties were set.
        if (ThinkingAnalyticsHelper.enabled) {
            val properties = JSONObject()
            try {
                properties.put(StringDecoder.decode("", ""), productId)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The analytics SDK is set up lazily from the loaded config's thConfig, using the
            // current activity if its soft reference still holds one and the Application
            // otherwise. Any exception is printed and swallowed, so the purchase still proceeds.
            if (ThinkingAnalyticsHelper.sdk == null) {
                try {
                    val config = SdkManager.loadConfig()
                    if (config != null) {
                        val thConfig = config.thConfig
                        if (thConfig != null) {
                            val currentActivity = SdkManager.currentActivityRef.get()
                            if (currentActivity != null) {
                                ThinkingAnalyticsHelper.init(currentActivity, thConfig)
                            } else {
                                ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // enabled is read again after the setup attempt; if it is now false, or sdk is still
            // null, the event is skipped.
            val sdk = if (!ThinkingAnalyticsHelper.enabled) null else ThinkingAnalyticsHelper.sdk
            sdk?.track(StringDecoder.decode("", ""), properties)
        }
        // The purchase flow starts whether or not the analytics step succeeded.
        billing.startPurchase(activity, productId)
        // SdkStartupCheck is built in a new IO coroutine scope that no lifecycle owns, so this
        // method returns without waiting for it.
        CoroutineScope(Dispatchers.IO).launch { SdkStartupCheck() }
    }

    /** Подписка на продукт. */
    fun subscribe(activity: Activity, productId: String) {
        // Unlike purchase, no loading indicator is shown first, but hideLoading is still called
        // here. The not-ready report is the same, with code 999999 and PRODUCT_NOT_EXIST.
        if (!PurchaseTracker.billingReady) {
            SdkManager.hideLoading()
            SdkManager.callBack?.onPurchaseFail(productId, 999999, ErrorType.PRODUCT_NOT_EXIST.toString(), StringDecoder.decode("", ""))
            return
        }
        PurchaseTracker.currentProductId = productId
        val billing = PurchaseTracker.billingCallback
        // No analytics event is tracked on the subscription path.
        billing.startSubscribe(activity, productId)
        CoroutineScope(Dispatchers.IO).launch { SdkStartupCheck() }
    }

    /** Проверить, активна ли подписка. */
    fun isSubscribeValid(productId: String): Boolean {
        return SdkManager.hasPurchase(productId)
    }

    /** True, если разовый продукт уже куплен. */
    fun isNonConsumablePurchased(productId: String): Boolean {
        // The key is a decoded prefix followed by productId, so each product has its own boolean;
        // a product never stored reads as false.
        val key = StringDecoder.decode("", "") + productId
        return Preferences.getInstance().preferences.getBoolean(key, false)
    }

    /** Отключение сплэш-рекламы. */
    fun setSplashAdDisable(isRemoveAd: Boolean) {
        // The value comes before the key in this putBoolean call.
        Preferences.getInstance().putBoolean(isRemoveAd, StringDecoder.decode("", ""))
    }

    /** True, если сплэш-реклама отключена. */
    val isSplashAdDisable: Boolean
        get() {
            // A missing key reads as false, which means splash ads count as enabled until set
            // otherwise.
            return Preferences.getInstance().preferences.getBoolean(StringDecoder.decode("", ""), false)
        }

    // ========================================================================
    // Логин / Вибрация / Пуш-токен
    // ========================================================================

    /** Вход через Facebook. */
    fun loginFB() {
        val tag = DebugLog.tag
        DebugLog.log(tag, StringDecoder.decode("", ""))
        // Before init, the call only logs and returns, and no login is attempted.
        if (!SdkManager.initialized) {
            DebugLog.log(tag, StringDecoder.decode("", ""))
            return
        }
        // If the soft reference has been cleared, nothing happens and no callback is sent.
        SdkManager.currentActivityRef.get()?.let { FacebookLogin.login(it) }
    }

    /** Обработка результата Activity (Facebook и шаринг). */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to both the Facebook and the share callback managers; each one is
        // skipped while it is null.
        FacebookLogin.callbackManager?.onActivityResult(requestCode, resultCode, data)
        ShareHelper.callbackManager?.onActivityResult(requestCode, resultCode, data)
        // Request code 999999 is treated as a finished share. onShareCallBack(true, null) is sent
        // whatever resultCode is, and resultCode is only logged.
        if (requestCode == 999999) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", "") + resultCode)
            SdkManager.callBack?.onShareCallBack(true, null)
            // The share method code is tracked with the same lazy analytics setup and fallback to
            // the Application that purchase uses.
            val methodCode = ShareHelper.methodCode()
            if (ThinkingAnalyticsHelper.enabled) {
                val properties = JSONObject()
                try {
                    properties.put(StringDecoder.decode("", ""), methodCode)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                if (ThinkingAnalyticsHelper.sdk == null) {
                    try {
                        val config = SdkManager.loadConfig()
                        if (config != null) {
                            val thConfig = config.thConfig
                            if (thConfig != null) {
                                val activity = SdkManager.currentActivityRef.get()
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
                sdk?.track(StringDecoder.decode("", ""), properties)
            }
        }
    }

    /** Вибрация устройства. */
    fun vibrate(milliseconds: Long) {
        val tag = DebugLog.tag
        DebugLog.log(tag, StringDecoder.decode("", ""))
        if (!SdkManager.initialized) {
            DebugLog.log(tag, StringDecoder.decode("", ""))
            return
        }
        // Vibrates through the Application context, not the current activity, so it does not
        // depend on the soft reference.
        VibrationHelper.vibrate(SdkManager.getApplication(), milliseconds)
    }

    /** Вибрация по паттерну. */
    fun vibrate(pattern: LongArray, repeat: Int) {
        val tag = DebugLog.tag
        DebugLog.log(tag, StringDecoder.decode("", ""))
        if (!SdkManager.initialized) {
            DebugLog.log(tag, StringDecoder.decode("", ""))
            return
        }
        // The pattern and repeat index are passed on unchanged; what they mean follows
        // VibrationHelper.vibratePattern.
        VibrationHelper.vibratePattern(SdkManager.getApplication(), pattern, repeat)
    }

    /** Отменить вибрацию. */
    fun vibrateCancel() {
        val tag = DebugLog.tag
        DebugLog.log(tag, StringDecoder.decode("", ""))
        if (!SdkManager.initialized) {
            DebugLog.log(tag, StringDecoder.decode("", ""))
            return
        }
        VibrationHelper.cancelVibration(SdkManager.getApplication())
    }

    /** Получить FCM токен push-уведомлений. */
    fun requestFCMToken() {
        // Passes true to SdkManager.requestFcmToken.
        SdkManager.requestFcmToken(true)
    }

    /** Включить или выключить логирование. */
    fun setOpenLog(isOpenLog: Boolean) {
        SdkManager.debugMode = isOpenLog
    }

    // ========================================================================
    // Mediation debugger
    // ========================================================================

    /** Показать отладчик медиации. */
    fun showMediationDebugger() {
        // Opens the AppLovin mediation debugger for the stored Application; nothing here checks
        // SdkManager.initialized.
        AppLovinSdk.getInstance(SdkManager.getApplication()).showMediationDebugger()
    }

    // ========================================================================
    // Share / Config
    // ========================================================================

    /** Поделиться ссылкой. */
    fun shareMessage(shareTitle: String, shareUrl: String, shareMethod: ShareMethod) {
        // Sharing needs both an initialized SDK and a live activity reference; either one missing
        // makes the call do nothing.
        if (!SdkManager.initialized) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            return
        }
        SdkManager.currentActivityRef.get()?.let {
            ShareHelper.share(it, shareTitle, shareUrl, shareMethod)
        }
    }

    /** Онлайн-конфигурация SDK; если её нет — локальная. */
    val onlineConfig: String?
        get() {
            val config = RemoteConfig.onlineConfig
            // A null or empty remote config falls back to the cached asset config, so an empty
            // string from RemoteConfig returns assetConfigCache.
            return if (config.isNullOrEmpty()) RemoteConfig.assetConfigCache else config
        }

    /** Код страны */
    val countryCode: String
        get() = Preferences.getInstance().preferences.getString(StringDecoder.decode("", ""), "")!!

    /** Инфо по Facebook-аккаунту */
    val faceBookInfo: FaceBookInfo?
        get() {
            // Returns null when nothing is stored, when the stored string is empty, or when Gson
            // throws JsonSyntaxException.
            var info: FaceBookInfo? = null
            val json = Preferences.getInstance().preferences.getString(
                StringDecoder.decode("", ""), null)
            if (!TextUtils.isEmpty(json)) {
                try {
                    // One shared Gson instance is created the first time, under a lock on the
                    // GsonHolder class, and reused after that.
                    val gson = synchronized(GsonHolder::class.java) {
                        if (GsonHolder.gson == null) {
                            GsonHolder.gson = GsonBuilder().create()
                        }
                        GsonHolder.gson!!
                    }
                    info = gson.fromJson(json, FaceBookInfo::class.java)
                } catch (e: JsonSyntaxException) { e.printStackTrace() }
            }
            return info
        }

    /** Google advertising id */
    val gaId: String?
        get() {
            // Before init this returns an empty string, not null; after init it can return null if
            // preferences hold no id.
            if (!SdkManager.initialized) {
                val message = StringDecoder.decode("", "")
                DebugLog.log(DebugLog.tag, message)
                return ""
            }
            // The cached DeviceId.deviceId is filled from preferences only while it is empty. If
            // preferences also lack it, the value stays null and the lookup repeats on the next
            // read.
            if (TextUtils.isEmpty(DeviceId.deviceId)) {
                DeviceId.deviceId = Preferences.getInstance().preferences.getString(
                    StringDecoder.decode("", ""), null)
            }
            return DeviceId.deviceId
        }

    /** Пользовательское свойство: кампания */
    val userPropertyCampaign: String
        get() {
            val attribution = SdkManager.attribution
            // With no attribution, a decoded default is returned; a null or empty campaign is also
            // replaced by a decoded fallback below.
            if (attribution == null) {
                DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
                return StringDecoder.decode("", "")
            }
            var campaign = attribution.campaign ?: ""
            if (TextUtils.isEmpty(campaign)) {
                campaign = StringDecoder.decode("", "")
            }
            return campaign
        }

    /** Пользовательское свойство: креатив */
    val userPropertyCreative: String
        get() = SdkManager.getAttributionChannel()

    /** Список продуктов */
    val productList: List<ProductInfo>
        get() = PurchaseTracker.productList

    /** Список покупок и подписок */
    val purchaseInfoList: List<PurchaseInfo>
        get() {
            // A new list is built on each read, in-app purchases first and then pendingSkus, so
            // changing the result does not change PurchaseTracker's lists.
            val result = mutableListOf<PurchaseInfo>()
            val inAppPurchases = PurchaseTracker.inAppPurchases
            if (inAppPurchases.isNotEmpty()) {
                result.addAll(inAppPurchases)
            }
            val subsPurchases = PurchaseTracker.pendingSkus
            if (subsPurchases.isNotEmpty()) {
                result.addAll(subsPurchases)
            }
            return result
        }

    /** Название версии SDK */
    fun getSDKVersionName(context: Context): String {
        // Reads the version name from the library's own string resource.
        return context.getString(R.string.wonder_os_google_version)
    }

    // ========================================================================
    // Жизненный цикл Activity
    // ========================================================================

    fun onDestroy() {
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        // Cancels the attribution timer if one exists.
        val task = SdkManager.attributionTimer
        task?.cancel()
        // The billing connection is ended only when billing is ready and the client exists and
        // reports isReady; an event is reported just before endConnection.
        if (PurchaseTracker.billingReady) {
            val billing = PurchaseTracker.billingCallback
            billing.client?.takeIf { it.isReady }?.let {
                billing.reportEvent(StringDecoder.decode("", ""))
                it.endConnection()
            }
        }
        // Network monitoring stops in every case, whatever the billing state.
        NetworkMonitor.stopMonitoring()
    }

    fun onPause(activity: Activity) {
        // Passes the pause event to IronSource for this activity.
        IronSource.onPause(activity)
    }

    fun onResume(activity: Activity) {
        // Passes the resume event to IronSource for this activity.
        IronSource.onResume(activity)
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only request code 999 is handled, and only the first grant result is checked; an empty
        // grantResults counts as denied. Any other code is ignored.
        if (999 == requestCode) {
            //如果有权限
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许了权限
                val str = StringDecoder.decode("", "")
                DebugLog.log(DebugLog.tag, str)
            } else {
                //没有权限的处理方式。
                val str = StringDecoder.decode("", "")
                DebugLog.log(DebugLog.tag, str)
            }
        }
    }

    // ========================================================================
    // SDK callback
    // ========================================================================

    /** Зарегистрировать callback интеграции. */
    fun registerSDKCallBack(activity: Activity, adCallBack: WCommercialSDKCallBack) {
        // The activity reference is stored before the process and init checks, so it is updated
        // even when registration then stops.
        SdkManager.currentActivityRef = SoftReference<Activity>(activity)
        if (SdkManager.isMainProcess(activity)) {
            // Before init this returns before storing the callback, so SdkManager.callBack keeps
            // its earlier value.
            if (!SdkManager.initialized) {
                val message = StringDecoder.decode("", "")
                DebugLog.log(DebugLog.tag, message)
                return
            }
            val message = StringDecoder.decode("", "")
            DebugLog.log(DebugLog.tag, message)
            SdkManager.currentActivityRef = SoftReference<Activity>(activity)
            SdkManager.callBack = adCallBack
            // An attribution result that arrived before registration goes once to the new
            // callback, and the flag is cleared so it is not delivered again.
            if (SdkManager.attributionPending) {
                SdkManager.attributionPending = false
                adCallBack.onAdjustCallBack(true)
            }
            // Сообщить, готова ли онлайн-конфигурация
            val isRequestedRef = Ref.BooleanRef()
            // A new StartupCallback over a fresh BooleanRef replaces any earlier
            // RemoteConfig.callback.
            val finalCallback = StartupCallback(isRequestedRef)
            RemoteConfig.callback = finalCallback
            // If online config is already present, onCall(true) runs now, and if fetching failed,
            // onCall(false) runs. If neither holds, nothing is called here.
            if (!RemoteConfig.onlineConfig.isNullOrEmpty()) {
                RemoteConfig.callback?.onCall(true)
            } else if (RemoteConfig.fetchFailed) {
                RemoteConfig.callback?.onCall(false)
            }
        } else {
            // Outside the main process the call only logs; the callback is not stored and no
            // config status is reported.
            val message = StringDecoder.decode("", "")
            DebugLog.log(DebugLog.tag, message)
        }
    }
}
