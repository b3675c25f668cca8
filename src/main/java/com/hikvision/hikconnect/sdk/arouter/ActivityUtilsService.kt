package com.hikvision.hikconnect.sdk.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SiteArcInfo

/**
 * Activity 工具服务接口
 *
 * 提供 Activity 启动、导航、页面跳转等功能接口。
 * 用于通过 ARouter 路由打开各种页面。
 */
interface ActivityUtilsService : IProvider {

    /**
     * 重启 Activity
     *
     * @param activity 当前 Activity
     */
    fun restartActivity(activity: Activity)

    /**
     * 使用 Intent 启动 Activity
     *
     * @param activity 当前 Activity
     * @param intent 启动 Intent
     */
    fun startActivityWithIntent(activity: Activity, intent: Intent)

    /**
     * 启动带标题的页面
     *
     * @param activity 当前 Activity
     * @param title 页面标题
     * @param pageId 页面ID
     */
    fun startPageWithTitle(activity: Activity, title: String, pageId: Int)

    /**
     * 启动站点详情页
     *
     * @param activity 当前 Activity
     * @param sceneId 场景ID
     * @param siteInfo 站点信息
     */
    fun openSiteDetail(activity: Activity, sceneId: String, siteInfo: SiteArcInfo)

    /**
     * 设置全屏模式
     *
     * @param activity 当前 Activity
     * @param fullscreen 是否全屏
     */
    fun setFullScreen(activity: Activity, fullscreen: Boolean)

    /**
     * 启动应用
     */
    fun launchApp(context: Context)

    /**
     * 启动应用（带标志位）
     */
    fun launchAppWithFlag(context: Context, flag: Boolean)

    /**
     * 判断应用是否在前台
     */
    fun isForeground(): Boolean

    /**
     * 退出 Activity
     */
    fun exitActivity(activity: Activity)

    /**
     * 设置状态栏可见性
     *
     * @param activity 当前 Activity
     * @param visible 是否可见（true 显示，false 隐藏）
     */
    fun setStatusBarVisible(activity: Activity, visible: Boolean)

    /**
     * 打开设置页面
     */
    fun openSettings(activity: Activity)

    /**
     * 打开关于页面
     */
    fun openAbout(activity: Activity)

    /**
     * 打开反馈页面
     */
    fun openFeedback(activity: Activity)

    /**
     * 打开帮助页面
     */
    fun openHelp(activity: Activity)

    /**
     * 打开账户管理页面
     */
    fun openAccount(activity: Activity)

    /**
     * 打开隐私协议页面
     */
    fun openPrivacy(activity: Activity)

    /**
     * 初始化
     */
    fun initActivityUtils()
}
