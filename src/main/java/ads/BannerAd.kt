/*
 * Wraps an IronSource banner layout in the BaseBannerAd lifecycle. loadBanner creates a hidden
 * layout, attaches a BannerAdListener and posts the SDK load to the main dispatcher.
 * attachBannerIfVisible later places the loaded layout into the activity's content view, and
 * removeBanner destroys any shown banner layouts. bannerLayout, loaded, state and listener are
 * shared across these steps, so loadBanner must run before attachment, and after removal
 * bannerLayout is null until the next load.
 */
package ads

import Strings.StringDecoder
import ad.banner.SdkManager
import ad.banner.SplashBannerManager
import ad.base.AdCallback
import ad.base.AdState
import ad.base.AdUtils
import ad.base.BaseBannerAd
import app.support.DebugLog
import app.support.MainDispatcher
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout

class BannerAd : BaseBannerAd() {

    var bannerLayout: IronSourceBannerLayout? = null

    override fun loadBanner(adUnitId: String?, listener: AdCallback?) {
        this.adUnitId = adUnitId
        this.listener = listener

        // When a layout exists and is loaded, no reload happens; the check itself moves the state
        // to SHOWING.
        if (isBannerShowing()) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            return
        }

        val currentState = state
        if (currentState == AdState.LOADING) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            return
        }

        // State becomes LOADING before the layout is created, so a second call in the meantime is
        // turned away by the LOADING check above.
        scheduleCountdown()
        setState(AdState.LOADING)
        startTimeMillis = System.currentTimeMillis()

        val activity = SdkManager.currentActivityRef.get() ?: return

        // apply mutates the shared ISBannerSize.BANNER object, so non-adaptive sizing stays set
        // for every later use of that size.
        val layout = IronSource.createBanner(activity, ISBannerSize.BANNER.apply {
            setAdaptive(false)
        }) ?: run {
            listener?.let { cb ->
                AdUtils.reportError(
                    callback = cb,
                    error = null,
                    logMessage = StringDecoder.decode("", ""),
                )
            }
            return
        }

        bannerLayout = layout
        // The layout stays hidden until addBannerView makes it visible and adds it to a container.
        layout.isVisible = false

        layout.setLevelPlayBannerListener(BannerAdListener(this, listener))

        // The SDK load runs on the main dispatcher after this method has already returned.
        MainDispatcher.post {
            requestBannerLoad(this)
        }

        listener?.onShow()
    }

    override fun isBannerShowing(): Boolean {
        // Showing requires both a layout and the loaded flag; either one missing gives false with
        // no state change.
        val showing = bannerLayout != null && loaded
        if (showing) setState(AdState.SHOWING)
        return showing
    }

    override fun retryLoad() {
        loadBanner(adUnitId, listener)
    }

    override fun removeBanner() {
        val activity = SdkManager.currentActivityRef.get() ?: return
        val container = activity.findViewById<ViewGroup>(android.R.id.content) ?: return

        container.post {
            removeExistingBanners(container, this)
        }
    }

    override fun attachBannerIfVisible(adUnitId: String) {
        if (SplashBannerManager.levelPlayBannerWanted.not()) return

        val ctx = SdkManager.application
        val activity = SdkManager.currentActivityRef.get() ?: return
        if (!isBannerShowing()) return

        val layout = bannerLayout ?: return
        // A layout already on screen is not added a second time.
        if (layout.isShown) return

        val container = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        container.post {
            addBannerView(this, container)
        }
    }

    override val adType: String get() = StringDecoder.decode("", "")

    companion object {
        fun requestBannerLoad(ad: BannerAd) {
            IronSource.loadBanner(ad.bannerLayout)
        }

        fun removeExistingBanners(container: ViewGroup, ad: BannerAd) {
            // Iterating over a snapshot list keeps the loop stable while views are removed from
            // the container; each removed layout is destroyed and resets loaded, state and
            // bannerLayout before onClosed is called.
            for (i in container.children.toList()) {
                if (i is IronSourceBannerLayout && i.isShown) {
                    container.removeView(i)
                    IronSource.destroyBanner(i)
                    ad.loaded = false
                    ad.setState(AdState.DESTROYED)
                    ad.bannerLayout = null
                    ad.listener?.onClosed(false, StringDecoder.decode("", ""))
                }
            }
        }

        fun addBannerView(ad: BannerAd, container: ViewGroup) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            )
            // A pendingId of 0 anchors the banner to the bottom; any other value anchors it to the
            // top.
            params.gravity = if (SplashBannerManager.pendingId == 0) Gravity.BOTTOM else Gravity.TOP

            ad.bannerLayout?.layoutParams = params
            ad.bannerLayout?.setBackgroundColor(Color.WHITE)
            ad.bannerLayout?.isVisible = true

            val layout = ad.bannerLayout
            // A view that already has a parent cannot be added again, so onImpression fires only
            // when this call actually attaches the layout.
            if (layout?.parent == null && layout != null) {
                container.addView(layout)
                ad.listener?.onImpression("")
                DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            } else {
                DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            }
        }
    }
}
