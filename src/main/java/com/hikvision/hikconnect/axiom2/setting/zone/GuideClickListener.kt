/*
 * Opens the device model's user guide in a web page through the service provided by ARouter. A
 * missing model or guide throws NullPointerException instead of navigating.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service

/**
 * @ClassName GuideClickListener
 * @Description 用户手册事件监听
 */
internal class GuideClickListener constructor(private val activity: DefendZoneSettingListActivity): View.OnClickListener {

    override fun onClick(v: View?) {
        ARouter.getInstance().navigation(Axiom2Service::class.java).gotoWebActivity(activity, activity.extDeviceModel?.userGuide?: throw
        NullPointerException())
    }
}
