/*
 * Mutable purchase settings: a purchase flag, plus a key, event key and product lists by kind, all
 * nullable.
 */
package com.example.ad_lib.sdk.bean

data class GpConfig(
    var isNeedPurchase: Boolean,
    var license_key: String?,
    var consumableIds: List<ProduceBean>?,
    var nonConsumableIds: List<ProduceBean>?,
    var subscribeIds: List<ProduceBean>?,
    var adjust_event_key: String?
)
