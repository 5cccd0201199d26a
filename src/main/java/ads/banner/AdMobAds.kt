/*
 * An ad source whose only controller is a new BannerAdManager on each getPrimaryAd call; the other
 * three slots return null. loadAd starts AdMob initialisation once per object on an IO coroutine.
 * isReady reports that initialisation was started, not that it finished. logAdRevenue sends each
 * paid-event value to Firebase Analytics and keeps a running total in preferences, sending a
 * second event when the total reaches the threshold.
 */
package ads.banner

import ad.base.AdController
import ad.base.AdSource
import android.app.Activity
import android.os.Bundle
import app.support.PreferenceStore
import com.google.android.gms.ads.AdValue
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdMobAds : AdSource() {
    override fun refresh() {
    }

    var initStarted = false
    override fun release() {
    }

    override fun getPrimaryAd(): AdController {
        return BannerAdManager()
    }

    override fun getSecondaryAd(): AdController? {
        return null
    }

    override fun getTertiaryAd(): AdController? {
        return null
    }

    override fun getBackupAd(): AdController? {
        return null
    }

    /**
     * The activity matters only on the first call; later calls do nothing, and adUnitId is never
     * used.
     */
    override fun loadAd(activity: Activity, adUnitId: String) {
        if (initStarted == false) {
            initStarted = true
            CoroutineScope(Dispatchers.IO).launch {
                MobileAdsInitializer(activity).initialize()
            }
        }
    }

    override fun isReady(): Boolean {
        return initStarted
    }

    fun logAdRevenue(value: AdValue) {
        var keyType = ""
        // AdValue reports micros, so 2500 micros becomes 0.0025 in the ad's currency.
        val revenue = value.valueMicros / 1000000.0
        val firebaseAnalytics = Firebase.analytics  // 1. 创建参数包
        keyType = Strings.StringDecoder.decode("", "")
        this@AdMobAds.let {
            val params = Bundle().apply {
                putDouble(Strings.StringDecoder.decode("", ""), revenue)
                putString(Strings.StringDecoder.decode("", ""), keyType)
                // Precision codes 0 to 3 each get their own label, and any other code gets the
                // fallback label.
                val precision = when (value.precisionType) {
                    0 -> Strings.StringDecoder.decode("", "")
                    1 -> Strings.StringDecoder.decode("", "")
                    2 -> Strings.StringDecoder.decode("", "")
                    3 -> Strings.StringDecoder.decode("", "")
                    else -> Strings.StringDecoder.decode("", "")
                }
                putString(Strings.StringDecoder.decode("", ""), precision)
            }  // 2. 发送自定义事件
            firebaseAnalytics.logEvent(Strings.StringDecoder.decode("", ""), params)
        }

        // 3. 累计收益达到0.01再上报
        val sp = PreferenceStore.getInstance()!!
        // A stored 0.008 plus 0.0025 gives 0.0105, which meets the threshold, so the total is sent
        // and the store is reset to 0. A stored 0.005 plus 0.0025 gives 0.0075, which is saved for
        // the next event. The sum is a Float, so small totals carry float rounding.
        val total = sp.preferences.getFloat(Strings.StringDecoder.decode("", ""), 0f) + revenue.toFloat()
        if (total >= 0.01f) {
            val params2 = Bundle().apply {
                putDouble(Strings.StringDecoder.decode("", ""), total.toDouble())
                putString(Strings.StringDecoder.decode("", ""), keyType)
            }
            firebaseAnalytics.logEvent(Strings.StringDecoder.decode("", ""), params2)
            // 4. 重置累计金额
            sp.putFloat(0f, Strings.StringDecoder.decode("", ""))
        } else {  // 5. 未达阈值时累计保存
            sp.putFloat(total, Strings.StringDecoder.decode("", ""))
        }
    }
}
