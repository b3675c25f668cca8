/*
 * Clicking the view only asks the activity to show its lock time dialog.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.view.View

/**
 * 锁定时长弹框点击监听
 */
class ShowLockTimeClickListener(private val activity: KeyPadSettingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.showLockTimeDlg()
    }
}
