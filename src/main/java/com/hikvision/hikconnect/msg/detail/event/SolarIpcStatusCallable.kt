/*
 * Sends one blocking GET of the device's consumption mode through the presenter's DeviceApi and
 * returns what execute produces; SolarIpcPollTask subscribes it on an io thread.
 */
package com.hikvision.hikconnect.msg.detail.event

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import java.util.concurrent.Callable

class SolarIpcStatusCallable(private val presenter: MessageDetailPresenter, private val alarm: AlarmLogInfoEx) : Callable<Any> {

    override fun call(): Any {

        return presenter.deviceApi.isapi(alarm.deviceName, 19713, "GET /ISAPI/System/consumptionMode?format=json\r\n")
                .execute()
    }
}
