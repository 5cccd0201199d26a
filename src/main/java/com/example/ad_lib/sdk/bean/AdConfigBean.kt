/*
 * Mutable data holder for an ad's name, type, business and optional position.
 */
package com.example.ad_lib.sdk.bean

data class AdConfigBean(
    var name: String,
    var type: String,
    var business: String,
    var adPosition: String? = "",
)
