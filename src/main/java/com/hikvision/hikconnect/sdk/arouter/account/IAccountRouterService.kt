package com.hikvision.hikconnect.sdk.arouter.account

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 用户账号相关页面路由服务
 * 包含登录、注册、绑定手机/邮箱、账号设置等页面入口
 */
interface IAccountRouterService : IProvider {

    /**
     * 打开登录页面（requestCode为-1）
     * @param activity 启动页面的Activity
     */
    fun openLoginPage(activity: Activity) {
        // A request code of -1 is passed here, so no result is delivered back to the caller.
        openLoginPageForResult(activity, -1)
    }

    /**
     * 打开登录页面（用于获取登录结果）
     * @param activity 启动页面的Activity
     * @param requestCode 请求码，用于onActivityResult返回结果
     */
    fun openLoginPageForResult(activity: Activity, requestCode: Int)

    /**
     * 打开登录页面并显示消息
     * @param activity 启动页面的Activity
     * @param requestCode 请求码
     * @param message 显示在登录页的提示消息
     */
    fun openLoginPageWithMessage(activity: Activity, requestCode: Int, message: String?)

    /**
     * 打开注册页面
     * @param activity 启动页面的Activity
     * @param requestCode 请求码
     */
    fun openRegisterPage(activity: Activity, requestCode: Int?)

    /**
     * 打开绑定手机页面
     * @param activity 启动页面的Activity
     * @param areaCode 区号
     * @param flowToken 流程令牌
     */
    fun openBindPhonePage(activity: Activity, phone: String?, areaCode: String, flowToken: String)

    /**
     * 打开绑定邮箱页面
     * @param activity 启动页面的Activity
     * @param areaCode 区号
     * @param flowToken 流程令牌
     * @param isFromSettings 是否从设置页面进入
     */
    fun openBindEmailPage(activity: Activity, email: String?, areaCode: String, flowToken: String, isFromSettings: Boolean)

    /**
     * 打开账号页面
     * @param activity 启动页面的Activity
     * @param isFromSettings 是否从设置页面进入
     */
    fun openAccountPage(activity: Activity, isFromSettings: Boolean)

    /**
     * 打开账号页面（用于返回结果）
     * @param activity 启动页面的Activity
     * @param isFromSettings 是否从设置页面进入
     * @param requestCode 请求码
     */
    fun openAccountPageForResult(activity: Activity, isFromSettings: Boolean, requestCode: Int?)

    /**
     * 打开账号主页
     * @param context 应用上下文
     */
    fun openAccountHome(context: Context)

    /**
     * 打开账号验证页面
     * @param context 应用上下文
     * @param needCompleteProfile 是否需要补全资料
     * @param flowToken 流程令牌
     * @param isFromSettings 是否从设置页面进入
     * @param authLevel 认证级别
     */
    fun openAccountVerify(
        context: Context,
        account: String? = null,
        flowToken: String? = null,
        needCompleteProfile: Boolean = false,
        isFromSettings: Boolean = false,
        authLevel: Int = -1
    )

    /**
     * 处理登录错误101102（登录需先完成账号验证）
     * @param activity 登录页面
     */
    fun handleLoginError(activity: Activity)

    /**
     * 打开安全设置页面
     * @param activity 启动页面的Activity
     * @param requestCode 请求码
     */
    fun openSecurityPage(activity: Activity, requestCode: Int?)

    /**
     * 打开安全设置主页
     * @param context 应用上下文
     */
    fun openSecurityHome(context: Context)

    /**
     * This companion is empty so that extension members can be declared on IAccountRouterService
     * itself, for example a static-style accessor.
     */
    companion object
}
