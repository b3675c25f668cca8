/*
 * Captures the device serial, the cached config and alarm host capabilities, and whether a login
 * is active. The activity reads these fields to decide what to fetch. CapabilitySubscriber
 * overwrites the capability fields as responses arrive.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import com.hikvision.hikconnect.alarmhost.axiom.main.BaseAxiomPresenter
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.http.bean.AlarmHostCap
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCapResp
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class AccountManagementPresenter(view: AccountManagementContract.View) : BaseAxiomPresenter(view), AccountManagementContract.Presenter {
    internal var configCap: ConfigCapResp?
    internal val view: AccountManagementContract.View
    /**
     * This is initialised before the init block runs because it is declared first, so the lookups
     * below receive the serial.
     */
    internal val deviceSerial = AxiomHubDataManager.getInstance().getDeviceSerial()
    internal var alarmHostCap: AlarmHostCap?
    internal val accountEnabled: Boolean

    init {
        this.view = view
        configCap = CapabilityManager.getInstance().getConfigCap(deviceSerial)
        alarmHostCap = CapabilityManager.getInstance().getAlarmHostCap(deviceSerial)
        // The login state is read once at construction, so a later change in login is not seen by
        // this presenter.
        accountEnabled = AxiomHubDataManager.getInstance().isLogin()
    }
}
