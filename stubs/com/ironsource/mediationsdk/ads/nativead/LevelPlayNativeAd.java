// Stand-in for the LevelPlay (IronSource) SDK: a native ad that loads at once on the main looper (no ad network, so no texts or icon).
package com.ironsource.mediationsdk.ads.nativead;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

/**
 * Loading always posts onAdLoaded on the main looper, and the texts and icon stay null because no
 * ad network serves one; the activity and placement name are kept but unused.
 */
public final class LevelPlayNativeAd {
    private final Activity activity;
    private final String placementName;
    private LevelPlayNativeAdListener listener;

    private LevelPlayNativeAd(Builder builder) {
        activity = builder.activity;
        placementName = builder.placementName;
        listener = builder.listener;
    }

    public void loadAd() {
        post(() -> listener.onAdLoaded(this, adInfo()));
    }

    public void destroyAd() {
        listener = null;
    }

    public String getTitle() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    void reportImpression() {
        post(() -> listener.onAdImpression(this, adInfo()));
    }

    void reportClick() {
        post(() -> listener.onAdClicked(this, adInfo()));
    }

    private AdInfo adInfo() {
        return new AdInfo("native_ad", null, null, null);
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) r.run();
        });
    }

    public static final class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public static final class Builder {
        private Activity activity;
        private String placementName;
        private LevelPlayNativeAdListener listener;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withPlacementName(String placementName) {
            this.placementName = placementName;
            return this;
        }

        public Builder withListener(LevelPlayNativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LevelPlayNativeAd build() {
            return new LevelPlayNativeAd(this);
        }
    }
}
