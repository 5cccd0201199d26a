package app.remote

import com.example.ad_lib.sdk.bean.SplashIdBean

/** Orders the splash ids by weight, highest first. */
class SplashIdComparator : Comparator<SplashIdBean> {
    override fun compare(o1: SplashIdBean, o2: SplashIdBean): Int {
        return o2.weight.compareTo(o1.weight)
    }
}
