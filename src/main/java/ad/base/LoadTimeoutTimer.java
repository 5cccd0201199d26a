/*
 * Fires once after timeoutMillis, with ticks every second that do nothing. If the controller is
 * still LOADING at that point, it logs the ad type, sets the state to FAILED and calls reload when
 * the controller's loaded flag is set. A controller that already left LOADING is not touched, so a
 * late timer cannot undo a finished load.
 */
package ad.base;

import ad.banner.Signer;

import app.support.DebugLog;

import android.os.CountDownTimer;

public final class LoadTimeoutTimer extends CountDownTimer {
    public final AdController controller;

    public LoadTimeoutTimer(AdController adController, long timeoutMillis) {
        super(timeoutMillis, 1000L);
        this.controller = adController;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        AdController adController = this.controller;
        // A load still pending when the timer runs out counts as failed
        if (adController.state == AdState.LOADING) {
            String message = Signer.sign("", "", new StringBuilder().append(adController.getAdType()));
            DebugLog.log(DebugLog.tag, message);
            this.controller.setState(AdState.FAILED);
            if (this.controller.loaded) {
                this.controller.reload();
            }
        }
    }
}
