/*
 * Declares the view callbacks for this screen: showing the subscribed event codes, and reporting a
 * failed load or a save result.
 */
package com.hikvision.hikconnect.devicesetting.eventpush

import com.hikvision.hikconnect.sdk.app.BaseContract

/**
 * Description 设备事件推送
 */
interface EventMessagePushContract {

    interface View : BaseContract.View {
        /** 显示已订阅的事件*/
        fun showSubscribedEvents(events: List<Int>)

        fun onLoadEventsFailed()
        fun onSaveEventsSuccess()
        fun onSaveEventsFailed()
    }

    interface Presenter : BaseContract.Presenter

}
