/*
 * Turns the ad events of one placement into tracking events through AdLoadManager.trackEvent.
 * Impressions, show failures and closes also become calls on the host callback held in
 * SdkManager.callBack. placementId is fixed at construction and sent with every tracked event;
 * KeyCodes.keyToId maps it to the id given to interstitial and rewarded callbacks. The adId
 * selects the branch: each switch compares its hashCode, then confirms with equals against a
 * decoded name, because different strings can share a hash. Host calls are skipped when no
 * callback is registered.
 */
package ad.banner;

import com.example.ad_lib.sdk.WCommercialSDKCallBack;

import ad.base.AdCallback;
import ad.base.AdController;

import app.support.EventType;

public final class AdEventReporter implements AdCallback {
    public final String placementId;

    public AdEventReporter(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public final void onShow() {
        // onShow has no ad id, so the placement id fills both the ad-id and the placement slot.
        AdLoadManager.trackEvent(placementId, placementId, EventType.SHOW);
    }

    @Override
    public final void onClick(String adId) {
        AdLoadManager.trackEvent(adId, placementId, EventType.CLICK);
    }

    @Override
    public final void onImpression(String adId) {
        // Without an id no case can match, and an impression is not tracked at all.
        if (adId == null) {
            return;
        }
        // A case acts only when hash and text both agree; an id that shares a hash but differs in
        // text reaches break and does nothing.
        switch (adId.hashCode()) {
            // The branch whose host event is onInterstitialShow tells the host first, then tracks
            // SHOW_SUCCESS and hides the loading indicator.
            case -2130463047:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack callBack = SdkManager.callBack;
                    if (callBack != null) {
                        callBack.onInterstitialShow(KeyCodes.keyToId(placementId));
                    }
                    AdLoadManager.trackEvent(adId, this.placementId, EventType.SHOW_SUCCESS);
                    SdkManager.hideLoading();
                    break;
                }
                break;
            // This case and the one at -1842536857 track SHOW_SUCCESS and hide loading without any
            // host callback.
            case -1999289321:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    AdLoadManager.trackEvent(adId, this.placementId, EventType.SHOW_SUCCESS);
                    SdkManager.hideLoading();
                    break;
                }
                break;
            case -1880997073:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack callBack = SdkManager.callBack;
                    if (callBack != null) {
                        callBack.onRewardVideoShow(KeyCodes.keyToId(placementId));
                    }
                    AdLoadManager.trackEvent(adId, this.placementId, EventType.SHOW_SUCCESS);
                    SdkManager.hideLoading();
                    break;
                }
                break;
            case -1842536857:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    AdLoadManager.trackEvent(adId, this.placementId, EventType.SHOW_SUCCESS);
                    SdkManager.hideLoading();
                    break;
                }
                break;
            // Two labels share one body: either of two decoded names sends onBannerShow, and
            // unlike the other cases no SHOW_SUCCESS is tracked here.
            case -61288182:
            case 1951953708:
                if (adId.equals(Strings.StringDecoder.decode("", "")) || adId.equals(Strings.StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack callBack = SdkManager.callBack;
                    if (callBack != null) {
                        callBack.onBannerShow();
                    }
                    SdkManager.hideLoading();
                }
                return;
            default:
        }
    }

    @Override
    public final void onLoaded(AdController adController, Float ecpm) {
        // The load's eCPM travels with the ECPM event; the controller argument is not used.
        AdLoadManager.trackEvent(this.placementId, this.placementId, EventType.ECPM, ecpm);
    }

    @Override
    public final void onLoadFailed(Integer resultStatus, String reason, Float price) {
        // A failed load records BID_PRICE and then BID_RESULT; the failure code, reason and price
        // are not passed along.
        AdLoadManager.trackEvent(this.placementId, this.placementId, EventType.BID_PRICE);
        AdLoadManager.trackEvent(this.placementId, this.placementId, EventType.BID_RESULT);
    }

    @Override
    public final void onShowFailed(Integer errorCode, String errorMessage, String adId) {
        EventType eventType = EventType.SHOW_FAILED;
        // SHOW_FAILED is tracked before the null check, so a failure without an ad id is still
        // recorded, with its error code and message.
        AdLoadManager.trackEvent(adId, this.placementId, eventType, null, errorCode, errorMessage);
        if (adId == null) {
            return;
        }
        switch (adId.hashCode()) {
            case -2130463047:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack callBack = SdkManager.callBack;
                    if (callBack != null) {
                        callBack.onInterstitialShowFail(errorMessage, KeyCodes.keyToId(placementId));
                    }
                    SdkManager.hideLoading();
                    return;
                }
                return;
            case -1999289321:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    // onNativeShowFail takes only the message, with no placement id.
                    WCommercialSDKCallBack callBack = SdkManager.callBack;
                    if (callBack != null) {
                        callBack.onNativeShowFail(errorMessage);
                    }
                    SdkManager.hideLoading();
                    return;
                }
                return;
            case -1880997073:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack callBack = SdkManager.callBack;
                    if (callBack != null) {
                        callBack.onRewardVideoShowFail(errorMessage, KeyCodes.keyToId(placementId));
                    }
                    SdkManager.hideLoading();
                    return;
                }
                return;
            case -61288182:
            case 1951953708:
                if (adId.equals(Strings.StringDecoder.decode("", "")) || adId.equals(Strings.StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack callBack = SdkManager.callBack;
                    if (callBack != null) {
                        callBack.onBannerShowFail(errorMessage);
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
        // CLOSE is tracked for every close, including one with a null adId, before any dispatch.
        AdLoadManager.trackEvent(adId, this.placementId, EventType.CLOSE);
        if (adId == null) {
            return;
        }
        switch (adId.hashCode()) {
            case -2130463047:
                if (adId.equals(Strings.StringDecoder.decode("", ""))) {
                    WCommercialSDKCallBack callBack = SdkManager.callBack;
                    if (callBack != null) {
                        callBack.onInterstitialClose(KeyCodes.keyToId(placementId));
                    }
                    SdkManager.hideLoading();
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
                    // closedByReward true sends onRewardVideoFinish and false sends
                    // onRewardVideoClose, so exactly one of them reaches the host.
                    if (closedByReward) {
                        WCommercialSDKCallBack callBack = SdkManager.callBack;
                        if (callBack != null) {
                            callBack.onRewardVideoFinish(KeyCodes.keyToId(placementId));
                        }
                    } else {
                        WCommercialSDKCallBack callBack = SdkManager.callBack;
                        if (callBack != null) {
                            callBack.onRewardVideoClose(KeyCodes.keyToId(placementId));
                        }
                    }
                    SdkManager.hideLoading();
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
        // The start of a request is recorded as LOAD under the given ad id.
        AdLoadManager.trackEvent(adId, this.placementId, EventType.LOAD);
    }
}
