/*
 * Hands a FaceBookInfo to the host's onFbSuccess callback, if one is set, then stores it as JSON
 * in PreferenceStore under a decoded key. It creates the shared GsonHolder instance itself when
 * none exists yet, under the same class lock that GsonHolder takes.
 */
package facebook2;

import Strings.StringDecoder;

import ad.banner.SdkManager;

import app.support.GsonHolder;
import app.support.PreferenceStore;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;
import com.example.ad_lib.sdk.bean.FaceBookInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public final class FaceBookUserHolder {
    public final FaceBookInfo info;

    public FaceBookUserHolder(FaceBookInfo info) {
        this.info = info;
    }

    public void publish() {
        // The host hears first, and the JSON is stored even when no callback is registered.
        WCommercialSDKCallBack callback = SdkManager.callBack;
        if (callback != null) {
            callback.onFbSuccess(info);
        }

        FaceBookInfo info = this.info;

        String json = null;
        try {
            Gson g;
            synchronized (GsonHolder.class) {
                if (GsonHolder.gson == null) {
                    GsonHolder.gson = new GsonBuilder().create();
                }
                g = GsonHolder.gson;
            }

            json = g.toJson(info);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // If toJson throws, json is still null, and that null is what gets stored.
        PreferenceStore.getInstance().putString(StringDecoder.decode("", ""), json);
    }
}
