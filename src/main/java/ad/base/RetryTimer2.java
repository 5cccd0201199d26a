package ad.base;

import ad.banner.Signer;

import app.support.DebugLog;

import android.os.CountDownTimer;

public final class RetryTimer2 extends CountDownTimer {
    public final AdController controller;

    public RetryTimer2(AdController adController, long j) {
        super(j, 1000L);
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
            String str2 = DebugLog.tag;
            DebugLog.log(str2, message);
            this.controller.setState(AdState.FAILED);
            if (this.controller.loaded) {
                this.controller.release();
            }
        }
    }
}
