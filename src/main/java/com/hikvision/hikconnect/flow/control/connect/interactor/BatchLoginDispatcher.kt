package com.hikvision.hikconnect.flow.control.connect.interactor

import com.hikvision.hikconnect.flow.control.connect.model.FlowDeviceConnectEntity
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class BatchLoginDispatcher(private val interactor: FlowDeviceConnectInteractor) : Consumer<Any> {

    override fun accept(t: Any?) {
        interactor.devices.forEach { entity ->
            if (entity.status != 2) {
                // This emitter never calls onNext or onComplete, so only an error from
                // setDeviceAccountIfNeed reaches a callback.
                Observable.create(ObservableOnSubscribe<FlowDeviceConnectEntity> {
                    interactor.setDeviceAccountIfNeed(entity)
                    Observable.just(entity)
                })
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(
                        {
                        },
                        {
                            // A failure in one device marks every device still at status 0 as
                            // failed, not only the one that threw.
                            interactor.devices.forEach { entity ->
                                if (entity.status == 0) {
                                    entity.errorCode = ""
                                    entity.updateStatus(3)
                                }
                            }
                        })
            }
        }
    }
}
