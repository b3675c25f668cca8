/*
 * Reads the current hub serial and looks up its device once, at construction. It exposes that
 * device and the view to the activity, and calls SwitchLanguageManager.release when destroyed.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import com.hikvision.hikconnect.alarmhost.axiom.util.SwitchLanguageManager
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class LanguageSwitchProgressPresenter(view: LanguageSwitchProgressContract.View) : BasePresenter(view), LanguageSwitchProgressContract.Presenter {

    /**
     * This is nullable, and the activity treats a null deviceInfo as the waiting state.
     */
    internal var deviceInfo: DeviceInfoEx? = null
    private var serialNo: String = AxiomHubDataManager.getInstance().deviceSerial
    val view: LanguageSwitchProgressContract.View = view

    init {
        deviceInfo = SwitchLanguageManager.getDevice(serialNo)
    }

    override fun onDestroy() {
        super.onDestroy()
        SwitchLanguageManager.release()
    }
}
