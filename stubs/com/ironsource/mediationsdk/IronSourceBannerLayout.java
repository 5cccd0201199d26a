// Stand-in for the LevelPlay (IronSource) SDK: a banner view that loads a plain solid-colour placeholder.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

/**
 * Loading adds a light-grey placeholder as tall as the size's height in dp, and only onAdLoaded
 * fires; the size's width and adaptive flag are ignored.
 */
public class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private LevelPlayBannerListener listener;
    private boolean destroyed;

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }

    void load() {
        IronSource.onMain(() -> {
            if (destroyed) return;
            removeAllViews();
            View placeholder = new View(getContext());
            placeholder.setBackgroundColor(Color.LTGRAY);
            float density = getResources().getDisplayMetrics().density;
            addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (size.height * density)));
            if (listener != null) listener.onAdLoaded(new AdInfo("banner", null, null, null));
        });
    }

    void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
