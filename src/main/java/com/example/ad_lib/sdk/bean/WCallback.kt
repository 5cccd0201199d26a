package com.example.ad_lib.sdk.bean

/** A one-shot result handed on by the SDK's steps (config fetched, consent, data processing). */
interface WCallback {
    fun onCall(o: Any)
}
