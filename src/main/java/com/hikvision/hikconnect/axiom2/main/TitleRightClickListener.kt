/*
 * Handles taps on the title bar's right button by handing the activity and the tapped view to the
 * Axiom2 service.
 */
package com.hikvision.hikconnect.axiom2.main

import android.view.View
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service

internal class TitleRightClickListener internal constructor(
    internal val activity: Axiom2MainActivity,
    internal val service: Axiom2Service
) : View.OnClickListener {
    override fun onClick(v: View) {
        service.Axiom2MainTitleRightButtonClick(activity, v)
    }

}
