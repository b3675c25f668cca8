/*
 * Ignores its Boolean input and emits the interactor's current device list once, so it can follow
 * StartDeviceConnectMapper in a flatMap. A single shared instance is used because the mapper keeps
 * no state.
 */
package com.hikvision.hikconnect.flow.control.connect.presenter

import com.hikvision.hikconnect.flow.control.connect.interactor.FlowDeviceConnectInteractor
import com.hikvision.hikconnect.flow.control.connect.model.FlowDeviceConnectEntity

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 获取设备列表
 */
class DeviceListMapper private constructor() : Function<Boolean, Observable<List<FlowDeviceConnectEntity>>>
{
    override fun apply(t: Boolean): Observable<List<FlowDeviceConnectEntity>>
    {
        return Observable.just(FlowDeviceConnectInteractor.getInstance().devices)
    }


    companion object
    {
        val instance = DeviceListMapper()
    }
}
