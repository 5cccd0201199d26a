/*
 * Loads and shows one app-open ad through the Google Mobile Ads SDK, keeping the loaded ad and its
 * load time on this holder. loadAd stores the start time, unit id and listener. It then builds a
 * request whose AdMob extras carry one value read from default shared preferences, and hands this
 * holder to AppOpenLoadCallback, which fills in ad and loadTime. showAd shows the ad only when a
 * current activity exists and isReady holds. It attaches AppOpenShowCallback, which nulls ad after
 * dismissal or a failed show, so isReady is false again until the next successful load.
 */
package ads.banner

import ad.banner.SdkManager
import ad.base.AdCallback
import ad.base.AdController
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import app.support.EventType
import app.support.ThinkingAnalyticsHelper
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenAdHolder : AdController() {
    override val adType: String get() {
        return Strings.StringDecoder.decode("", "")
    }

    /**
     * Written by AppOpenLoadCallback on a successful load and set back to null by
     * AppOpenShowCallback; isReady tests it.
     */
    var ad: AppOpenAd? = null
    /**
     * Wall-clock millis of the last successful load, from Date().time in AppOpenLoadCallback; 0
     * before any load.
     */
    var loadTime: Long = 0
    override fun showAd(adUnitId: String) {
        // With no current activity or no ready ad the call does nothing, and no listener method is
        // invoked.
        val currentActivity = SdkManager.currentActivityRef.get()
        if (currentActivity != null && this.isReady()) {
            // Set the fullscreen callback
            ad?.fullScreenContentCallback = AppOpenShowCallback(this, adUnitId)
            ad?.show(currentActivity)
        }
    }

    override fun loadAd(unitId: String?, callback: AdCallback?) {
        // A null or empty unit id fails at once: the callback gets onLoadFailed with no arguments
        // and a LOAD_FAILED event is tracked before any holder state changes.
        if (TextUtils.isEmpty(unitId)) {
            callback?.onLoadFailed()
            ThinkingAnalyticsHelper.trackEventWithDefaults(
                eventName = EventType.LOAD_FAILED,
                counterId = 999999,
                status = Strings.StringDecoder.decode("", "")
            )
            return
        }
        // These are stored first because AppOpenLoadCallback reads startTimeMillis to measure load
        // time and AppOpenShowCallback reads listener to forward show events.
        this.startTimeMillis = System.currentTimeMillis()
        this.adUnitId = unitId
        listener = callback
        // getApplication() must be non-null here, or the !! throws before any request is sent.
        val request = AdRequest.Builder()
            .addNetworkExtrasBundle(
                AdMobAdapter::class.java,
                Bundle().apply {
                    putString(
                        Strings.StringDecoder.decode("", ""),
                        PreferenceManager.getDefaultSharedPreferences(SdkManager.getApplication()!!)
                            .getString(
                                Strings.StringDecoder.decode("", ""),
                                Strings.StringDecoder.decode("", "")
                            )
                    )
                },
            )
            .build()
        // The load is asynchronous; its result arrives in AppOpenLoadCallback, which receives both
        // this holder and the callback.
        AppOpenAd.load(
            SdkManager.getApplication()!!,
            unitId!!,
            request,
            AppOpenLoadCallback(this, callback),
        )
        listener?.onShow()
    }

    // An ad loaded more than four hours ago is no longer shown
    override fun isReady(): Boolean
        = ad != null && Date().time - loadTime < 3600000 * 4

    override fun reload() {
    }
}
