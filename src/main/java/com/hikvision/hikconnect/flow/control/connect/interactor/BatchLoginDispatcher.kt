/*
 * Starts a login for each entry in the interactor's devices list whose status is not 2, each on
 * its own new thread so the logins run side by side. Each worker calls setDeviceAccountIfNeed. If
 * that throws while the entity is still at status 0, the entity's errorCode is cleared and it is
 * moved to status 3. These subscriptions are not added to the interactor's disposables, so
 * clearing those does not cancel them.
 */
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
                Observable.create(ObservableOnSubscribe<FlowDeviceConnectEntity> {
                    interactor.setDeviceAccountIfNeed(entity)
                    Observable.just(entity)
                })
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(
                        {
                        },
                        {
                            // Only the device that threw is marked failed; the others keep
                            // logging in.
                            if (entity.status == 0) {
                                entity.errorCode = ""
                                entity.updateStatus(3)
                            }
                        })
            }
        }
    }
}
