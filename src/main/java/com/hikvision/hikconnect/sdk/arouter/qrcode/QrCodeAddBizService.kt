package com.hikvision.hikconnect.sdk.arouter.qrcode

import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.app.BaseActivity

/**
 * 二维码添加业务处理服务
 * 用于处理不同业务类型的二维码扫描结果
 */
interface QrCodeAddBizService : IProvider {

    /**
     * 处理二维码扫描结果
     * @param activity 调用的Activity
     * @param result 二维码扫描结果
     */
    fun handleQrCodeResult(activity: BaseActivity, result: QrCodeResult)

    /**
     * 直接处理二维码场景码
     *
     * @param scene 场景码字符串
     * @param isFromScan 是否来自扫码
     * @param sourceTag 来源标记
     */
    fun handleQrCodeScene(scene: String?, isFromScan: Boolean, sourceTag: String)

    /**
     * 直接处理二维码字符串
     *
     * @param activity 调用的Activity
     * @param qrCodeString 二维码字符串
     */
    fun handleQrCodeString(activity: BaseActivity, qrCodeString: String)

    // ==================== 业务标识 ====================

    /** 业务类型标识 */
    fun getBizType(): String

    /** 路由名称 */
    fun getRouteName(): String

    /** 添加类型名称 */
    fun getAddTypeName(): String

    /** 来源标识 */
    fun getSourceTag(): String

    // ==================== UI 界面相关 ====================

    /** 页面标题 */
    fun getTitleText(): String

    /** 输入提示文本 */
    fun getHintText(): String

    /** 操作按钮文本 */
    fun getButtonText(): String

    /** 错误提示文本 */
    fun getErrorText(): String


}
