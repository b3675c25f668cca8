/*
 * Works on one device entity that is not at status 2. On a new thread it looks up the entity's
 * address and management port through FlowDeviceISAPIService, stores them on the entity and then
 * emits true. bondSupported decides whether the bond or the network address is read. It is queried
 * once and cached on the entity. A null deviceSerial skips all lookups, and an entity at status 2
 * is left as is.
 */
package com.hikvision.hikconnect.flow.control.connect.interactor

import com.hikvision.hikconnect.flow.control.connect.model.FlowDeviceConnectEntity
import com.hikvision.hikconnect.flow.control.connect.service.FlowDeviceISAPIService
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

object IpPortEntityMapper : Function<Any, Observable<Boolean>> {
    override fun apply(t: Any): Observable<Boolean> {

        return Observable.just(t as FlowDeviceConnectEntity)
            .flatMap {

                if(it.status != 2) {
                    it.deviceSerial?.let {serial->
                        if(it.bondSupported == null) {
                            // Only a null value triggers the query, so a cached true or false is
                            // never checked again.
                            it.bondSupported = FlowDeviceISAPIService.INSTANCE.isBondSupported(serial)
                        }
                        // For example, bondSupported true calls getBondIpAddress and false calls
                        // getNetworkIpAddress. If the query still leaves null, the address is
                        // empty and is then not stored.
                        val ipAddress = when (it.bondSupported) {
                            true -> {
                                FlowDeviceISAPIService.INSTANCE.getBondIpAddress(serial)
                            }
                            false -> {
                                FlowDeviceISAPIService.INSTANCE.getNetworkIpAddress(serial)
                            }
                            else -> {
                                ""
                            }
                        }
                        // 获取到 IP 存储；
                        if(!ipAddress.isNullOrEmpty()) {
                            it.deviceAddress = ipAddress
                        }
                        val port = FlowDeviceISAPIService.INSTANCE.getDevManagePort(serial)
                        // 获取到 PORT 存储(只获取端口号)
                        if (port != null && port > 0) {
                            it.port = port
                        }
                    }
                }

                Observable.just(true)

            }.subscribeOn(Schedulers.newThread())
    }
}
