/*
 * Handles taps on the title bar's second right button by passing the activity and its device ID to
 * the Axiom2 service, which carries out the action.
 */
package com.hikvision.hikconnect.axiom2.main

import android.view.View
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service

internal class TitleRightButton2ClickListener internal constructor(
    internal val activity: Axiom2MainActivity,
    internal val service: Axiom2Service
) : View.OnClickListener {
    override fun onClick(v: View) {
        service.axiom2MainTitleRightButton2Click(activity,activity.deviceId)
    }

}
