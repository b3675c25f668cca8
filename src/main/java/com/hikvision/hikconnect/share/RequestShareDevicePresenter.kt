/*
 * Adds no logic to BasePresenter; view is public so the activity and the observer can call it.
 */
package com.hikvision.hikconnect.share

import com.hikvision.hikconnect.sdk.app.BaseContract
import com.hikvision.hikconnect.sdk.app.BasePresenter

class RequestShareDevicePresenter(val view: RequestShareDeviceContract.View) :
        BasePresenter(view), RequestShareDeviceContract.Presenter
