/*
 * Forwards the scene id from the current-scene query result to the presenter's view, showing 0
 * when the response, its mode or its id is missing; errors and completion do nothing.
 */
package com.hikvision.hikconnect.liveplay.vis.component.scenemode.page

import com.google.common.base.Optional
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.SceneNowModeRes

import io.reactivex.observers.DefaultObserver

class SceneModeObserver(private val presenter: VisSceneModePresenter) :
    DefaultObserver<Optional<SceneNowModeRes>>() {
    override fun onComplete() {
    }

    override fun onError(t: Throwable) {
    }

    override fun onNext(sceneModeOption: Optional<SceneNowModeRes>) {
        presenter.view.showSceneMode(sceneModeOption.orNull()?.sceneNowMode?.sceneId ?: 0)
    }
}
