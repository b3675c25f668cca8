/*
 * Opens the device model's user guide in a web screen through the ARouter-provided Axiom2Service;
 * a null deviceModel or userGuide throws.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service

/**
 * 用户指南点击监听
 */
class UserGuideClickListener(private val activity: KeyPadSettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        ARouter.getInstance().navigation(Axiom2Service::class.java)
                .gotoWebActivity(activity, activity.deviceModel?.userGuide!!)
    }
}
