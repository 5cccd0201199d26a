package com.example.ad_lib.sdk

import com.example.ad_lib.sdk.bean.FaceBookInfo
import com.example.ad_lib.sdk.enums.ProductType
import com.example.ad_lib.sdk.models.ProductInfo
import com.example.ad_lib.sdk.models.PurchaseInfo

/**
 * 商业化SDK回调
 */
interface WCommercialSDKCallBack {

    /**
     * 激活追踪回调
     * @param isSuccess 是否成功
     */
    fun onAdjustCallBack(isSuccess: Boolean) {
        //默认空实现
    }

    /**
     * 获取FCMToken回调
     */
    fun onFCMTokenCallBack(isSuccess: Boolean, token: String?, errorMsg: String?)


    /**
     * 获取BMS配置回调
     */
    fun onBMSConfigCallBack(isSuccess: Boolean, configJsonStr: String?)

    /**
     * 数据回调
     */
    fun onPurchasedProductsFetched(productType: ProductType, purchases: List<PurchaseInfo>)

    /**
     * 数据回调
     */
    fun onProductsFetched(productList: List<ProductInfo>)

    /**
     * 购买成功
     */
    fun onPurchaseSuccess(purchases: PurchaseInfo)

    /**
     * 购买失败
     */
    fun onPurchaseFail(
        productId: String,
        errorCode: Int,
        errorTypeName: String,
        errorMsg: String
    )

    /**
     * 加载激励视频广告成功
     * @param actualAdType 实际播放的广告类型 1-激励视频 2-插屏
     */
    fun onRewardVideoShow(actualAdType: Int = 1)

    /**
     * 加载激励视频广告失败
     * @param msg 失败信息
     * @param actualAdType 实际播放的广告类型 1-激励视频 2-插屏
     */
    fun onRewardVideoShowFail(msg: String?, actualAdType: Int = 1)

    /**
     * 激励视频广告关闭回调
     * @param actualAdType 实际播放的广告类型 1-激励视频 2-插屏
     */
    fun onRewardVideoClose(actualAdType: Int = 1)

    /**
     * 激励视频广告播放完毕回调
     * @param actualAdType 实际播放的广告类型 1-激励视频 2-插屏
     */
    fun onRewardVideoFinish(actualAdType: Int = 1)

    /**
     * 加载插屏广告成功
     * @param actualAdType 实际播放的广告类型 1-激励视频 2-插屏
     */
    fun onInterstitialShow(actualAdType: Int = 2)

    /**
     * 加载插屏广告失败
     * @param msg 失败信息
     * @param actualAdType 实际播放的广告类型 1-激励视频 2-插屏
     */
    fun onInterstitialShowFail(msg: String?, actualAdType: Int = 2)

    /**
     * 插屏广告关闭回调
     * @param actualAdType 实际播放的广告类型 1-激励视频 2-插屏
     */
    fun onInterstitialClose(actualAdType: Int = 2)

    /**
     * 加载原生广告成功
     */
    fun onNativeShow()

    /**
     * 移除原生广告
     */
    fun onNativeRemoved()

    /**
     * 加载原生广告失败
     * @param msg 失败信息
     */
    fun onNativeShowFail(msg: String?)

    /**
     * 加载Banner广告成功
     */
    fun onBannerShow()

    /**
     * 移除Banner广告
     */
    fun onBannerRemoved()

    /**
     * 加载Banner广告失败
     * @param msg 失败信息
     */
    fun onBannerShowFail(msg: String?)

    /**
     * 加载卡片广告成功
     */
    fun onCardAdShow()

    /**
     * 移除卡片广告
     */
    fun onCardAdRemoved()

    /**
     * 加载卡片广告失败
     * @param msg 失败信息
     */
    fun onCardAdShowFail(msg: String)

    /**
     * 应用内评论触发失败回调
     * @param errorMsg 失败原因描述
     */
    fun onReviewTriggerFail(errorMsg: String)

    /**
     * 分享回调
     *
     * @param isSuccess 是否成功
     * @param errorMsg  错误信息
     */
    fun onShareCallBack(isSuccess: Boolean, errorMsg: String?)

    /**
     * FB登录成功回调
     * @param msg 成功信息
     */
    fun onFbSuccess(msg: FaceBookInfo)

    /**
     * FB登录取消回调
     */
    fun onFbCancel()

    /**
     * FB登录失败回调
     * @param msg 失败信息
     */
    fun onFbError(msg:String)
}
