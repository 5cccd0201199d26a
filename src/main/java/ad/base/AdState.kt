package ad.base

/** The life state of an ad held by an [AdController]. */
enum class AdState {
    IDLE, LOADING, LOADED, READY, SHOWING, FAILED, DESTROYED
}
