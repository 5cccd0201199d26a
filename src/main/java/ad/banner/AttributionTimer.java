package ad.banner;

import android.os.CountDownTimer;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;

public final class AttributionTimer extends CountDownTimer {
    public AttributionTimer() {
        super(16000L, 1000L);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        if (SdkManager.attribution == null) {
            WCommercialSDKCallBack callBack = SdkManager.callBack;
            if (callBack != null) {
                callBack.onAdjustCallBack(false);
            }
        } else {
            WCommercialSDKCallBack callBack = SdkManager.callBack;
            if (callBack != null) {
                callBack.onAdjustCallBack(true);
            }
        }
        SdkManager.attributionPending = false;
    }
}
