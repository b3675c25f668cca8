package com.hikvision.hikconnect.liveplay.base.component.quality.page

import com.hikvision.hikconnect.sdk.app.BasePresenter

/**
 * des : QualityPresenter   实时预览清晰度  Presenter
 */
class QualityPresenter(internal val view: QualityContract.View) : BasePresenter(view),
        QualityContract.Presenter {

}
