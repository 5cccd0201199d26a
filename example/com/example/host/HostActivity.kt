/*
 * Builds a test screen with one button per entry of actions, and each button runs one
 * WCommercialSDK call. The activity passes its lifecycle, activity-result and permission-result
 * events on to the SDK. The callback is a dynamic proxy that prints the name and arguments of
 * every callback method the SDK invokes. It is registered in onCreate once the layout is in place.
 * Each button is tagged with its action name so the Robolectric starter can find and tap it.
 */
package com.example.host

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.example.ad_lib.sdk.StatisticsUtils
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.WCommercialSDKCallBack
import com.example.ad_lib.sdk.enums.ShareMethod
import java.lang.reflect.Proxy

/** The example host screen: registers a callback that prints every call, and has one button per SDK call. */
class HostActivity : Activity() {

    /**
     * linkedMapOf keeps insertion order, so buttons appear in the listed order, and the starter's
     * default taps run in that order too. The map is public because the starter reads its keys.
     */
    val actions: Map<String, () -> Unit> = linkedMapOf(
        "banner" to { WCommercialSDK.showBannerAd() },
        "hideBanner" to { WCommercialSDK.hideBannerAd() },
        "interstitial" to { WCommercialSDK.showInterAd() },
        "rewarded" to { WCommercialSDK.showRewardAd() },
        "native" to { WCommercialSDK.showNative(0, 16, 16) },
        "hideNative" to { WCommercialSDK.hideNative() },
        "purchase" to { WCommercialSDK.purchase(this, "coins_100") },
        "subscribe" to { WCommercialSDK.subscribe(this, "vip_monthly") },
        "facebookLogin" to { WCommercialSDK.loginFB() },
        "share" to { WCommercialSDK.shareMessage("ad_lib", "https://example.com/game", ShareMethod.Type_System) },
        "vibrate" to { WCommercialSDK.vibrate(100L) },
        "fcmToken" to { WCommercialSDK.requestFCMToken() },
        "review" to { WCommercialSDK.requestReview(this) },
        "event" to { StatisticsUtils.trackEvent("example_event", "{\"level\":1}") },
    )

    /**
     * The handler returns null for every call, which Proxy accepts for void methods; the proxy
     * implements only WCommercialSDKCallBack.
     */
    private val callback = Proxy.newProxyInstance(
        WCommercialSDKCallBack::class.java.classLoader, arrayOf(WCommercialSDKCallBack::class.java)
    ) { _, method, args ->
        println("[host] callback ${method.name}(${args?.joinToString() ?: ""})")
        null
    } as WCommercialSDKCallBack

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        for ((name, action) in actions) {
            layout.addView(Button(this).apply { text = name; tag = name; setOnClickListener { action() } })
        }
        setContentView(layout)
        // A RuntimeException from registration is printed instead of thrown, so the screen stays
        // up even when the SDK refuses the callback.
        try {
            WCommercialSDK.registerSDKCallBack(this, callback)
        } catch (e: RuntimeException) {
            println("[host] WCommercialSDK.registerSDKCallBack stopped: $e")
        }
    }

    override fun onResume() {
        super.onResume()
        // The SDK hears about resume and pause after the framework's own handling has run.
        WCommercialSDK.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        WCommercialSDK.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        WCommercialSDK.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are passed on unchanged, so any SDK flow started from this activity can
        // receive them.
        WCommercialSDK.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        WCommercialSDK.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
