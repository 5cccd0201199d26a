package core

import ad.banner.SdkManager

/** Runs after WCommercialSDK.hideNative has taken the native ad off the screen: tells the host. */
class NativeRemovedCallback : (Boolean) -> Boolean {
    override fun invoke(removed: Boolean): Boolean {
        SdkManager.callBack?.onNativeRemoved()
        return removed
    }
}
