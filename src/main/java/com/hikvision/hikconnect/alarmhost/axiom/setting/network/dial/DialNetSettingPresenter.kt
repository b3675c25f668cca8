/*
 * Holds the mobile dial state of the current hub and drives the settings view. getNormalData
 * fetches the capability and the configuration together, and saveDialNetSettings writes back the
 * configuration the view has edited. dialCap and dialResp are filled only by the subscriber, so a
 * save sends whatever dialResp holds at that moment.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.dial

import android.content.Context
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialCap
import com.hikvision.hikconnect.axiom2.http.bean.WirelessDialResp
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import io.reactivex.Observable

class DialNetSettingPresenter(private val context: Context, internal val view:DialNetSettingContract.View): DialNetSettingContract.Presenter,BasePresenter(view) {
    internal var dialCap: WirelessDialCap? = null
    internal var dialResp: WirelessDialResp? = null
    internal val deviceId: String

    init {
        // The serial is read once at construction, so the presenter stays bound to the hub
        // selected at that time.
        deviceId = AxiomHubDataManager.getInstance().deviceSerial
    }

    /**
     * Loads the hub's mobile network capability and its current configuration; both answers go to
     * DialNetSettingNormalDataSubscriber.
     */
    @Suppress("UNCHECKED_CAST")
    fun getNormalData() {
        view.showWaitingDialog()
        // merge runs both requests at once and passes each result on as it arrives, in either
        // order. The casts only widen the types so that one subscriber can take both.
        subscribeOnMainThread(
            Observable.merge(
                AxiomRepository.getWirelessDialCap(deviceId).rxGet() as Observable<Optional<Any>>,
                AxiomRepository.getWirelessDialConfig(deviceId).rxGet() as Observable<Optional<Any>>
            ),
            DialNetSettingNormalDataSubscriber(this)
        )
    }

    fun saveDialNetSettings() {
        view.showWaitingDialog()
        AxiomRepository.setWirelessDialConfig(deviceId, dialResp).asyncRemote(object :AxiomAsyncListener<Any?, Throwable>(view){
            override fun onSuccess(t: Any?) {
                view.dismissWaitingDialog()
                // Only success closes the settings dialog.
                view.closeDialog()
            }

            override fun onFailure(e: Throwable) {
                super.onFailure(e)
                view.dismissWaitingDialog()
            }

            override fun onError(t: Any?) {
                super.onFailure(t as Exception)
                view.dismissWaitingDialog()
            }

        })
    }

}
