/*
 * Receives the area list parsed from assets, appends it to the presenter's shared list and shows
 * that whole list, then hides loading when the stream ends or fails.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone.area

import io.reactivex.observers.DefaultObserver

/**
 * 描述：接收读取到的区域列表并刷新界面
 */
class AreaListObserver(private val presenter: AreaSelectPresenter) : DefaultObserver<Any>() {

    override fun onNext(result: Any) {
        val results = result as List<AreaItem>
        presenter.areas.addAll(results)
        presenter.view.showAreas(presenter.areas)
    }

    override fun onError(e: Throwable) {
        presenter.view.hideLoading()
    }

    override fun onComplete() {
        presenter.view.hideLoading()
    }
}
