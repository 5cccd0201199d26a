// Stand-in for the Adjust SDK: keeps what it is given (config, events, ad revenue, global parameters); no server, so no attribution and no adid.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Adjust {
    public static AdjustConfig config;
    public static final List<AdjustEvent> events = new ArrayList<>();
    public static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();
    public static final Map<String, String> globalCallbackParameters = new HashMap<>();

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /** No server gives an attribution here, so the listener is never called. */
    public static void getAttribution(OnAttributionReadListener listener) {
    }

    /** No server assigns an adid here: the listener gets null on the main looper. */
    public static void getAdid(OnAdidReadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdidRead(null));
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        adRevenues.add(adRevenue);
    }

    public static void addGlobalCallbackParameter(String key, String value) {
        globalCallbackParameters.put(key, value);
    }
}
