/*
 * One splash ad unit id and its weight; SplashIdComparator sorts these by weight.
 */
package com.example.ad_lib.sdk.bean

data class SplashIdBean(
    var weight: Float,
    var splashId: String
)
