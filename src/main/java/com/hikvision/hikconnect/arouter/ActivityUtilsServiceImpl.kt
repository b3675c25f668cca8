/*
 * Serves ARouter lookups of ActivityUtilsService by forwarding most calls to ActivityUtils helpers
 * and starting the other screens itself, either with explicit Intents or by route path. The class
 * holds no state, so every call depends only on its arguments and the singletons it reaches, and
 * no call order is required.
 */
package com.hikvision.hikconnect.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.discovery.CommonWebActivity
import com.hikvision.hikconnect.login.LoadingActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SiteArcInfo
import com.hikvision.hikconnect.site.activity.ArcInfoActivity
import com.hikvision.hikconnect.test.HikTestActivity
import com.hikvision.hikconnect.util.ActivityUtils

/**
 * Callers obtain this provider through this route path, so changing the string breaks every lookup
 * that still uses the old one.
 */
@Route(path = "/common/activity/service")
class ActivityUtilsServiceImpl : ActivityUtilsService {

    override fun restartActivity(activity: Activity) {
        ActivityUtils.logout(activity)
    }

    override fun launchApp(context: Context) {
        ActivityUtils.openHardwareSignatureVerify(context)
    }

    override fun setFullScreen(activity: Activity, fullscreen: Boolean) {
        ActivityUtils.openMainTab(activity, fullscreen)
    }

    override fun launchAppWithFlag(context: Context, fullscreen: Boolean) {
        ActivityUtils.openMainTab(context, fullscreen)
    }

    override fun exitActivity(activity: Activity) {
        ActivityUtils.openMoreTab(activity)
    }

    override fun openSettings(activity: Activity) {
        ActivityUtils.openMessageTab(activity)
    }

    /**
     * The boolean is passed straight through as the second argument of navigateToLogin;
     * openAccount below calls the same helper without it.
     */
    override fun setStatusBarVisible(activity: Activity, statusBarVisible: Boolean) {
        ActivityUtils.navigateToLogin(activity, statusBarVisible)
    }

    override fun initActivityUtils() {
        ActivityUtils.openQrCodeAdd()
    }

    override fun openAbout(activity: Activity) {
        ActivityUtils.openLiveViewKeyDescription(activity)
    }

    override fun openFeedback(actvity: Activity) {
        ActivityUtils.openPortConfigureDescription(actvity)
    }

    override fun openPrivacy(activity: Activity) {
        activity.startActivity(Intent(activity, HikTestActivity::class.java))
    }

    /**
     * True whenever ActivityStack reports a current activity, false only when that lookup returns
     * null.
     */
    override fun isForeground(): Boolean {
        val activityStack = ActivityStack.getInstance()
        return activityStack.getCurrentActivity() != null
    }

    override fun openHelp(activity: Activity) {
        // The target is resolved by ARouter from the path at runtime, not from a class reference,
        // and is started from the given activity.
        ARouter.getInstance().build("/main/loading").navigation(activity)
    }

    override fun startActivityWithIntent(activity: Activity, intent: Intent) {
        // setClass replaces any component the caller set, so the caller's extras and flags survive
        // but the target is always LoadingActivity.
        intent.setClass(activity, LoadingActivity::class.java)
        activity.startActivity(intent)
    }

    override fun openAccount(activity: Activity) {
        ActivityUtils.navigateToLogin(activity)
    }

    /**
     * @param url  页面url
     * @param titleRes  页面标题
     */
    override fun startPageWithTitle(activity: Activity, url: String, titleRes: Int) {
        val intent = Intent(activity, CommonWebActivity::class.java)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_URL", url)
        // The go-back flag is always true here, whereas
        // HcCommonServiceImpl.openCommonPageWithOptions writes the same three extra keys but only
        // when each value is non-null.
        intent.putExtra("com.hikvision.hikconnect.EXTRA_WEBVIEW_GOBACK", true)
        intent.putExtra("forceTitleRes", titleRes)
        activity.startActivity(intent)
    }

    override fun openSiteDetail(activity: Activity, site_id: String, siteArcInfo: SiteArcInfo) {
        val intent = Intent()
        intent.setClass(activity, ArcInfoActivity::class.java)
        // The cast picks the Parcelable overload of putExtra and throws ClassCastException if the
        // object is not Parcelable.
        intent.putExtra("site_Arc_Info", siteArcInfo as Parcelable)
        intent.putExtra("site_id", site_id)
        activity.startActivity(intent)
    }

    override fun init(context: Context?) {
    }


}
