/*
 * Reacts to the ad quality SDK finishing setup. On success it logs and starts preloading ads
 * through AdLoadManager. On failure it only logs the error and its description, so this listener
 * preloads nothing in that case.
 */
package ads;

import Strings.StringDecoder;

import ad.banner.AdLoadManager;

import app.support.DebugLog;

import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;

public final class AdQualityInitListener implements ISAdQualityInitListener {
    @Override
    public void adQualitySdkInitSuccess() {
        String msg = StringDecoder.decode("", "");
        DebugLog.log(DebugLog.tag, msg);
        AdLoadManager.preloadAds();
    }

    @Override
    public void adQualitySdkInitFailed(ISAdQualityInitError error, String description) {
        String msg = StringDecoder.decode("",
                "") + error + StringDecoder.decode("", "") + description;
        DebugLog.log(DebugLog.tag, msg);
    }
}
