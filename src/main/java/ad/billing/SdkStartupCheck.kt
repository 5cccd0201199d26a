package ad.billing

/** The host app's integrity check (EventLog.check), run in the background when a purchase or subscription starts. */
suspend fun SdkStartupCheck() {
    EventLog.check()
}
