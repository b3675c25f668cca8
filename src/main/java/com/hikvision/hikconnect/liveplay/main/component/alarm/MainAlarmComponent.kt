/*
 * Adds the main-page operation button to the shared alarm component. One AlarmOperationButton is
 * built with this component and returned on every call, so its clicks reach this component's
 * controller.
 */
package com.hikvision.hikconnect.liveplay.main.component.alarm

import android.view.View
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.base.component.alarm.AlarmComponent
import com.hikvision.hikconnect.liveplay.main.component.IMainComponent
import com.hikvision.hikconnect.liveplay.main.component.IOperationButton

class MainAlarmComponent(fragment: Fragment) : AlarmComponent(fragment), IMainComponent {

    private val alarmOperationButton = AlarmOperationButton(this)

    override fun getOperationButton(): IOperationButton<out View> {
        return alarmOperationButton
    }
}
