/*
 * Loads an adaptive AdMob banner for the current activity, tracks its load state through
 * BaseAdSource, and attaches it to or removes it from the activity's content view. load builds the
 * AdView with a BannerAdListener, which feeds results back through loaded, setState,
 * cancelCountdown and showAd. Paid events are counted in preferences and reported to
 * ThinkingAnalytics, AdMobAds and Adjust. adView and loaded together form the loaded state, and
 * hideAds clears both.
 */
package ads.banner

import ad.banner.SdkManager
import ad.banner.SplashBannerManager
import ad.base.AdCallback
import ad.base.AdState
import ad.base.BaseAdSource
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import app.support.DebugLog
import app.support.MainDispatcher
import app.support.PreferenceStore
import app.support.ThinkingAnalyticsHelper
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.google.gson.Gson
import java.util.UUID

class BannerAdManager : BaseAdSource() {

    var adView: AdView? = null

    override val adType: String get() = Strings.StringDecoder.decode("","")

    /**
     * Stores the unit id and callback first, so retry can reuse them even when a guard below
     * returns early.
     */
    override fun load(adUnitId: String?, callback: AdCallback?) {
        this.adUnitId = adUnitId
        this.listener = callback
        if (adUnitId.isNullOrEmpty()) {
            DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("",""))
            return
        }
        // A held and loaded banner, or a request already in flight, makes the call a no-op.
        if (isLoaded()) {
            DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("",""))
            return
        }
        if (state == AdState.LOADING) {
            DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("",""))
            return
        }
        // The countdown, LOADING state and lastLoadTime are set before the view exists;
        // BannerAdListener cancels the countdown and replaces the state when the load ends.
        scheduleCountdown()
        setState(AdState.LOADING)
        lastLoadTime = System.currentTimeMillis()

        val activity = SdkManager.currentActivityRef.get() ?: return
        val view = AdView(activity).apply {
            this.adUnitId = adUnitId
            adListener = BannerAdListener(callback, this@BannerAdManager, this)
            onPaidEventListener = OnPaidEventListener { value -> // 广告收益回调
                val sp = PreferenceStore.getInstance()
                val key = Strings.StringDecoder.decode("","") + "7"
                // Read-increment-write counter under the same key as the put below, so the first
                // paid event stores 1, the next 2, and so on; the count is sent with the event.
                val revenuePrecisionCount = sp.preferences.getInt(key, 0) + 1
                PreferenceStore.getInstance()
                    .putInt(revenuePrecisionCount, Strings.StringDecoder.decode("","") + "7")

                DebugLog.log(DebugLog.tag, "${Strings.StringDecoder.decode("","")}${Gson().toJson(value)}")
                // valueMicros is converted to currency units and multiplied by 1000, so 2,500
                // micros gives 0.0025 units and a tracked value of 2.5.
                ThinkingAnalyticsHelper.trackNumericEvent(
                    7,
                    Strings.StringDecoder.decode("",""),
                    value.valueMicros / 1_000_000.0 * 1_000,
                    value.currencyCode,
                    revenuePrecisionCount
                )
                // 收益同时上报到 Adjust
                AdMobAds.logAdRevenue(value)
                val adapterInfo = responseInfo?.loadedAdapterResponseInfo
                val adjustAd = AdjustAdRevenue(Strings.StringDecoder.decode("","")).apply {
                    setRevenue(value.valueMicros / 1_000_000.0, value.currencyCode)
                    setAdRevenueNetwork(adapterInfo?.adSourceName ?: Strings.StringDecoder.decode("",""))
                    addPartnerParameter(Strings.StringDecoder.decode("",""), Strings.StringDecoder.decode("",""))
                    addPartnerParameter(Strings.StringDecoder.decode("",""), adUnitId)
                }
                Adjust.trackAdRevenue(adjustAd)
            }
            val density = activity.resources.displayMetrics.density
            // Screen width in dp, truncated: 1080 px at density 2.75 is 392.7, giving 392 for the
            // adaptive size.
            val widthDP = (activity.windowManager.defaultDisplay.width / density).toInt()
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDP)
        }
        adView = view

        // Extras go to the AdMob adapter; one value is read from default preferences, one depends
        // on SplashBannerManager.pendingId, and one is a fresh random UUID for each request.
        val extras = Bundle().apply {
            putString(Strings.StringDecoder.decode("",""), PreferenceManager.getDefaultSharedPreferences(SdkManager.getApplication()).getString(Strings.StringDecoder.decode("",""), Strings.StringDecoder.decode("","")))
            putString(Strings.StringDecoder.decode("",""), if (SplashBannerManager.pendingId == 0) Strings.StringDecoder.decode("","") else Strings.StringDecoder.decode("hGCM\n",""))
            putString(Strings.StringDecoder.decode("",""), UUID.randomUUID().toString())
        }
        val request = AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()

        // Loading and onShow run via MainDispatcher; onShow is called right after loadAd starts,
        // before any load result.
        MainDispatcher.post {
            view.loadAd(request)
            callback?.onShow()
        }
    }

    override fun isLoaded(): Boolean {
        val result = (adView != null && loaded)
        // Side effect: a true result also sets the state to LOADED.
        if (result) setState(AdState.LOADED)
        return result
    }

    override fun retry() {
        load(adUnitId, listener)
    }

    override fun hideAds() {
        val activity = SdkManager.currentActivityRef.get() ?: return
        val contentView = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        contentView.post {
            // Copies the children first because removeView changes the list being iterated; only
            // shown AdViews are removed, destroyed and reported closed, each clearing adView and
            // loaded.
            contentView.children.toList().forEach { child ->
                if (child is AdView && child.isShown) {
                    contentView.removeView(child)
                    child.destroy()
                    loaded = false
                    setState(AdState.IDLE)
                    adView = null
                    listener?.onClosed(false, Strings.StringDecoder.decode("",""))
                }
            }
        }
    }

    override fun showAd(adUnitId: String) {
        if (!SplashBannerManager.adMobBannerWanted) return
        val application = SdkManager.application
        val activity = SdkManager.currentActivityRef.get() ?: return
        val view = adView ?: return
        // Adding a view that is already shown is skipped, as is any call before loading has
        // finished.
        if (!isLoaded() || view.isShown) return
        val contentView = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        contentView.post {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                // pendingId 0 puts the banner at the bottom and any other value at the top,
                // matching the branch used for the request extras.
                gravity = if (SplashBannerManager.pendingId == 0) Gravity.BOTTOM else Gravity.TOP
            }
            adView?.apply {
                layoutParams = params
                setBackgroundColor(Color.WHITE)
                visibility = View.VISIBLE
            }
            val current = adView
            // A view that already has a parent cannot be added again, so that case is only logged.
            if (current != null && current.parent == null) {
                contentView.addView(current)
                listener?.onImpression("")
                DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("",""))
            } else {
                DebugLog.log(DebugLog.tag, Strings.StringDecoder.decode("",""))
            }
        }
    }
}
