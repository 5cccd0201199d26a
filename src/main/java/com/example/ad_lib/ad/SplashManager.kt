/*
 * Decides when an app-open splash ad is loaded and when it is shown, driven by a remote rule list
 * and counters kept in preferences. As a DefaultLifecycleObserver, onPause marks the app as
 * backgrounded and onStart uses that mark to tell a cold start from a return, then, once ad init
 * has started, launches showSplash on the main dispatcher. showSplash runs a chain of gates (a
 * preference flag, isBlocked, isDisabledByConfig, the rules, an A/B group, interval and cap
 * counts) and either only preloads through loadSplash or hands off to showOrLoadSplash. loadSplash
 * rotates through the remote splash ids and keeps the new holder in splashAd, which
 * showOrLoadSplash later shows or replaces. Many early exits also send a SPLASH_BLOCKED analytics
 * event.
 */
package com.example.ad_lib.ad

import Strings.StringDecoder

import app.remote.RemoteConfig

import ad.banner.SdkManager
import ad.banner.SplashAdListener

import ads.banner.AdMobAds
import ads.banner.AppOpenAdHolder

import app.support.DebugLog
import app.support.EventType
import app.support.PreferenceStore as Preferences
import app.support.ThinkingAnalyticsHelper

import android.app.Activity
import android.text.TextUtils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK

import com.example.ad_lib.sdk.bean.SDKConfig
import com.example.ad_lib.sdk.bean.SplashIdBean
import com.example.ad_lib.sdk.bean.ThinkingConfig
import com.google.gson.Gson

import kotlin.random.Random
import kotlin.text.trim

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

object SplashManager : DefaultLifecycleObserver {
    @JvmField
    var splashAd: AppOpenAdHolder? = null
    /**
     * Set in onStart: true unless onPause ran since the previous start; showSplash reads it for
     * the cold-start skip.
     */
    @JvmField
    var isColdStart = true
    /**
     * Reset to false at the start of each showSplash pass and set true only when the rule list has
     * fewer than four entries.
     */
    @JvmField
    var isLoading = false
    @JvmField
    var wasPaused = false
    /**
     * Read here only by showSplash, where true stops the pass.
     */
    @JvmField
    var isBlocked = false
    /**
     * Stamped when showSplash finds the rules incomplete.
     */
    @JvmField
    var loadStartTime = 0L
    @JvmField
    var lastShowTime = 0L
    @JvmField
    var isDisabledByConfig = false
    /**
     * Overwritten by every showOrLoadSplash call before it is compared with a decoded value.
     */
    @JvmField
    var status = StringDecoder.decode("", "")
    /**
     * Keeps the force argument of the last loadSplash call: true from showOrLoadSplash, false from
     * the preload paths in showSplash.
     */
    @JvmField
    var forceLoad = false
    @JvmField
    var timestamp = 0L

