/*
 * Shared base that keeps the page's view for presenter subclasses.
 */
package com.hikvision.hikconnect.liveplay.base.component.alarm.page

import com.hikvision.hikconnect.sdk.app.BasePresenter

abstract class BaseAlarmOutputPresenter(internal val view: AlarmOutputContract.View) : BasePresenter(view),
        AlarmOutputContract.Presenter {
}
