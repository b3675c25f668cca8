/*
 * Repeater setting page that keeps ExtDeviceSettingFragment's behaviour and only supplies a
 * RepeaterSettingPresenter, built on the first getPresenter call and then reused.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

class RepeaterSettingFragment : ExtDeviceSettingFragment() {
    private var presenter: RepeaterSettingPresenter? = null

    override fun getPresenter(): ExtDeviceSettingContract.Presenter? {
        if (presenter == null) {
            presenter = RepeaterSettingPresenter(activity!!, this)
        }

        return presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
