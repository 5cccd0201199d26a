/*
 * Manages one native ad from the LevelPlay SDK, tracking its load state and tying a countdown
 * session to the app's process lifecycle. The first loadAd call waits five seconds and then
 * re-enters itself through reloadDelayed and reload. Later calls skip when an ad is ready or
 * loading; otherwise they drop the old session, call scheduleCountdown, mark the state LOADING and
 * post the SDK request to the main thread. onPause cancels the session's running job and onStart
 * relaunches it on a background coroutine through PeriodicRunner. showAd removes visible
 * NativeAdLayout views from the activity's content root, which also ends the session, destroys the
 * ad and returns the state to IDLE.
 */
package com.example.ad_lib.ad.ironSource

import ad.base.AdCallback
import ad.base.AdController
import ad.base.AdState
import android.app.Activity
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ads.NativeAdListener
import listener.ShowNativeAdCallback
import core.NativeAdState
import ad.banner.SdkManager
import Strings.StringDecoder
import app.support.DebugLog
import app.support.IntervalTask
import app.support.MainDispatcher
import app.support.PeriodicRunner

/**
 * Observes the whole process lifecycle, so onPause and onStart follow the app moving between
 * background and foreground rather than any single activity.
 */
class IsNativeAd : AdController(), DefaultLifecycleObserver {
    /**
     * removeAdLayouts destroys this instance and sets it to null.
     */
    var nativeAd: LevelPlayNativeAd? = null
    /**
     * isReady is true exactly while this is non-null, and removeAdLayouts does not clear it.
     */
    var loadedAd: LevelPlayNativeAd? = null
    var adRequested = false
    var firstLoad = false
    /**
     * Volatile so a write on one thread is seen by others; showAd does nothing while this is true.
     */
    @Volatile var isLocked: Boolean = false
    /**
     * The session's job runs on Dispatchers.Default; each reset cancels the job, nulls it, then
     * drops the session.
     */
    var session: IntervalTask? = null

    init {
        // Add observer once when created
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // Sends the first loadAd call down the delayed path instead of requesting at once.
        firstLoad = true
    }

    override val adType: String
        get() = StringDecoder.decode("", "")

    override fun loadAd(adUnitId: String?, callback: AdCallback?) {
        loaded = true
        // Each call sets the timeout to 30 * 1000 = 30000 ms and stores the unit id and callback
        // before branching, so reload can replay them.
        timeoutMillis = 30 * 1000L
        this.adUnitId = adUnitId
        listener = callback
        if(firstLoad) {
            firstLoad =false
            // First call only: after 5000 ms reload calls loadAd again with the saved id and
            // listener; firstLoad is already false by then, so that pass reaches the when block.
            MainDispatcher.handler.postDelayed({
                reloadDelayed(this)
            }, (5 * 1000L))
        }else {
            when {
                // A ready or in-flight ad is left alone, so repeated calls don't stack requests.
                isReady() -> DebugLog.log(
                    DebugLog.tag,
                    StringDecoder.decode("", "")
                )
                state == AdState.LOADING -> DebugLog.log(
                    DebugLog.tag,
                    StringDecoder.decode("", "")
                )
                else -> {
                    // The old job is cancelled before scheduleCountdown so it is not left running
                    // beside the new one.
                    session?.let {
                        it.job?.cancel()
                        it.job = null
                    }
                    session = null
                    scheduleCountdown()
                    setState(AdState.LOADING)
                    startTimeMillis = System.currentTimeMillis()
                    // The SDK request itself is built and started in loadNativeAd on the main
                    // thread.
                    MainDispatcher.post {
                        loadNativeAd(adUnitId, callback, this@IsNativeAd)
                    }
                }
            }
        }
    }

    override fun isReady(): Boolean {
        return loadedAd != null
    }

    override fun reload() {
        loadAd(adUnitId, listener)
    }

    override fun onPause(owner: LifecycleOwner) {
        session?.let {
            // Only an active job is cancelled; the session stays so onStart can launch a new job
            // for it.
            if (it.job?.isActive == true) {
                it.job?.cancel()
                val elapsed = it.elapsedMillis
                val now = System.currentTimeMillis()
                it.elapsedMillis = System.currentTimeMillis() - now + elapsed
            }
        }
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
    }

    override fun onStart(owner: LifecycleOwner) {
        // With no session there is nothing to resume, and an active job is kept so two runners
        // don't share one session.
        session?.let { s ->
            if (s.job?.isActive == true) {
                DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
                return
            }
            // The job is stored on the session so onPause and the resets can cancel it.
            s.job = CoroutineScope(Dispatchers.Default).launch {
                PeriodicRunner(s).run(this)
            }
        }
        DebugLog.log(DebugLog.tag, StringDecoder.decode("", ""))
    }

    fun removeAds(showCallback: Boolean, callback: ((Boolean) -> Boolean)?) {
        // Stops silently when no activity is held or it has no content view.
        val activity = SdkManager.currentActivityRef.get() as Activity? ?: return
        val rootView = activity.findViewById<ViewGroup>(android.R.id.content) ?: return

        // Posted to the view's message queue so the removal runs on the UI thread.
        rootView.post {
            removeAdLayouts(rootView, this, showCallback, callback)
        }
    }

    override fun showAd(adUnitId: String) {
        val activity = SdkManager.currentActivityRef.get() as Activity?
        if (activity != null && isReady() && !isLocked) {
            if (NativeAdState.showing) {
                removeAds(false, ShowNativeAdCallback(activity, this))
            }
        }
    }

    companion object {
        @JvmStatic
        fun removeAdLayouts(
            parent: ViewGroup,
            ironSourceAd: IsNativeAd,
            showCallback: Boolean,
            callback: ((Boolean) -> Boolean)?
        ) {
            // Iterates a copy because children are removed during the loop; each visible
            // NativeAdLayout removed repeats the session and ad teardown.
            for (child in parent.children.toList()) {
                if (child is NativeAdLayout && child.isShown) {
                    parent.removeView(child)
                    ironSourceAd.session?.let {
                        it.job?.cancel()
                        it.job = null
                    }
                    ironSourceAd.session = null
                    ironSourceAd.nativeAd?.destroyAd()
                    ironSourceAd.nativeAd = null
                    ironSourceAd.setState(AdState.IDLE)
                    // Fires once for each removed layout, and only when showCallback is true.
                    if (showCallback) ironSourceAd.listener?.onClosed(false, StringDecoder.decode("", ""))
                }
            }
            // Called with true even when no layout was found.
            callback?.invoke(true)
        }

        @JvmStatic
        fun reloadDelayed(ad: IsNativeAd) {
            ad.reload()
        }

        @JvmStatic
        fun loadNativeAd(adUnitId: String?, callback: AdCallback?, ad: IsNativeAd) {
            val activity = SdkManager.currentActivityRef.get() as Activity?
            if (activity == null) return

            val log = StringDecoder.decode("", "") + adUnitId
            DebugLog.log(DebugLog.tag, log)

            LevelPlayNativeAd.Builder().withActivity(activity)
                .withPlacementName(adUnitId)
                .withListener(NativeAdListener(callback, ad))
                .build()
                .loadAd()

            // onShow runs right after the loadAd call returns, before any result reaches the
            // listener.
            callback?.onShow()
        }
    }
}
