/*
 * Sets up every Axiom screen: orientation, the idle re-verification check, and cleanup of request
 * counters. Before `super.onCreate`, portrait is forced unless the device runs API 26 with a
 * translucent or floating window theme. In that case the orientation is instead reset to
 * unspecified through reflection. `onStart` sends a logged-in user who has been idle for more than
 * five minutes to the user verification screen. `onDestroy` dismisses the waiting dialog and drops
 * this activity's entry from `AxiomAsyncListener`'s counter map.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.os.SystemClock

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.axiom.util.LogoutManager
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

/**
 * Common Activity
 *
 */
open class BaseAxiomActivity : BaseActivity(), BaseAxiomContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both calls must run before `super.onCreate`. `clearStatus` is checked only on API 26,
        // and the portrait request is skipped only when that check succeeds.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && clearStatus()) {
            resetOrientation()
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }

        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        val isLogin = AxiomHubDataManager.getInstance().isLogin
        // 5 × 60 × 1000 = 300000 ms, compared on the `elapsedRealtime` clock.
        val outTime = SystemClock.elapsedRealtime() - AxiomHubDataManager.getInstance().getLastActiveTime() > 5 * 60 * 1000
        val isVerifying = AxiomHubDataManager.getInstance().isVerifying
        // Compared by simple class name, so the verification screen never redirects to itself.
        val isVerifyActivity = this.javaClass.simpleName == UserVerifyActivity::class.java.simpleName
        if (isLogin && outTime && !isVerifying && !isVerifyActivity) {
            // 用户本地登录 && 无操作超出5分钟 && 不是正在验证 && 当前额不是验证界面，则需要认证
            AxiomHubDataManager.getInstance().setNeedVerify(true)
            // Auto-logout is cancelled before navigating, so it cannot fire while the user is
            // verifying.
            LogoutManager.getInstance().cancelAutoLogout()
            ARouter.getInstance()
                .build("/alarmHost/userVerifyActivity")
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withInt("com.hikvision.hikconnectEXTRA_EN_LOGIN_TYPE", 3)
                .navigation(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissWaitingDialog()
        // Uses the same `toString()` key as the listeners, so later results for this activity find
        // no counter entry.
        AxiomAsyncListener.removeViewCount(this)
    }

    /**
     * 查看属性文件是不是透明的
     *
     * @return 是否为透明或浮动窗口
     */
    private fun clearStatus(): Boolean {
        // Stays false if any reflective step throws, so portrait is then forced as usual.
        var isTranslucentOrFloating = false
        try {
            // Reads the platform's internal `Window` styleable array so the activity's theme
            // attributes can be read.
            val styleableClass = Class.forName("com.android.internal.R\$styleable")
            val windowStyleable = styleableClass.getField("Window")
            val intArray = windowStyleable.get(null) as IntArray
            val ta = this.obtainStyledAttributes(intArray)
            try {
                val m = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
                m.isAccessible = true
                // Invoked as a static method, hence the null receiver.
                isTranslucentOrFloating = m.invoke(null, ta) as Boolean
                m.isAccessible = false
            } finally {
                // Recycled in `finally` so the `TypedArray` is returned even if the reflective
                // call fails.
                ta.recycle()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isTranslucentOrFloating
    }

    /**
     * 将mActivityInfo中的screenOrientation重置为未指定
     *
     * @return 是否重置成功
     */
    private fun resetOrientation(): Boolean {
        try {
            // Edits the private `ActivityInfo` on this instance directly; any reflection failure
            // returns false and leaves the orientation unchanged.
            val f = Activity::class.java.getDeclaredField("mActivityInfo")
            f.isAccessible = true
            val activityInfo = f.get(this) as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            f.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
