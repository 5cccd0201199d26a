// Stand-in for the LevelPlay (IronSource) SDK: the view that holds a native ad and reports its impression and clicks.
package com.ironsource.mediationsdk.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    private View titleView;
    private View bodyView;
    private View advertiserView;
    private View iconView;
    private LevelPlayMediaView mediaView;
    private View callToActionView;

    public NativeAdLayout(Context context) {
        super(context);
    }

    public void setTitleView(View view) {
        titleView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setMediaView(LevelPlayMediaView view) {
        mediaView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    /** Binds the ad: its impression is reported on the main looper, a tap on the call-to-action view is its click. */
    public void registerNativeAdViews(LevelPlayNativeAd nativeAd) {
        if (callToActionView != null) callToActionView.setOnClickListener(v -> nativeAd.reportClick());
        nativeAd.reportImpression();
    }
}
