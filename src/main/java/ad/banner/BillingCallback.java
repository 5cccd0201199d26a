package ad.banner;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;

import ad.base.AdCallback;
import ad.base.AdController;

import app.support.EventType;

public final class BillingCallback implements AdCallback {
    public final String placementId;

    public BillingCallback(String idInject) {
        this.placementId = idInject;
    }

    @Override
    public final void onShow() {
        AdLoadManager.trackEvent(placementId, placementId, EventType.SHOW);
    }

    @Override
    public final void onClick(String adId) {
        AdLoadManager.trackEvent(adId, placementId, EventType.CLICK);
    }

    @Override
    public final void onImpression(String adId) {
        if (adId == null) {
            return;
        }
        switch (adId.hashCode()) {
            case -2130463047:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack wCommercialSDKCallBack = SdkManager.callBack;
                    if (wCommercialSDKCallBack != null) {
                        String idInject = this.placementId;
                        wCommercialSDKCallBack.onInterstitialShow(KeyCodes.keyToId(idInject));
                    }
                    AdLoadManager.trackEvent(adId, this.placementId, EventType.SHOW_SUCCESS);
                    SdkManager.runOnExecutor();
                    break;
                }
                break;
            case -1999289321:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    AdLoadManager.trackEvent(adId, this.placementId, EventType.SHOW_SUCCESS);
                    SdkManager.runOnExecutor();
                    break;
                }
                break;
            case -1880997073:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack wCommercialSDKCallBack2 = SdkManager.callBack;
                    if (wCommercialSDKCallBack2 != null) {
                        String idInject2 = this.placementId;
                        wCommercialSDKCallBack2.onRewardVideoShow(KeyCodes.keyToId(idInject2));
                    }
                    AdLoadManager.trackEvent(adId, this.placementId, EventType.SHOW_SUCCESS);
                    SdkManager.runOnExecutor();
                    break;
                }
                break;
            case -1842536857:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    AdLoadManager.trackEvent(adId, this.placementId, EventType.SHOW_SUCCESS);
                    SdkManager.runOnExecutor();
                    break;
                }
                break;
            case -61288182:
            case 1951953708:
                if (adId.equals(Strings.StringDecoder.decode("", "")) || adId.equals(Strings.StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack wCommercialSDKCallBack3 = SdkManager.callBack;
                    if (wCommercialSDKCallBack3 != null) {
                        wCommercialSDKCallBack3.onBannerShow();
                    }
                    SdkManager.runOnExecutor();
                }
                return;
            default:
        }
    }

    @Override
    public final void onLoaded(AdController adController, Float ecpm) {
        AdLoadManager.trackEvent(this.placementId, this.placementId, EventType.ECPM, ecpm);
    }

    @Override
    public final void onLoadFailed(Integer resultStatus, String reason, Float price) {
        AdLoadManager.trackEvent(this.placementId, this.placementId, EventType.BID_PRICE);
        AdLoadManager.trackEvent(this.placementId, this.placementId, EventType.BID_RESULT);
    }

    @Override
    public final void onShowFailed(Integer errorCode, String errorMessage, String adId) {
        EventType eventType = EventType.SHOW_FAILED;
        AdLoadManager.trackEvent(adId, this.placementId, eventType, null, errorCode, errorMessage);
        if (adId == null) {
            return;
        }
        switch (adId.hashCode()) {
            case -2130463047:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack wCommercialSDKCallBack = SdkManager.callBack;
                    if (wCommercialSDKCallBack != null) {
                        String idInject = this.placementId;
                        wCommercialSDKCallBack.onInterstitialShowFail(errorMessage, KeyCodes.keyToId(idInject));
                    }
                    SdkManager.runOnExecutor();
                    return;
                }
                return;
            case -1999289321:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack wCommercialSDKCallBack2 = SdkManager.callBack;
                    if (wCommercialSDKCallBack2 != null) {
                        wCommercialSDKCallBack2.onNativeShowFail(errorMessage);
                    }
                    SdkManager.runOnExecutor();
                    return;
                }
                return;
            case -1880997073:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack wCommercialSDKCallBack3 = SdkManager.callBack;
                    if (wCommercialSDKCallBack3 != null) {
                        String idInject2 = this.placementId;
                        wCommercialSDKCallBack3.onRewardVideoShowFail(errorMessage, KeyCodes.keyToId(idInject2));
                    }
                    SdkManager.runOnExecutor();
                    return;
                }
                return;
            case -61288182:
            case 1951953708:
                if (adId.equals(Strings.StringDecoder.decode("", "")) || adId.equals(Strings.StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack wCommercialSDKCallBack4 = SdkManager.callBack;
                    if (wCommercialSDKCallBack4 != null) {
                        wCommercialSDKCallBack4.onBannerShowFail(errorMessage);
                        return;
                    }
                    return;
                }
                return;
            default:
        }
    }

    @Override
    public final void onClosed(boolean closedByReward, String adId) {
        AdLoadManager.trackEvent(adId, this.placementId, EventType.CLOSE);
        if (adId == null) {
            return;
        }
        switch (adId.hashCode()) {
            case -2130463047:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack wCommercialSDKCallBack = SdkManager.callBack;
                    if (wCommercialSDKCallBack != null) {
                        String idInject = this.placementId;
                        wCommercialSDKCallBack.onInterstitialClose(KeyCodes.keyToId(idInject));
                    }
                    SdkManager.runOnExecutor();
                    return;
                }
                return;
            case -1999289321:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    return;
                }
                return;
            case -1880997073:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    if (closedByReward) {
                        WCommercialSDKCallBack wCommercialSDKCallBack2 = SdkManager.callBack;
                        if (wCommercialSDKCallBack2 != null) {
                            String idInject2 = this.placementId;
                            wCommercialSDKCallBack2.onRewardVideoFinish(KeyCodes.keyToId(idInject2));
                        }
                    } else {
                        WCommercialSDKCallBack wCommercialSDKCallBack3 = SdkManager.callBack;
                        if (wCommercialSDKCallBack3 != null) {
                            String idInject3 = this.placementId;
                            wCommercialSDKCallBack3.onRewardVideoClose(KeyCodes.keyToId(idInject3));
                        }
                    }
                    SdkManager.runOnExecutor();
                    return;
                }
                return;
            case -1842536857:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                }
                return;
            case -61288182:
            case 1951953708:
                if (adId.equals(Strings.StringDecoder.decode("", "")) || adId.equals(Strings.StringDecoder.decode("", ""))) {
                }
                return;
            default:
        }
    }

    @Override
    public final void onLoad(String adId) {
        AdLoadManager.trackEvent(adId, this.placementId, EventType.LOAD);
    }
}
