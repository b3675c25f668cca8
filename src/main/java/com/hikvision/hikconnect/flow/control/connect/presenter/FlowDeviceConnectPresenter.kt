/*
 * Presenter for the device-connect page. startDeviceConnect builds the group's device list on an
 * io thread through StartDeviceConnectMapper and DeviceListMapper, then shows it through the view
 * on the main thread. Connecting is started separately by batchPrepareAndLogin. It requests
 * accounts for every device that is not yet armed while it also resolves each device's address and
 * port, then zips both results and hands them to the login dispatcher. All subscriptions are added
 * to the interactor's disposables rather than held by the presenter.
 */
package com.hikvision.hikconnect.flow.control.connect.presenter

import com.hikvision.hikconnect.flow.control.api.FlowCApiClient
import com.hikvision.hikconnect.flow.control.connect.contract.FlowDeviceConnectContract
import com.hikvision.hikconnect.flow.control.connect.interactor.AccountsErrorMapper
import com.hikvision.hikconnect.flow.control.connect.interactor.AccountsResponseMapper
import com.hikvision.hikconnect.flow.control.connect.interactor.BatchLoginDispatcher
import com.hikvision.hikconnect.flow.control.connect.interactor.BatchLoginErrorConsumer
import com.hikvision.hikconnect.flow.control.connect.interactor.BatchPrepareAndLoginCombiner
import com.hikvision.hikconnect.flow.control.connect.interactor.IpPortEntityMapper
import com.hikvision.hikconnect.flow.control.connect.interactor.IpPortErrorMapper
import com.hikvision.hikconnect.flow.control.connect.interactor.IpPortReadyMapper
import com.hikvision.hikconnect.flow.control.connect.interactor.PreparedDevicesConsumer
import com.hikvision.hikconnect.flow.control.connect.interactor.FlowDeviceConnectInteractor
import com.hikvision.hikconnect.flow.control.connect.model.FlowDeviceConnectEntity.Companion.DEVICE_STATUS_ALARM_ENABLED
import com.hikvision.hikconnect.flow.control.param.HCAccountParam
import com.hikvision.hikconnect.flow.control.param.RequestAccountParam
import com.hikvision.hikconnect.sdk.app.BasePresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 人流设备连接逻辑层提供者类（MVP模式资源提供者类）
 *
 */
class FlowDeviceConnectPresenter(val view: FlowDeviceConnectContract.View) : BasePresenter(view), FlowDeviceConnectContract.Presenter
{

    /**
     * 加载分组中的设备并展示，展示后由页面发起连接
     */
    fun startDeviceConnect(groupId: String)
    {
        // The Boolean from StartDeviceConnectMapper only starts DeviceListMapper. On an error,
        // LogErrorConsumer only logs it, so the view gets no call.
        FlowDeviceConnectInteractor.getInstance().disposables.add(Observable.just(groupId)
            .flatMap(StartDeviceConnectMapper.instance)
            .flatMap(DeviceListMapper.instance)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ShowDevicesConsumer(this), LogErrorConsumer.instance))
    }

    /**
     * 重新连接未连接成功的设备
     */
    fun retryStartDeviceConnect()
    {
        // A retry runs the whole batch again, and devices already in ALARM_ENABLED are left out of
        // the account request.
        batchPrepareAndLogin()
    }

    /**
     * 连接未完成就离开时，断开所有设备
     */
    fun clearState()
    {
        disconnectAll()
    }

    companion object
    {

        // LogErrorConsumer also logs under this tag.
        val logTag: String = "FlowDeviceConnectPres"


        @JvmStatic
        fun disconnectAll()
        {
            FlowDeviceConnectInteractor.getInstance().stopDeviceConnect()
        }


        @JvmStatic
        fun batchPrepareAndLogin()
        {
            val interactor = FlowDeviceConnectInteractor.getInstance()
            val accountsApi = FlowCApiClient.getClient().createApi()
            val accountParam: HCAccountParam? = FlowDeviceConnectInteractor.getAccountParam()
            val preAdded = ArrayList<String?>()
            // Serials of all devices not in status 2 are collected, including ones where login
            // failed or is still running. A serial may be null.
            interactor.devices.forEach {
                if (it.status != DEVICE_STATUS_ALARM_ENABLED)
                    preAdded.add(it.deviceSerial)
            }
            // onErrorReturn turns a failed account request into a normal item, so zip still
            // receives a value from this side.
            val accountsObservable = accountsApi.searchAccount(RequestAccountParam(preAdded, interactor.accountKey, accountParam)) //请求需要连接的设备的账户信息
                .flatMap(AccountsResponseMapper(interactor), false)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorReturn(AccountsErrorMapper)
            // toList waits until every device has passed through IpPortEntityMapper and then emits
            // them as one list. A failure is turned into an item by IpPortErrorMapper.
            val devicesObservable = Observable
                .fromIterable(interactor.devices)
                .flatMap(IpPortEntityMapper)
                .toList()                                                                                                 //将设备信息转成List
                .flatMapObservable(IpPortReadyMapper)
                .onErrorReturn(IpPortErrorMapper)
            //合并账户信息与设备IP、端口信息
            interactor.disposables.add(Observable.zip(accountsObservable, devicesObservable, BatchPrepareAndLoginCombiner)
                .doOnNext(PreparedDevicesConsumer(interactor))
                .subscribe(BatchLoginDispatcher(interactor), BatchLoginErrorConsumer(interactor)))
        }
    }
}
