/*
 * This handles the reply to a volume save. On success it records presenter.volume as
 * manage.sysVolume. On failure it closes the dialog and redraws the previous sysVolume with no
 * maximum.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting

import com.ys.ezdatasource.Null
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomContract
import com.hikvision.hikconnect.sdk.exception.BaseException

class SetVolumeListener constructor(private val presenter: AxiomDeviceSettingPresenter, view: BaseAxiomContract.View?) :
        AxiomAsyncListener<Null?, BaseException>(view) {

    override fun onFailure(e: BaseException) {
        super.onFailure(e)
        presenter.view.dismissWaitingDialog()
        presenter.view.showDelay(presenter.manage?.sysVolume!!, null)
    }

    override fun onError(o: Any?) {
        super.onFailure(o as BaseException)
        presenter.view.dismissWaitingDialog()
        presenter.view.showDelay(presenter.manage?.sysVolume!!, null)
    }

    /**
     * Only success writes manage.sysVolume, so a failed save reverts the view to the last value
     * the host accepted.
     */
    override fun onSuccess(o: Null?) {
        presenter.view.dismissWaitingDialog()
        presenter.manage?.sysVolume = presenter.volume

    }

}
