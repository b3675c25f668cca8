/*
 * Binds the given view through BasePresenter and adds no behaviour of its own.
 */
package com.hikvision.hikconnect.add.netconnect.reconfig.activity

import com.hikvision.hikconnect.sdk.app.BasePresenter

class ReconfigNetworkPresenter(view: ReconfigNetworkContract.View) : BasePresenter(view), ReconfigNetworkContract.Presenter {

}
