/*
 * Reacts to splash ad lifecycle events from AdCallback by logging each one, reporting it through
 * ThinkingAnalyticsHelper and updating shared SplashManager state. isBlocked is set on impression
 * and cleared on show failure or close. Both of those paths also clear splashAd and call
 * loadSplash(false). onLoaded calls showOrLoadSplash only while forceLoad is true, and
 * onLoadFailed resets forceLoad. For two adType values, impression, show failure and close go to
 * SdkManager.callBack as reward-video or interstitial events, and the loading indicator is hidden.
 */
package ad.banner

import ad.base.AdCallback
import ad.base.AdController
import app.support.DebugLog
import app.support.EventType
import app.support.PreferenceStore
import app.support.ThinkingAnalyticsHelper
import com.example.ad_lib.ad.SplashManager
import Strings.StringDecoder

class SplashAdListener : AdCallback {
    /**
     * The code and message are sent in the bidFloor and bidRule fields of AD_BIDDED. The value
     * goes separately as AD_BID_VALUE revenue.
     */
    override fun onLoadFailed(code: Int?, message: String?, value: Float?) {
        SplashManager.forceLoad = false
        val logMessage = StringDecoder.decode(
            "", ""
        ) + code + StringDecoder.decode(
            "", ""
        ) + message
        DebugLog.log(DebugLog.tag, logMessage)
        ThinkingAnalyticsHelper.trackEventWithDefaults(
            EventType.AD_BIDDED, bidFloor = code, bidRule = message
        )
        ThinkingAnalyticsHelper.trackEventWithDefaults(
            EventType.AD_BID_VALUE, revenue = value
        )
    }

    override fun onClick(adType: String?) {
        val logMessage =
            StringDecoder.decode("", "")
        DebugLog.log(DebugLog.tag, logMessage)
        ThinkingAnalyticsHelper.trackEventWithDefaults(EventType.AD_START)
    }

    override fun onImpression(adType: String?) {
        // Marks the splash as showing; onShowFailed and onClosed set it back to false.
        SplashManager.isBlocked = true
        // Count how many times an ad has been shown
        val store = PreferenceStore.getInstance()
        val countKey = PreferenceStore.KEY_SHOW_COUNT
        // Read, add one, write back, starting from 0 when the key is missing. The first impression
        // stores 1 and the fifth stores 5.
        val showCount = store.preferences.getInt(countKey, 0) + 1
        PreferenceStore.getInstance().putInt(showCount, countKey)
        val logMessage =
            StringDecoder.decode("", "") + showCount
        DebugLog.log(DebugLog.tag, logMessage)
        ThinkingAnalyticsHelper.trackEventWithDefaults(
            EventType.AD_SHOW, status = KeyCodes.keyToId(
                SplashManager.status
            )
        )
        // The first matching type returns early, so at most one callback fires. Any other adType,
        // null included, gets only the counting and tracking above.
        if (adType == StringDecoder.decode("", "")) {
            SdkManager.callBack
                ?.onRewardVideoShow(KeyCodes.keyToId(adType))
            SdkManager.hideLoading()
            return
        }
        if (adType == StringDecoder.decode(
                "", ""
            )
        ) {
            SdkManager.callBack
                ?.onInterstitialShow(KeyCodes.keyToId(adType))
            SdkManager.hideLoading()
            return
        }
    }

    override fun onShow() {
        val logMessage =
            StringDecoder.decode("", "")
        DebugLog.log(DebugLog.tag, logMessage)
        ThinkingAnalyticsHelper.trackEventWithDefaults(EventType.AD_PREPARE)
    }

    override fun onLoaded(adController: AdController, revenue: Float?) {
        // The logged text is what Signer.sign returns for a builder holding a decoded prefix
        // followed by the revenue.
        val logMessage = Signer.sign(
            "", "", StringBuilder().append(
                StringDecoder.decode(
                    "", ""
                )
            ).append(revenue)
        )
        DebugLog.log(DebugLog.tag, logMessage)
        ThinkingAnalyticsHelper.trackEventWithDefaults(
            EventType.AD_REVENUE, revenue = revenue
        )
        // When forceLoad is true, a successful load goes straight to showOrLoadSplash with the
        // current SplashManager.status.
        if (SplashManager.forceLoad) {
            SplashManager.showOrLoadSplash(false, SplashManager.status)
        }
    }

    override fun onShowFailed(code: Int?, message: String?, adType: String?) {
        val logMessage = StringDecoder.decode(
            "", ""
        ) + code + StringDecoder.decode(
            "", ""
        ) + message
        DebugLog.log(DebugLog.tag, logMessage)
        // The failed ad is discarded and the block lifted before loadSplash(false) requests a
        // replacement.
        SplashManager.splashAd = null
        ThinkingAnalyticsHelper.trackEventWithDefaults(
            EventType.AD_SHOW_FAIL, bidFloor = code, bidRule = message
        )
        SplashManager.isBlocked = false
        SplashManager.loadSplash(false)
        // A reward-video failure passes the message on. An adType matching neither branch gets no
        // callback, and hideLoading is not called.
        if (adType == StringDecoder.decode("", "")) {
            SdkManager.callBack
                ?.onRewardVideoShowFail(message, KeyCodes.keyToId(adType))
            SdkManager.hideLoading()
        } else if (adType == StringDecoder.decode(
                "", ""
            )
        ) {
            SdkManager.callBack
                ?.onInterstitialShowFail(message, KeyCodes.keyToId(adType))
            SdkManager.hideLoading()
        }
    }

    override fun onLoad(adType: String) {
        val logMessage =
            StringDecoder.decode("", "")
        DebugLog.log(DebugLog.tag, logMessage)
        ThinkingAnalyticsHelper.trackEventWithDefaults(EventType.AD_REQUEST)
    }

    override fun onClosed(rewarded: Boolean, adType: String?) {
        val logMessage =
            StringDecoder.decode("", "")
        DebugLog.log(DebugLog.tag, logMessage)
        // Closing uses the same reset as a show failure: discard the ad, unblock, track, then
        // request a new splash.
        SplashManager.splashAd = null
        SplashManager.isBlocked = false
        ThinkingAnalyticsHelper.trackEventWithDefaults(EventType.AD_CLOSED)
        SplashManager.loadSplash(false)
        if (adType == StringDecoder.decode("", "")) {
            // For reward video, rewarded selects the finish or the plain close callback; the
            // interstitial close has no such split.
            if (rewarded) {
                SdkManager.callBack?.onRewardVideoFinish(
                    KeyCodes.keyToId(adType)
                )
            } else {
                SdkManager.callBack?.onRewardVideoClose(
                    KeyCodes.keyToId(adType)
                )
            }
            SdkManager.hideLoading()
        } else if (adType == StringDecoder.decode(
                "", ""
            )
        ) {
            SdkManager.callBack
                ?.onInterstitialClose(KeyCodes.keyToId(adType))
            SdkManager.hideLoading()
        }
    }
}
