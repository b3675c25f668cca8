/*
 * Presenter for the scene-mode page that reads and sets the device's current scene through
 * DeviceOptionRepository remote calls. Each call is subscribed on the main thread with an observer
 * that updates the view. deviceSerial must be set first; while it is null, both calls return
 * without doing anything and no waiting dialog appears.
 */
package com.hikvision.hikconnect.liveplay.vis.component.scenemode.page

import android.app.Dialog
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository

/**
 * vis 场景模式 presenter
 */
class VisSceneModePresenter(internal val view: VisSceneModeContract.View) :
    BasePresenter(view), VisSceneModeContract.Presenter {

    var deviceSerial: String? = null

    override fun getSceneMode() {
        val serial = deviceSerial ?: return
        subscribeOnMainThread(DeviceOptionRepository.getSceneNowMode(serial).rxRemote(), SceneModeObserver(this))
    }

    override fun setSceneModeById(sceneId: Int, dialog: Dialog) {
        val serial = deviceSerial ?: return
        view.showWaitingDialog()
        // getIsapiOption sends PUT /ISAPI/VideoIntercom/scene/nowMode with the given scene id.
        subscribeOnMainThread(
            DeviceOptionRepository.getIsapiOption(serial, sceneId).rxRemote(),
            SetSceneModeByIdObserver(this, sceneId, dialog)
        )
    }

}
