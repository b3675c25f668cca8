/*
 * Copies account names and passwords from a server response onto the matching entries in the
 * interactor's shared devices list, then emits true. Entries are matched by deviceSerial. Entries
 * at status 2 are skipped, and a null or empty account or password never overwrites what the
 * entity already holds.
 */
package com.hikvision.hikconnect.flow.control.connect.interactor

import com.hikvision.hikconnect.flow.control.bean.FlowBaseResp
import com.hikvision.hikconnect.flow.control.bean.SaasAccountInfoListBean
import io.reactivex.Observable
import io.reactivex.functions.Function

class AccountsResponseMapper(private val interactor: FlowDeviceConnectInteractor) : Function<Any?, Observable<Boolean>> {
    /**
     * The input is cast to FlowBaseResp without a check. A response whose errorCode is not "0", or
     * whose data or list is null, changes nothing but still emits true. For example, two response
     * items with the same serial apply in list order, so the last non-empty password wins.
     */
    override fun apply(t: Any): Observable<Boolean> {
        (t as FlowBaseResp<SaasAccountInfoListBean?>).let {
            // 处理我的设备数据
            if(it.errorCode == "0") {
                it.data?.list?.let {list->
                    list.forEach {
                        interactor.devices.forEach {entity->
                            if(entity.status != 2) {
                                if(it.deviceSerial == entity.deviceSerial) {
                                    if(!it.account.isNullOrEmpty()) {
                                        entity.userName = it.account
                                    }
                                    if(!it.password.isNullOrEmpty()) {
                                        entity.password = it.password
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return Observable.just(true)
        }

    }
}
