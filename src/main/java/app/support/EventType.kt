package app.support

/** The analytics events the SDK reports; trackers that send one event only send the one at ordinal 5. */
enum class EventType {
    AD_REQUEST, AD_PREPARE, AD_START, AD_SHOW, AD_CLOSED, AD_SHOW_FAIL,
    AD_BIDDED, AD_BID_VALUE, AD_REVENUE, BID_PRICE, BID_RESULT, ECPM,
    LOAD, LOAD_FAILED, SHOW, SHOW_SUCCESS, SHOW_FAILED, CLICK, CLOSE,
    NATIVE_SHOW_FAIL, INIT_DONE, SPLASH_STATUS, SPLASH_RESUME, SPLASH_BLOCKED
}
