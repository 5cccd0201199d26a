/*
 * Builds a LevelPlay NativeAdLayout from the loaded ad and attaches it to the activity's content
 * frame, at the gravity and paddings taken from NativeAdState. It then moves the ad from loadedAd
 * to nativeAd, marks it SHOWING and tells the host. NativeAdState must be set before this runs,
 * because the layout reads it here.
 */
package listener

import ad.banner.SdkManager
import ad.base.AdState
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.example.ad_lib.R
import com.example.ad_lib.ad.ironSource.IsNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayMediaView
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout
import core.NativeAdState

/**
 * Runs once the old native ad is off the screen: puts the loaded native ad, in R.layout.wsdk_layout_native,
 * at the place and paddings the host asked for (NativeAdState) and tells the host.
 */
class ShowNativeAdCallback(val activity: Activity, val ad: IsNativeAd) : (Boolean) -> Boolean {
    override fun invoke(removed: Boolean): Boolean {
        val nativeAd = ad.loadedAd
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
        // With no loaded ad or no content view, nothing is attached and the host hears
        // onNativeShowFail; returning false tells the caller that no ad went up.
        if (nativeAd == null || rootView == null) {
            SdkManager.callBack?.onNativeShowFail("no native ad to show")
            return false
        }
        val layout = NativeAdLayout(activity)
        // The layout is passed as parent but the view is not attached, so the inflated view gets
        // matching layout params and is added by hand below.
        val content = LayoutInflater.from(activity).inflate(R.layout.wsdk_layout_native, layout, false)
        // requireViewById throws when an id is absent, so the native layout file must keep every
        // one of these ids.
        val title = content.requireViewById<TextView>(R.id.ad_title)
        val body = content.requireViewById<TextView>(R.id.ad_body)
        val advertiser = content.requireViewById<TextView>(R.id.ad_advertiser)
        val icon = content.requireViewById<ImageView>(R.id.ad_app_icon)
        val callToAction = content.requireViewById<Button>(R.id.ad_call_to_action)
        // The media view is created in code and placed in the ad_media frame, so the layout file
        // only needs that frame.
        val mediaView = LevelPlayMediaView(activity)
        content.requireViewById<FrameLayout>(R.id.ad_media).addView(mediaView)
        title.text = nativeAd.title
        body.text = nativeAd.body
        advertiser.text = nativeAd.advertiser
        icon.setImageDrawable(nativeAd.icon?.drawable)
        callToAction.text = nativeAd.callToAction
        // Each view's role is set on the layout before registerNativeAdViews below binds the ad to
        // those views.
        layout.setTitleView(title)
        layout.setBodyView(body)
        layout.setAdvertiserView(advertiser)
        layout.setIconView(icon)
        layout.setMediaView(mediaView)
        layout.setCallToActionView(callToAction)
        layout.addView(content)
        // Side paddings are mirrored: showNative(1, 8, 4) gives left, top, right and bottom
        // paddings of 8, 4, 8, 4.
        layout.setPadding(
            NativeAdState.leftRightPadding, NativeAdState.topBottomPadding,
            NativeAdState.leftRightPadding, NativeAdState.topBottomPadding
        )
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        // location 0 puts the ad at the bottom; any other value, such as 1, puts it at the top.
        params.gravity = if (NativeAdState.location == 0) Gravity.BOTTOM else Gravity.TOP
        rootView.addView(layout, params)
        layout.registerNativeAdViews(nativeAd)
        // The shown ad moves from loadedAd to nativeAd, so loadedAd stays empty until the next
        // load.
        ad.nativeAd = nativeAd
        ad.loadedAd = null
        ad.setState(AdState.SHOWING)
        SdkManager.callBack?.onNativeShow()
        return true
    }
}
