/*
 * Maps one device entity to an inner stream that runs on a new thread. The stream starts alarm
 * reception unless the entity is at status 2, ignores the startAlarm result and emits true. The
 * stream is returned typed as Any.
 */
package com.hikvision.hikconnect.flow.control.connect.interactor

import com.hikvision.hikconnect.flow.control.connect.model.FlowDeviceConnectEntity
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

object FlowReceiveMapper : Function<Any, Any> {
    override fun apply(t: Any): Any {

        return Observable.just(t as FlowDeviceConnectEntity).flatMap {

                if(it.status != 2) {
                    it.startAlarm()
                }

                Observable.just(true)
            }.subscribeOn(Schedulers.newThread())
    }
}
