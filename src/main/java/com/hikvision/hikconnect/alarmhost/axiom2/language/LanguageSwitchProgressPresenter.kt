/*
 * Presenter for the language switch progress screen: it resolves the device for the current serial
 * number when constructed and releases the shared SwitchLanguageManager state on destroy.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.language

import com.hikvision.hikconnect.alarmhost.axiom.util.SwitchLanguageManager
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx

class LanguageSwitchProgressPresenter(mView: LanguageSwitchProgressContract.View) :
    BasePresenter(mView),
    LanguageSwitchProgressContract.Presenter {

    private val deviceId = Axiom2DataManager.getInstance().getSerialNo()
    /**
     * Nullable and resolved once at construction, so it is not refreshed later.
     */
    internal var deviceInfoEx: DeviceInfoEx? = SwitchLanguageManager.getDevice(deviceId)

    internal val view = mView

    override fun onDestroy() {
        super.onDestroy()
        SwitchLanguageManager.release()
    }
}
