/*
 * Sends a subsystem time configuration to the alarm hub and tells the view whether it was saved.
 * The device serial and subsystem ID are read from the shared AxiomHubDataManager singleton at
 * call time, so they must be set before saving. Each callback path closes the waiting dialog
 * opened before the request, then calls showSaveResult.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem.common

import com.ys.ezdatasource.Null
import android.content.Context
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class SubsystemTimeConfigPresenter(private val context: Context, private val view: SubsystemTimeConfigContract.View) :
        BasePresenter(view), SubsystemTimeConfigContract.Presenter {

    fun saveTimeConfig(info: ConfigSubSysTimeInfo) {
        view.showWaitingDialog()
        AlarmHostRepository.setSubSysTimeConfig(AxiomHubDataManager.getInstance().deviceSerial, AxiomHubDataManager.getInstance().currentSubsystemId, info)
                .asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {
                    override fun onSuccess(result: Null?) {
                        view.dismissWaitingDialog()
                        view.showSaveResult(true)
                    }

                    override fun onFailure(e: BaseException) {
                        // Both failure callbacks go through handleError, so the view sees a
                        // failure and an error the same way.
                        handleError(e as BaseException)
                    }

                    override fun onError(bean: Any?) {
                        handleError(bean as BaseException)
                    }

                    private fun handleError(e: BaseException) {
                        // This must be super: a plain onFailure call would re-enter the override
                        // above and recurse through handleError without end.
                        super.onFailure(e)
                        view.dismissWaitingDialog()
                        view.showSaveResult(false)
                    }
                })
    }
}
