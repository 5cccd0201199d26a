// Stand-in for the Facebook SDK's GraphRequest: no Graph API here, so a request ends with an error unless a test set a profile.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** Test hook: the profile the Graph API answers with (null: every request ends with an error). */
    public static JSONObject testProfile;

    private final String graphPath;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", new Bundle(), HttpMethod.GET,
                response -> callback.onCompleted(response.getJsonObject(), response));
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** The Graph API version asked for: none (null). */
    public String getVersion() {
        return null;
    }

    public void executeAsync() {
        JSONObject profile = testProfile;
        GraphResponse response = profile != null ? new GraphResponse(profile, null)
                : new GraphResponse(null, new FacebookRequestError("Graph API not reachable: " + graphPath));
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }
}
