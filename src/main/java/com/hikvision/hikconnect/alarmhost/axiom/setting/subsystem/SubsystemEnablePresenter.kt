/*
 * Loads the subsystem configuration and the subsystem capability for the current device through
 * one merged stream and handles each result as it arrives. A configuration is cached and shown in
 * the view, and a capability's zone number is stored as the device's range capability. The waiting
 * dialog is shown before subscribing and closes when the merged stream completes or fails.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import android.content.Context
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.SubsysCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigResp
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import io.reactivex.Observable

class SubsystemEnablePresenter(private val context: Context, private val mView: SubsystemEnableContract.View) :
    BasePresenter(mView), SubsystemEnableContract.Presenter {

    fun loadSubsystems() {
        mView.showWaitingDialog()
        val sources: MutableList<Observable<Optional<Any>>> = ArrayList()
        sources.add(
            AlarmHostRepository.getSubsystemConfig(AxiomHubDataManager.getInstance().getDeviceSerial()).rxGet() as Observable<Optional<Any>>
        )
        sources.add(
            AxiomRepository.getSubsystemCap(AxiomHubDataManager.getInstance().getDeviceSerial()).rxGet() as Observable<Optional<Any>>
        )
        // mergeDelayError holds back an error from one source until the other has finished. A
        // failed request therefore does not stop the other result from being applied, and the
        // combined stream then ends in onError.
        val concat = Observable.mergeDelayError(sources)
        val subscriber = object: AxiomSubscriber<Any>() {
            override fun onNext(o: Any) {
                // Each source emits an Optional. orNull turns an absent value into null, which
                // matches neither branch and is ignored.
                val result = (o as Optional<Any>).orNull()
                if (result is SubsysConfigResp) {
                    val subConfig = result
                    Axiom2DataManager.getInstance().setSubsysConfigItems(subConfig.List)
                    val list = subConfig.List
                    mView.showSubsystems(list)
                } else if (result is SubsysCapResp) {
                    val subResp = result
                    val capMgr = CapabilityManager.getInstance()
                    val dataManager = AxiomHubDataManager.getInstance()
                    capMgr.setRangeCap(dataManager.getDeviceSerial(), subResp.SubSysCap?.zoneNo)
                }
            }

            // The dialog closes only after both sources have ended, not after the first result.
            override fun onComplete() {
                super.onComplete()
                mView.dismissWaitingDialog()
            }

            override fun onError(t: Throwable) {
                super.onError(t)
                mView.dismissWaitingDialog()
            }
        }
        subscribeOnMainThread(concat as Observable<Any>, subscriber)
    }
}
