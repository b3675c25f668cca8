/*
 * Uses the common extension-device settings screen, with an ExtensionPresenter created on the
 * first request and reused afterwards.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

class ExtensionFragment : ExtDeviceSettingFragment() {

    private var presenter: ExtensionPresenter? = null

    override fun getPresenter(): ExtDeviceSettingContract.Presenter? {
        if (presenter == null) {
            presenter = ExtensionPresenter(activity!!, this)
        }
        return presenter
    }
}
