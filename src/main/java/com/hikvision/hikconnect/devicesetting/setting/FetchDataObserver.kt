/*
 * Passes the computed setting types to the presenter's view in onNext. Completion and errors cause
 * no view update.
 */
package com.hikvision.hikconnect.devicesetting.setting

import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import io.reactivex.observers.DefaultObserver

class FetchDataObserver(private val presenter: DeviceSettingPresenter) : DefaultObserver<ArrayList<SettingType>>() {
    override fun onComplete() {}

    override fun onNext(t: ArrayList<SettingType>) {
        presenter.view.setSettingTypes(t)
    }

    override fun onError(e: Throwable) {}
}
