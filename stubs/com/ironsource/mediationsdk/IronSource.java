// Stand-in for the LevelPlay (IronSource) SDK: interstitial, rewarded and banner ads that load at once on the main looper (no ad network).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static: every load succeeds on the next main-looper turn, and each show posts open,
 * reward where there is one, and close as separate main-looper tasks, with no activity, network or
 * real ad behind them.
 */
public final class IronSource {
    private static final Map<String, String> metaData = new HashMap<>();
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static String userId;
    private static boolean trackNetworkState;
    private static LevelPlayInterstitialListener interstitialListener;
    private static LevelPlayRewardedVideoListener rewardedListener;
    private static boolean interstitialReady;
    private static boolean rewardedAvailable;

    private IronSource() {
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Metadata, user id and network tracking are only stored; nothing in this stub reads them.
     */
    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    /** There is no advertising-id service behind this stand-in: the id is unknown (null). */
    public static String getAdvertiserId(Context context) {
        return null;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    /** Reports an impression of the given ad unit; no network, so no revenue, network or instance. */
    static void reportImpression(String adUnit) {
        ImpressionData data = new ImpressionData(adUnit, null, null, null, null);
        for (ImpressionDataListener listener : new ArrayList<>(impressionListeners)) {
            listener.onImpressionSuccess(data);
        }
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Always succeeds, so onAdLoadFailed is never called, unlike the SDK, where a load can fail.
     */
    public static void loadInterstitial() {
        onMain(() -> {
            interstitialReady = true;
            if (interstitialListener != null) interstitialListener.onAdReady(new AdInfo("interstitial", null, null, null));
        });
    }

    /** Opens the loaded interstitial, then closes it; nothing happens when none is loaded. */
    public static void showInterstitial() {
        if (!interstitialReady) return;
        interstitialReady = false;
        AdInfo info = new AdInfo("interstitial", null, null, null);
        onMain(() -> {
            if (interstitialListener != null) interstitialListener.onAdOpened(info);
            reportImpression(info.getAdUnit());
        });
        onMain(() -> {
            if (interstitialListener != null) interstitialListener.onAdClosed(info);
        });
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    public static void loadRewardedVideo() {
        onMain(() -> {
            rewardedAvailable = true;
            if (rewardedListener != null) rewardedListener.onAdAvailable(new AdInfo("rewarded_video", null, null, null));
        });
    }

    /** Opens the available video, rewards it, then closes it; nothing happens when none is available. */
    public static void showRewardedVideo() {
        if (!rewardedAvailable) return;
        rewardedAvailable = false;
        AdInfo info = new AdInfo("rewarded_video", null, null, null);
        onMain(() -> {
            if (rewardedListener != null) rewardedListener.onAdOpened(info);
            reportImpression(info.getAdUnit());
        });
        onMain(() -> {
            // Passes no placement, so no reward name or amount reaches the listener, unlike the
            // SDK.
            if (rewardedListener != null) rewardedListener.onAdRewarded(null, info);
        });
        onMain(() -> {
            if (rewardedListener != null) rewardedListener.onAdClosed(info);
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner != null) banner.load();
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) banner.destroy();
    }

    /**
     * Both lifecycle methods are empty here, while the SDK's own follow the activity lifecycle.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
