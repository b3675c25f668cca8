/*
 * Opens the name editing dialog prefilled with the header's current text, passing null when the
 * name view or its text is missing.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.view.View

/**
 * @ClassName HeaderNameClickListener
 * @Description 名称头事件监听
 */
internal class HeaderNameClickListener constructor(private val activity: DefendZoneSettingListActivity): View.OnClickListener {

    override fun onClick(v: View) {
        var name = activity.nameView?.text?.toString()
        activity.showEditNameDialog(name)
    }
}
