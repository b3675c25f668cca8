/*
 * Handles the result of switching the device to a chosen scene. The waiting dialog is closed on
 * both success and error. On a response it either asks for an alarm password or reports success
 * and shows the new scene id. The passed dialog is dismissed only when a response arrives, not on
 * error.
 */
package com.hikvision.hikconnect.liveplay.vis.component.scenemode.page

import android.app.Dialog

import com.google.common.base.Optional
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes

import io.reactivex.observers.DefaultObserver

/**
 * 设置场景
 */
class SetSceneModeByIdObserver(
    private val presenter: VisSceneModePresenter, private val sceneId: Int,
    private val dialog: Dialog
) : DefaultObserver<Optional<NormalIsapiRes>>() {
    override fun onComplete() {
    }

    override fun onError(t: Throwable) {
        presenter.view.dismissWaitingDialog()
        presenter.view.showToast(R.string.vis_scene_switch_failed)
    }

    override fun onNext(setSceneModeByIdOption: Optional<NormalIsapiRes>) {
        presenter.view.dismissWaitingDialog()
        // A response still counts as a failure when its errorMsg is noSetAlarmPassword; in that
        // case the scene id is not shown.
        if (setSceneModeByIdOption.orNull()?.errorMsg == "noSetAlarmPassword"){
            presenter.view.showSetAlarmPasswordDialog()
        }else{
            presenter.view.showToast(R.string.vis_scene_switch_success)
            presenter.view.showSceneMode(sceneId)
        }
        dialog.dismiss()
    }
}
