// Stand-in for the Thinking Analytics SDK instance: keeps its events (with the dynamic super properties) and user properties; no server.
package cn.thinkingdata.analytics;

import android.util.Log;
import android.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class ThinkingAnalyticsSDK {
    public final TDConfig config;
    public final String distinctId = UUID.randomUUID().toString();
    public String accountId;
    public boolean logEnabled;
    public int autoTrackFlags;
    public long timeOffset;
    public TDAnalytics.DynamicSuperPropertiesHandler dynamicSuperProperties;
    public final List<Pair<String, JSONObject>> events = new ArrayList<>();
    public final JSONObject userProperties = new JSONObject();

    ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    /**
     * Nothing is uploaded in this stub: the event is only appended to events, with the call's
     * properties overriding the dynamic super properties. The Thinking SDK also adds its preset
     * and static super properties and sends the event to the server. user_set and user_setOnce
     * likewise only change userProperties.
     */
    public void track(String eventName, JSONObject properties) {
        JSONObject all = new JSONObject();
        try {
            if (dynamicSuperProperties != null) copy(dynamicSuperProperties.getDynamicSuperProperties(), all, true);
            copy(properties, all, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        events.add(new Pair<>(eventName, all));
        if (logEnabled) Log.d("ThinkingAnalytics", eventName + " " + all);
    }

    public void user_set(JSONObject properties) {
        try {
            copy(properties, userProperties, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void user_setOnce(JSONObject properties) {
        try {
            copy(properties, userProperties, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTimeString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(config.defaultTimeZone);
        return format.format(date);
    }

    private static void copy(JSONObject from, JSONObject to, boolean overwrite) throws JSONException {
        if (from == null) return;
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (overwrite || !to.has(key)) to.put(key, from.get(key));
        }
    }
}