    /**
     * Stores status, then, if it matches a decoded value while a preference flag is set, only logs
     * and reports SPLASH_STATUS; otherwise shows the held ad when ready. timedOut only adds a log
     * line.
     */
    @JvmStatic
    fun showOrLoadSplash(timedOut: Boolean, status: String) {
        this.status = status
        if (timedOut)
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        if (StringDecoder.decode("", "") == this.status && Preferences.getInstance().preferences.getBoolean(
                StringDecoder.decode("", ""), false
            )
        ) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            ThinkingAnalyticsHelper.trackEventWithDefaults(
                eventName = EventType.SPLASH_STATUS,
                counterId = 999999,
                status = StringDecoder.decode("", "")
            )
        } else {
            // A missing or not-ready holder leads to a forced load instead; nothing is shown in
            // this call.
            if (splashAd == null || !splashAd!!.isReady()) {
                loadSplash(true)
            } else {
                splashAd?.showAd(status)
            }
        }
    }

    /**
     * Marks a trip to the background so the next onStart counts as a return rather than a cold
     * start.
     */
    override fun onPause(owner: LifecycleOwner) {
        wasPaused = true
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
    }

    override fun onStart(owner: LifecycleOwner) {
        var log = StringDecoder.decode("", "")
        // wasPaused is cleared at the end, so a later start with no pause in between counts as
        // cold again.
        if (wasPaused) {
            log = StringDecoder.decode("", "")
            isColdStart = false
        } else {
            isColdStart = true
        }
        DebugLog.log(DebugLog.tag, log)
        // The show check runs only after ad init has started, and is dispatched to the main thread
        // as a coroutine, so it runs after onStart returns.
        if (AdMobAds.initStarted) {
            ThinkingAnalyticsHelper.trackEventWithDefaults(EventType.SPLASH_RESUME)
            CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
                showSplash()
            }
        }
        wasPaused = false
    }

    /**
     * Refuses to load when a preference flag is set, when a ready ad is already held, or when
     * there are no remote splash ids, reporting SPLASH_BLOCKED each time; otherwise it picks an id
     * in rotation and starts a new load.
     */
    @JvmStatic
    fun loadSplash(force: Boolean) {
        forceLoad = force
        if (Preferences.getInstance().preferences.getBoolean(
                StringDecoder.decode("", ""), false
            )
        ) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            ThinkingAnalyticsHelper.trackEventWithDefaults(
                eventName = EventType.SPLASH_BLOCKED,
                counterId = 999999,
                status = StringDecoder.decode("", "")
            )
            return
        }
        if (splashAd != null && splashAd!!.isReady()) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            ThinkingAnalyticsHelper.trackEventWithDefaults(
                eventName = EventType.SPLASH_BLOCKED,
                counterId = 999999,
                status = StringDecoder.decode("", "")
            )
            return
        }
        val splashIds: ArrayList<SplashIdBean>? = RemoteConfig.splashIds
        if (splashIds == null || splashIds.isEmpty()) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            ThinkingAnalyticsHelper.trackEventWithDefaults(
                eventName = EventType.SPLASH_BLOCKED,
                counterId = 999999,
                status = StringDecoder.decode("", "")
            )
            return
        }

        val preferences = Preferences.getInstance()
        val currentCount = preferences.preferences.getInt(StringDecoder.decode("", ""), 0)
        // 轮流使用配置中的开屏广告位
        val index = currentCount % splashIds.size

        // The count is saved as currentCount + 1 before the id is checked, so an empty id still
        // moves the rotation on; e.g. 3 ids and a count of 7 give index 1 and store 8.
        Preferences.getInstance()
            .putInt(currentCount + 1, StringDecoder.decode("", ""))

        val splashId = splashIds.get(index).splashId
        if (TextUtils.isEmpty(splashId)) {
            DebugLog.log(
                DebugLog.tag, StringDecoder.decode("", "")
            )
            ThinkingAnalyticsHelper.trackEventWithDefaults(
                eventName = EventType.SPLASH_BLOCKED,
                counterId = 999999,
                status = StringDecoder.decode("", "")
            )
            return
        }
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", "") + splashId)
        // Replaces any held holder that was not ready; the id is trimmed of surrounding whitespace
        // and load results go to a new SplashAdListener.
        splashAd = AppOpenAdHolder()
        splashAd!!.loadAd(splashId.trim(), SplashAdListener())
    }

    /**
     * Runs the gates in order; the first that fails returns, and only a pass through all of them
     * reaches showOrLoadSplash.
     */
    @JvmStatic
    fun showSplash() {
        if (Preferences.getInstance().preferences.getBoolean(
                StringDecoder.decode("", ""), false
            )
        ) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            ThinkingAnalyticsHelper.trackEventWithDefaults(
                eventName = EventType.SPLASH_BLOCKED,
                counterId = 999999,
                status = StringDecoder.decode("", "")
            )
            return
        }
        // 检查是否已被屏蔽
        if (isBlocked) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            ThinkingAnalyticsHelper.trackEventWithDefaults(
                eventName = EventType.SPLASH_BLOCKED,
                counterId = 999999,
                status = StringDecoder.decode("", "")
            )
            return
        }
        // 检查是否被禁用
        if (isDisabledByConfig) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            ThinkingAnalyticsHelper.trackEventWithDefaults(
                eventName = EventType.SPLASH_BLOCKED,
                counterId = 999999,
                status = StringDecoder.decode("", "")
            )
            return
        }

        val preferences = Preferences.getInstance()
        val currentCount = preferences.preferences.getInt(StringDecoder.decode("", ""), 0)

        val rules = RemoteConfig.splashRules
        // 重置加载状态
        isLoading = false

        if (rules.size < 4) {
            // 还在加载配置中，暂不执行逻辑，也不播放
            // 记录开始加载时间
            isLoading = true
            loadStartTime = System.currentTimeMillis()
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            return
        }
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", "") + Gson().toJson(rules))
        // The first four rules are required; index 4 nonzero enables the cold-start skip, index 5
        // equal to 0 turns the A/B split on, and index 6 sets the first group's share, defaulting
        // to 100 when absent.
        val appOpenIntervalCount = rules[0]
        val splashIntervalCount = rules[1]
        val splashAbCount = rules[2]
        val maxSplashShows = rules[3]
        val skipColdStartSplash = rules.size >= 5 && rules[4] != 0
        val abEnabled = rules.size >= 6 && rules[5] == 0
        val percentA = if (rules.size >= 7) rules[6] else 100

        // 启动AB
        if (abEnabled) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            var splashABgroup =
                Preferences.getInstance().preferences.getString(StringDecoder.decode("", ""), "")
            // The group is drawn once and stored in preferences, so later passes reuse it and skip
            // the analytics setup below.
            if (TextUtils.isEmpty(splashABgroup)) {
                // ranNum is in 0..100 inclusive; with percentA 30, values 0 to 30 pick the first
                // group and 31 to 100 the second, while percentA 100 puts everyone in the first.
                val ranNum = Random.nextInt(0, 101)
                DebugLog.log(DebugLog.tag, StringDecoder.decode("", "") + ranNum)
                if (ranNum <= percentA) {
                    splashABgroup = StringDecoder.decode("", "")
                } else {
                    splashABgroup = StringDecoder.decode("", "")
                }
                Preferences.getInstance()
                    .putString(StringDecoder.decode("", ""), splashABgroup)
                val userProperties = JSONObject()
                userProperties.put(StringDecoder.decode("", ""), splashABgroup)
                // With no analytics SDK yet, the helper is initialised from SdkManager's config,
                // using the current activity if one is held and otherwise the application; an
                // exception is printed and the stored group stands.
                if (ThinkingAnalyticsHelper.sdk == null) {
                    try {
                        val config: SDKConfig? = SdkManager.loadConfig()
                        if (config != null) {
                            val thConfig: ThinkingConfig? = config.thConfig
                            if (thConfig != null) {
                                val activity: Activity? = SdkManager.currentActivityRef.get()
                                if (activity != null) {
                                    ThinkingAnalyticsHelper.init(activity, thConfig)
                                } else {
                                    ThinkingAnalyticsHelper.init(SdkManager.getApplication(), thConfig)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The group becomes a user property only when analytics is enabled and an SDK
                // exists.
                val sdk: ThinkingAnalyticsSDK? = if (!ThinkingAnalyticsHelper.enabled) {
                    null
                } else {
                    ThinkingAnalyticsHelper.sdk
                }
                sdk?.user_set(userProperties)
            }
            DebugLog.log(
                DebugLog.tag,
                StringDecoder.decode("", "") + splashABgroup
            )
            // A matching group ends this pass with SPLASH_BLOCKED and gets no splash from it.
            if (StringDecoder.decode("", "") == splashABgroup) {
                DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
                ThinkingAnalyticsHelper.trackEventWithDefaults(
                    eventName = EventType.SPLASH_BLOCKED,
                    counterId = 999999,
                    status = StringDecoder.decode("", "")
                )
                return
            }
        } else {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        }
        // A first rule of 0 turns the splash off, before any preload.
        if (appOpenIntervalCount == 0) {
            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
            ThinkingAnalyticsHelper.trackEventWithDefaults(
                eventName = EventType.SPLASH_BLOCKED,
                counterId = 999999,
                status = StringDecoder.decode("", "")
            )
            return
        }

        // The current-play flag defaults to true and is cleared here, so with the skip rule on,
        // the skip happens once; later cold starts pass while the flag stays false.
        if (Preferences.getInstance().preferences
                .getBoolean(Preferences.PREF_KEY_CURRENT_PLAY, true) && skipColdStartSplash && isColdStart
        ) {
            Preferences.getInstance()
                .putBoolean(false, Preferences.PREF_KEY_CURRENT_PLAY)

            DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))

            return
        }

        // 前几次启动只加载不展示
        if (splashIntervalCount != 0 && currentCount < splashIntervalCount + 1) {
            DebugLog.log(
                DebugLog.tag,
                StringDecoder.decode("", "") + splashIntervalCount + StringDecoder.decode(
                    "",
                    ""
                ) + currentCount
            )
            loadSplash(false)
            return
        }

        // 按间隔展示开屏广告
        if (splashAbCount != 0) {
            // Counting from the first eligible count, only every interval-th one shows; e.g.
            // splashIntervalCount 2 and splashAbCount 1 give interval 2, so count 3 shows, 4
            // leaves remainder 1 and only preloads, and 5 shows.
            val interval = splashAbCount + 1
            if (currentCount != splashIntervalCount + 1) {
                val remainder = (currentCount - splashIntervalCount - 1) % interval
                if (remainder != 0) {
                    DebugLog.log(
                        DebugLog.tag,
                        StringDecoder.decode("", "") + splashAbCount + StringDecoder.decode(
                            "",
                            ""
                        ) + remainder
                    )

                    loadSplash(false)
                    return
                }
            }
        }

        // 开屏展示次数上限
        if (maxSplashShows != 0) {
            val splashCount = preferences.preferences.getInt(
                Preferences.PREF_KEY_APP_PLAY_COUNT_SPLASH,
                0
            )
            // The check is strictly greater, so with maxSplashShows 3 a stored count of 3 still
            // passes and only 4 or more stops; nothing here increments that count.
            if (splashCount > maxSplashShows) {
                DebugLog.log(
                    DebugLog.tag,
                    StringDecoder.decode("", "") + maxSplashShows + StringDecoder.decode(
                        "",
                        ""
                    ) + splashCount
                )
                return
            }
        }

        DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
        // Passing false skips the timeout log; the decoded status decides whether showOrLoadSplash
        // only reports.
        showOrLoadSplash(false, StringDecoder.decode("", ""))
    }
}
