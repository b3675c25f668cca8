/*
 * Collects the two merged load responses for CameraSettingPresenter and shows them only once both
 * have arrived. The capability is kept in the shared ObjectRef and in AcuSenceDataManager, the
 * config goes into presenter.zone, and onComplete hands both to the view.
 */
package com.hikvision.hikconnect.acusence.setting

import com.google.common.base.Optional
import com.hikvision.hikconnect.acusence.http.AcuSenceSubscirber
import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigCapResp
import com.hikvision.hikconnect.acusence.http.bean.ZoneConfigResp
import com.hikvision.hikconnect.acusence.util.AcuSenceDataManager
import com.hikvision.hikconnect.sdk.app.BaseContract

import kotlin.jvm.internal.Ref

class GetNormalDataSubscriber(val ref: Ref.ObjectRef<ZoneConfigCapResp?>,val presenter: CameraSettingPresenter,view: BaseContract.View): AcuSenceSubscirber(view) {
    override fun onNext(t: Any) {
        // Each emission wraps either the zone capability or the current zone config
        when(val data = (t as Optional<*>).orNull()) {
            is ZoneConfigCapResp -> {
                ref.element = data
                AcuSenceDataManager.putCurrentZoneConfigCap(data)
            }
            is ZoneConfigResp -> {
                presenter.zone = data.zone
            }
        }
    }

    override fun onComplete() {
        super.onComplete()
        presenter.view.dismissWaitingDialog()
        // Either value may be null if its Optional was empty or held neither expected type.
        presenter.view.showZoneConfig(presenter.zone, ref.element?.zonesCap)
    }

    override fun onError(e: Throwable) {
        // After an error onComplete is not called, so nothing is shown.
        super.onError(e)
        presenter.view.dismissWaitingDialog()
    }
}
