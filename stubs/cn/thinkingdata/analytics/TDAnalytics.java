// Stand-in for the Thinking Analytics SDK's TDAnalytics: one kept instance per app id, no server; the static calls act on the last one initialised.
package cn.thinkingdata.analytics;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class TDAnalytics {
    public interface DynamicSuperPropertiesHandler {
        JSONObject getDynamicSuperProperties();
    }

    public static final Map<String, ThinkingAnalyticsSDK> sInstances = new HashMap<>();
    private static ThinkingAnalyticsSDK current;

    public static void init(TDConfig config) {
        ThinkingAnalyticsSDK sdk = sInstances.get(config.getName());
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            sInstances.put(config.getName(), sdk);
        }
        current = sdk;
    }

    /**
     * Before init this stub drops the call, unlike the Thinking SDK, whose log switch is global
     * and may be set before init.
     */
    public static void enableLog(boolean enable) {
        if (current != null) current.logEnabled = enable;
    }

    public static void enableAutoTrack(int autoTrackFlags) {
        if (current != null) current.autoTrackFlags = autoTrackFlags;
    }

    public static void calibrateTime(long timestamp) {
        if (current != null) current.timeOffset = timestamp - System.currentTimeMillis();
    }

    public static String getDistinctId() {
        return current != null ? current.distinctId : null;
    }

    public static void login(String accountId) {
        if (current != null) current.accountId = accountId;
    }

    public static void setDynamicSuperProperties(DynamicSuperPropertiesHandler handler) {
        if (current != null) current.dynamicSuperProperties = handler;
    }
}
