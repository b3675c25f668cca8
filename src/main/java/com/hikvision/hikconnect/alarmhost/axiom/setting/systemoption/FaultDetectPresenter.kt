/*
 * Drives the fault-detection settings screen through two flows. getNormalData merges the
 * capability and settings requests into one stream handled by FaultDetectNormalDataSubscriber,
 * which fills faultCheck. saveFaultCheck sends one FaultCheck and, on success, patches that cached
 * copy and redraws the view from it. Both flows show the waiting dialog first, and their
 * completion and failure callbacks dismiss it. The cache patch only takes effect once a settings
 * response has set faultCheck.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.systemoption

import android.content.Context
import io.reactivex.Observable
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckInfo
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckInfo.FaultCheck
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class FaultDetectPresenter(context: Context, view: FaultDetectContract.View)
  : BasePresenter(view), FaultDetectContract.Presenter {
    private val context: Context
    internal val view: FaultDetectContract.View
    /**
     * Read once from the shared hub manager when the presenter is built, so every request here
     * targets that device.
     */
    private val deviceSerial = AxiomHubDataManager.getInstance().deviceSerial
    /**
     * Written by the data subscriber from the last settings response. It stays null until that
     * arrives, so save patches are skipped before then.
     */
    internal var faultCheck: FaultCheck? = null

    init {
        this.context = context
        this.view = view
    }

    /**
     * Loads the fault-check capability and the current settings; both come back through
     * FaultDetectNormalDataSubscriber, which dismisses the waiting dialog shown here.
     */
    fun getNormalData() {
        view.showWaitingDialog()
        // Observable.merge lets these results arrive in either order. The subscriber tells them
        // apart by type rather than by position.
        val requests = listOf(AxiomRepository.getFaultCheckCap(deviceSerial).rxGet(),
                AxiomRepository.getFaultCheckInfo(deviceSerial).rxGet())
        subscribeOnMainThread(Observable.merge<Any>(requests), FaultDetectNormalDataSubscriber(this))
    }

    fun saveFaultCheck(check: FaultCheck) {
        view.showWaitingDialog()
        val request = SystemFaultCheckInfo()
        request.faultCheckInfo = check
        AxiomRepository.setFaultCheckInfo(deviceSerial, request)
                .asyncRemote(object : AxiomAsyncListener<Any, Throwable>(view) {
                    override fun onFailure(e: Throwable) {
                        handleRequestFailure(e as Exception)
                    }

                    override fun onError(t: Any?) {
                        handleRequestFailure(t as Exception)
                    }

                    // Both failure callbacks funnel here, so the base listener's failure handling
                    // runs and the dialog is dismissed either way.
                    private fun handleRequestFailure(t: Exception) {
                        super.onFailure(t)
                        view.dismissWaitingDialog()
                    }

                    override fun onSuccess(t: Any) {
                        // request.faultCheckInfo is check itself, so the chain below really tests
                        // check's own fields. For example, if check has both ipcDetectEnabled and
                        // ACcheckTime set, only ipcDetectEnabled is copied into faultCheck before
                        // the view is redrawn from it.
                        view.dismissWaitingDialog()
                        // Copy only the first field that was sent into the cached settings
                        if (null != request.faultCheckInfo?.ipcDetectEnabled) {
                            faultCheck?.ipcDetectEnabled = check.ipcDetectEnabled
                        } else if (null != request.faultCheckInfo?.batteryDetectionEnabled) {
                            faultCheck?.batteryDetectionEnabled = check.batteryDetectionEnabled
                        } else if (null != request.faultCheckInfo?.LANDetectionEnabled) {
                            faultCheck?.LANDetectionEnabled = check.LANDetectionEnabled
                        } else if (null != request.faultCheckInfo?.WIFIDetectionEnabled) {
                            faultCheck?.WIFIDetectionEnabled = check.WIFIDetectionEnabled
                        } else if (null != request.faultCheckInfo?.cellularDetectionEnabled) {
                            faultCheck?.cellularDetectionEnabled = check.cellularDetectionEnabled
                        } else if (null != request.faultCheckInfo?.SIMDetectionEnabled) {
                            faultCheck?.SIMDetectionEnabled = check.SIMDetectionEnabled
                        } else if (null != request.faultCheckInfo?.telLineBrokenEnabled) {
                            faultCheck?.telLineBrokenEnabled = check.telLineBrokenEnabled
                        } else if (null != request.faultCheckInfo?.RS485AbnormalEnabled) {
                            faultCheck?.RS485AbnormalEnabled = check.RS485AbnormalEnabled
                        } else if (null != request.faultCheckInfo?.ACcheckTime) {
                            faultCheck?.ACcheckTime = check.ACcheckTime
                        }

                        // If a save succeeds before any settings snapshot has been loaded, the
                        // sent settings are shown instead.
                        view.showFaultCheck(faultCheck ?: check)
                    }
                })
    }
}
