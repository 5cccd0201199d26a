/*
 * Holds one custom ad's text, image and video URLs, deep link, package name, privacy URL, rating,
 * and its weight, minRam and maxRam values.
 */
package com.example.ad_lib.sdk.bean

/**
 * Every property is a required non-null constructor argument, and the generated equals and copy
 * cover all fourteen.
 */
data class CustomAdConfig(
    /**
     *广告描述
     */
    var adDescription: String,
    /**
     *广告标题
     */
    var adTitle: String,
    /**
     * 广告应用程序图标 url
     */
    var appIconUrl: String,
    /**
     * 应用程序名称
     */
    var appName: String,
    /**
     *广告的背景图
     */
    var backgroundUrl: String,
    /**
     * 广告横幅url
     */
    var bannerUrl: String,
    /**
     * 广告深度链接
     */
    var deepLink: String,
    /**
     * 广告应用程序包名
     */
    var packName: String,
    /**
     * 广告应用程序隐私链接
     */
    var privacyUrl: String,
    /**
     * 该应用程序广告的评级。
     */
    var rating: Float,
    /**
     * 广告视频网址。
     */
    var videoUrl: String,
    var weight: Double,
    var minRam: Double,
    var maxRam: Double
)
