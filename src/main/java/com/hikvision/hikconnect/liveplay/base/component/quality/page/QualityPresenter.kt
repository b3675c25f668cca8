package com.hikvision.hikconnect.liveplay.base.component.quality.page

import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.hikvision.hikconnect.sdk.app.BasePresenter

/**
 * des : QualityPresenter   实时预览清晰度  Presenter
 */
class QualityPresenter(internal val view: QualityContract.View) : BasePresenter(view),
        QualityContract.Presenter {

    /**
     * Reads the local channel's stream config off the main thread; on success the view opens the
     * custom quality page.
     */
    fun getStreamConfig(info: LivePlayDeviceCameraInfo) {
        view.showWaitingDialog()
        Observable.create(StreamConfigSubscribe(info))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StreamConfigObserver(this, info))
    }
}
