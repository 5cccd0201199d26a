package core

/** Where the host asked for the native ad (WCommercialSDK.showNative) and whether it should be on screen. */
object NativeAdState {
    var location = 0
    var leftRightPadding = 0
    var topBottomPadding = 0
    var showing = false
}
