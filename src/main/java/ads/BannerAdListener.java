/*
 * Turns banner events from the mediation SDK into state changes on a BannerAd controller and calls
 * on an optional AdCallback. A successful or failed load stops the controller's countdown, sets
 * its state and stamps lastLoadTime. Leaving the application resets the controller to IDLE. The
 * callback may be null, so each call to it is guarded, while the controller is used without a
 * check.
 */
package ads;

import Strings.StringDecoder;

import ad.base.AdCallback;
import ad.base.AdState;
import ad.base.AdUtils;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public final class BannerAdListener implements LevelPlayBannerListener {
    public final BannerAd controller;
    public final AdCallback callback;

    public BannerAdListener(BannerAd controller, AdCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        // The flag and state are set before the callback runs, so a callback that inspects the
        // controller already sees it as loaded.
        controller.loaded = true;
        controller.cancelCountdown();
        controller.setState(AdState.LOADED);
        if (callback != null) {
            // The second argument passed here is always 0f.
            callback.onLoaded(controller, 0f);
        }
        // lastLoadTime is stamped after the callback on both the success and failure paths.
        controller.lastLoadTime = System.currentTimeMillis();
        controller.attachBannerIfVisible(StringDecoder.decode("", ""));
    }

    @Override
    public void onAdLoadFailed(IronSourceError e) {
        controller.loaded = false;
        controller.cancelCountdown();
        controller.setState(AdState.IDLE);
        // A failed load drops any attached banner before reporting. The error code and message
        // become null when the SDK passes no error object.
        controller.removeBanner();

        if (callback != null) {
            AdUtils.reportError(callback, e != null ? e.getErrorCode() : null, e != null ? e.getErrorMessage() : null);
        }
        controller.lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        if (callback != null) {
            callback.onClick(StringDecoder.decode("", ""));
        }
    }

    @Override
    public void onAdScreenPresented(AdInfo adInfo) {
        if (callback != null) {
            callback.onLoad(StringDecoder.decode("", ""));
        }
    }

    @Override
    public void onAdScreenDismissed(AdInfo adInfo) {
    }

    @Override
    public void onAdLeftApplication(AdInfo adInfo) {
        // Leaving the application resets the controller to IDLE without cancelling the countdown.
        // The callback then gets onClosed with false.
        controller.loaded = false;
        controller.setState(AdState.IDLE);
        if (callback != null) {
            callback.onClosed(false, StringDecoder.decode("", ""));
        }
    }
}
