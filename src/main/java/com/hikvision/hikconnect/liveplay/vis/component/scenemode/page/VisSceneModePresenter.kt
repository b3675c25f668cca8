package com.hikvision.hikconnect.liveplay.vis.component.scenemode.page

import com.hikvision.hikconnect.sdk.app.BasePresenter

/**
 * vis 场景模式 presenter
 */
class VisSceneModePresenter(internal val view: VisSceneModeContract.View) :
    BasePresenter(view), VisSceneModeContract.Presenter {

    /**
     * Null until a caller assigns it.
     */
    var deviceSerial: String? = null

}
