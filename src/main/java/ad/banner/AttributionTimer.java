/*
 * Waits 16 seconds, ignoring its one-second ticks, then tells the host through onAdjustCallBack
 * whether SdkManager.attribution was set by then, and clears SdkManager.attributionPending. Only
 * the value at finish time counts, so attribution set at any moment within the 16 s reports true.
 */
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
            WCommercialSDKCallBack wCommercialSDKCallBack = SdkManager.callBack;
            if (wCommercialSDKCallBack != null) {
                wCommercialSDKCallBack.onAdjustCallBack(false);
            }
        } else {
            WCommercialSDKCallBack wCommercialSDKCallBack = SdkManager.callBack;
            if (wCommercialSDKCallBack != null) {
                wCommercialSDKCallBack.onAdjustCallBack(true);
            }
        }
        SdkManager.attributionPending = false;
    }
}
