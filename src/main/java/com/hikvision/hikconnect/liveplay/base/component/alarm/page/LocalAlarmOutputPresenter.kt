/*
 * Presenter that AlarmOutputActivity picks when the device type extra is not 1.
 */
package com.hikvision.hikconnect.liveplay.base.component.alarm.page

class LocalAlarmOutputPresenter(view: AlarmOutputContract.View) : BaseAlarmOutputPresenter(view) {
    override fun switchAlarmOutput(deviceSerial: String, outputId: Int, isOpen: Boolean, ipAddress: String) {
    }
}
