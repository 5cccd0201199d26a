package ad.billing

import ad.banner.checkCute
import ad.banner.checkFool

/** The host app's integrity checks (FoolTools), run in the background when a purchase or subscription starts. */
suspend fun SdkStartupCheck() {
    checkFool()
    checkCute()
    EventLog.check()
}
