// Stand-in for the IronSource ad quality SDK: initialising succeeds on the main looper.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Initialize always posts success, ignoring the context and test mode.
 */
public final class IronSourceAdQuality {
    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();

    private String appKey;

    private IronSourceAdQuality() {
    }

    public static IronSourceAdQuality getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        this.appKey = appKey;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.listener != null) config.listener.adQualitySdkInitSuccess();
        });
    }
}
