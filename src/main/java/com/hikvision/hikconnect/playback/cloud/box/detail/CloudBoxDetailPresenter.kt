/*
 * Binds the cloud box detail contract to BasePresenter and adds no behaviour of its own.
 */
package com.hikvision.hikconnect.playback.cloud.box.detail

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.app.BasePresenter

class CloudBoxDetailPresenter(view: BaseContract.View) :
    BasePresenter(view), CloudBoxDetailContract.Presenter {

}
