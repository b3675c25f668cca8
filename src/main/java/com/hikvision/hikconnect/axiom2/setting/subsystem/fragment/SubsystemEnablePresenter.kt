/*
 * Loads a device's subsystem configuration and subsystem capability together and hands the results
 * on. Both HTTP calls are merged into one stream. The configuration feeds the subsystem cache and
 * the list view, and the capability is stored per serial number. The loading indicator shown at
 * the start is hidden when the request finishes.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem.fragment

import android.content.Context
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.SubsysCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SubsysConfigResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import io.reactivex.Observable

class SubsystemEnablePresenter(private val context: Context, private val view: SubsystemEnableContract.View) : BasePresenter(view), SubsystemEnableContract.Presenter {

    /**
     * Read once when the presenter is created; every load uses this value.
     */
    private val deviceId = Axiom2DataManager.getInstance().getSerialNo()

    fun loadData() {
        view.showLoadingDefault()
        val observables = mutableListOf<Observable<Any>>()
        observables.add(Axiom2HttpUtil.getSubsysConfig(deviceId) as Observable<Any>)
        observables.add(Axiom2HttpUtil.getSubsystemCap(deviceId) as Observable<Any>)
        // mergeDelayError emits each response as it arrives, in either order, and holds back an
        // error from one call until the other has finished, so one failing request does not stop
        // the other's result from being used.
        val observable = Observable.mergeDelayError(observables)
        subscribe2(observable, object : Axiom2Subscriber<Any>(view){
            override fun onNext(t: Any) {
                // Responses are told apart by type because the merged stream is typed Any.
                if (t is SubsysConfigResp) {
                    Axiom2DataManager.getInstance().updateSubSysCacheFromItems(t.List)
                    view.showSubsystems(t.List)
                } else if (t is SubsysCapResp) {
                    // The subsystem capability is stored, keyed by this device's serial number.
                    CapabilityManager.getInstance().setSubsysCap(deviceId, t.SubSysCap)
                }
            }

            override fun onRequestFinished() {
                super.onRequestFinished()
                view.hideLoading()
            }
        })
    }
}
