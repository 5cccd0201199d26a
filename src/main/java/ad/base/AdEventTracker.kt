/*
 * Routes every callback for one ad slot through a log line and then on to an optional reporter,
 * which always receives the slot's platform instead of the argument the provider sent. It shares
 * its state with AdSlot: the provider, retry count, running and finished flags, and timeout timer.
 * A successful load resets the retry count, stores the controller and, if a show is pending, calls
 * setPlatform to show the ad. A failed load ends any pending show, notifies the host callback for
 * that platform, and posts a delayed reload with exponential backoff. A failed show and a close
 * both cancel the timer and reload.
 */
package ad.base

import ad.banner.AdEventReporter
import ad.banner.KeyCodes
import ad.banner.SdkManager
import ad.banner.Signer
import app.support.DebugLog
import app.support.EventType
import app.support.MainDispatcher
import app.support.PreferenceStore
import app.support.ThinkingAnalyticsHelper
import Strings.StringDecoder
import android.app.Activity
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK
import com.example.ad_lib.ad.SplashManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import org.json.JSONException
import org.json.JSONObject

/**
 * Event tracker and failover handler for a single ad slot.
 */
class AdEventTracker(
    val adId: String,
    val slot: AdSlot,
    reporter: AdEventReporter?
) : AdCallback {

    /**
     * Holds the reporter passed to the constructor. It may be null, so every forward is guarded.
     */
    val listener: AdCallback? = reporter

    override fun onLoad(provider: String) {
        var msg = "$adId ${slot.adId} "
        // The log text is built from adId, the slot's adId and the provider's adUnitId, which
        // prints as "null" when there is no provider. Signer.sign's result then replaces the text.
        msg = Signer.sign(
            "",
            "",
            StringBuilder(msg).append(slot.provider?.adUnitId)
        )
        DebugLog.log(DebugLog.tag, msg)
        listener?.onLoad(slot.platform)
    }

    override fun onLoaded(provider: AdController, ecpm: Float?) {
        var msg = "$adId ${slot.adId} "
        msg = Signer.sign(
            "",
            "",
            StringBuilder(msg).append(slot.provider?.adUnitId).append(StringDecoder.decode("", "")).append(ecpm)
        )
        DebugLog.log(DebugLog.tag, msg)

        // A success resets the backoff, so the next failure waits 2 s again.
        slot.retryCount = 0.0
        // Later reloads, shows and log lines use this controller.
        slot.provider = provider
        listener?.onLoaded(provider, ecpm)

        // running is set by setPlatform when it had to reload, so a requested show is waiting.
        // setPlatform re-enters with the same platform and shows if the provider is ready.
        if (slot.running && !slot.finished) {
            slot.setPlatform(slot.platform)
        }
    }

    override fun onShowFailed(code: Int?, msg: String?, ad: String?) {
        var logMsg = "$adId ${slot.adId} "
        logMsg += "${slot.provider?.adUnitId}${StringDecoder.decode("", "")}$code${StringDecoder.decode("", "")}$msg"
        DebugLog.log(DebugLog.tag, logMsg)

        // Stops the show timeout and starts a fresh load for the next attempt.
        slot.timer?.cancel()
        slot.provider?.reload()

        if (listener != null) {
            AdUtils.reportShowError(listener, code, msg, slot.platform)
        }
    }

    override fun onLoadFailed(code: Int?, msg: String?, ad: Float?) {
        var logMsg = "$adId ${slot.adId} "
        logMsg += "${slot.provider?.adUnitId}${StringDecoder.decode("", "")}$code${StringDecoder.decode("", "")}$msg"
        DebugLog.log(DebugLog.tag, logMsg)

        // Host callbacks and hiding the loading indicator only happen when a show was pending.
        // Plain background load failures skip this block.
        if (slot.running) {
            when (slot.platform) {
                StringDecoder.decode("", "") -> {
                    SdkManager.callBack?.onInterstitialShowFail(msg, KeyCodes.keyToId(slot.adId))
                    SdkManager.hideLoading()
                    if (ThinkingAnalyticsHelper.enabled) {
                        val properties = JSONObject()
                        try {
                            // Analytics run only when this enum ordinal equals 5.
                            if (EventType.SHOW_FAILED.ordinal == 5) {
                                properties.put(StringDecoder.decode("", ""), 2)
                                // Sets up analytics on demand from the loaded config, using the
                                // current activity if there is one and otherwise the application.
                                // Setup errors are printed and swallowed, and tracking is skipped
                                // if the sdk is still null.
                                if (ThinkingAnalyticsHelper.sdk == null) {
                                    try {
                                        val thConfig = SdkManager.loadConfig()?.thConfig
                                        if (thConfig != null) {
                                            val activity = SdkManager.currentActivityRef.get() as Activity?
                                            if (activity != null) {
                                                ThinkingAnalyticsHelper.init(activity, thConfig)
                                            } else {
                                                ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                // Checks enabled again after the setup attempt before tracking.
                                val sdk: ThinkingAnalyticsSDK? =
                                    if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
                                sdk?.track(StringDecoder.decode("", ""), properties)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
                StringDecoder.decode("", "") -> {
                    // The native and banner branches only notify the host and hide loading; they
                    // send no analytics.
                    SdkManager.callBack?.onNativeShowFail(msg)
                    SdkManager.hideLoading()
                }
                StringDecoder.decode("", "") -> {
                    SdkManager.callBack?.onRewardVideoShowFail(msg, KeyCodes.keyToId(slot.adId))
                    SdkManager.hideLoading()
                    if (ThinkingAnalyticsHelper.enabled) {
                        val properties = JSONObject()
                        try {
                            if (EventType.SHOW_FAILED.ordinal == 5) {
                                // Same flow as the interstitial branch, but the property value
                                // here is 1 instead of 2.
                                properties.put(StringDecoder.decode("", ""), 1)
                                if (ThinkingAnalyticsHelper.sdk == null) {
                                    try {
                                        val thConfig = SdkManager.loadConfig()?.thConfig
                                        if (thConfig != null) {
                                            val activity = SdkManager.currentActivityRef.get() as Activity?
                                            if (activity != null) {
                                                ThinkingAnalyticsHelper.init(activity, thConfig)
                                            } else {
                                                ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                val sdk: ThinkingAnalyticsSDK? =
                                    if (ThinkingAnalyticsHelper.enabled) ThinkingAnalyticsHelper.sdk else null
                                sdk?.track(StringDecoder.decode("", ""), properties)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
                StringDecoder.decode("", "") -> {
                    SdkManager.callBack?.onBannerShowFail(msg)
                    SdkManager.hideLoading()
                }
            }
            // Clearing running stops a later onLoaded from showing an ad the host has already been
            // told failed.
            slot.running = false
        }

        // Cancelled even when no show was pending.
        slot.timer?.cancel()

        if (listener != null) {
            AdUtils.reportError(listener, code, msg)
        }

        // Example: retryCount 0 becomes 1, giving 2^1 = 2 s = 2000 ms. Counts of 6 or more stay at
        // 2^6 = 64 s = 64000 ms.
        val newRetryCount = slot.retryCount + 1.0
        slot.retryCount = newRetryCount

        // Exponential backoff, capped at 2^6 seconds
        val delayMillis = TimeUnit.SECONDS.toMillis(Math.pow(2.0, min(6.0, newRetryCount)).toLong())

        // The posted lambda captures adId and the slot directly, so the retry targets this slot
        // even if the tracker is not referenced later.
        val ctx = MainDispatcher.handler
        val capturedAdId = adId
        val capturedSlot = slot
        ctx.postDelayed({
            // The delay has already passed by this point. delayMillis is passed only so it can be
            // logged.
            scheduleRetry(capturedAdId, capturedSlot, delayMillis)
        }, delayMillis)
    }

    override fun onImpression(provider: String?) {
        var msg = "$adId ${slot.adId} "
        msg = Signer.sign(
            "",
            "",
            StringBuilder(msg).append(slot.provider?.adUnitId)
        )
        DebugLog.log(DebugLog.tag, msg)
        listener?.onImpression(slot.platform)

        // Per-platform impression counter in preferences, read with a default of 0 and written
        // back plus one, so the first impression stores 1.
        if (StringDecoder.decode("", "") == slot.platform) {
            val prefs = PreferenceStore.getInstance()
            val key = PreferenceStore.KEY_PREFIX_A
            val count = prefs.preferences.getInt(key, 0) + 1
            PreferenceStore.getInstance().putInt(count, key)
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", "") + count)
        } else if (StringDecoder.decode("", "") == slot.platform) {
            val prefs = PreferenceStore.getInstance()
            val key = PreferenceStore.KEY_PREFIX_B
            val count = prefs.preferences.getInt(key, 0) + 1
            PreferenceStore.getInstance().putInt(count, key)
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", "") + count)
        }

        // For these two slot adIds, an impression hides loading and sets the splash flag. onClosed
        // clears the flag again.
        if (StringDecoder.decode("", "") == slot.adId ||
            StringDecoder.decode("", "") == slot.adId) {
            SdkManager.hideLoading()
            SplashManager.isDisabledByConfig = true
        }
    }

    override fun onClick(platform: String?) {
        var msg = "$adId ${slot.adId} "
        msg = Signer.sign(
            "",
            "",
            StringBuilder(msg).append(slot.provider?.adUnitId)
        )
        DebugLog.log(DebugLog.tag, msg)
        listener?.onClick(slot.platform)
    }

    override fun onShow() {
        var msg = "$adId ${slot.adId} "
        msg = Signer.sign(
            "",
            "",
            StringBuilder(msg).append(slot.provider?.adUnitId)
        )
        DebugLog.log(DebugLog.tag, msg)
        listener?.onShow()
    }

    override fun onClosed(isRewarded: Boolean, ad: String?) {
        var msg = "$adId ${slot.adId} "
        msg = Signer.sign(
            "",
            "",
            StringBuilder(msg).append(slot.provider?.adUnitId)
        )
        DebugLog.log(DebugLog.tag, msg)

        // A close cancels the timeout and preloads the next ad before the listener is told.
        slot.timer?.cancel()
        slot.provider?.reload()
        listener?.onClosed(isRewarded, slot.platform)

        // Undoes the flag that onImpression set for the same two slot adIds.
        if (StringDecoder.decode("", "") == slot.adId ||
            StringDecoder.decode("", "") == slot.adId) {
            SplashManager.isDisabledByConfig = false
        }
    }

    companion object {
        /**
         * Logs the retry state and reloads the slot's provider.
         */
        fun scheduleRetry(adId: String, slot: AdSlot, delayMillis: Long) {
            var msg = "$adId ${slot.adId} "
            msg += "${slot.provider?.adUnitId}${StringDecoder.decode("", "")}${slot.retryCount}${StringDecoder.decode("", "")}$delayMillis "

            DebugLog.log(DebugLog.tag, msg)
            // Does nothing if no provider has loaded yet.
            slot.provider?.reload()
        }
    }
}
