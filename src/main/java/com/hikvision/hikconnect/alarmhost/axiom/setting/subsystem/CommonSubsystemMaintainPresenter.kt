/*
 * Loads and saves the device's public subsystem entry with id 1 for the fragment. loadData fetches
 * the capability and the configuration together and caches each as it arrives. Only in onComplete
 * does it pass entry 1 and the candidate numbers to the view. saveSettings writes the enabled flag
 * and the links, then reports back through setEnabled. getSubsystemNos relies on the capability
 * that loadData cached.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem

import android.content.Context
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.PublicSubsystemCapResp
import com.hikvision.hikconnect.axiom2.http.bean.PublicSubsystemInfoReq
import com.hikvision.hikconnect.axiom2.http.bean.PublicSubsystemInfoResp
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import io.reactivex.Observable

/**
 * desc : 公共子系统
 */

class CommonSubsystemMaintainPresenter(private val context: Context,
        internal val view: CommonSubsystemMaintainContract.View) : BasePresenter(view), CommonSubsystemMaintainContract.Presenter {

    /**
     * Device serial read once at construction and used by every request here.
     */
    private val serial: String
    private var subsystemCap: PublicSubsystemCapResp.PublicSubsystemCap? = null
    private var subsystemInfos: List<PublicSubsystemInfoReq>? = null

    init {
        serial = AxiomHubDataManager.getInstance().getDeviceSerial()
    }

    fun loadData() {
        view.showWaitingDialog()
        val requests: MutableList<Observable<*>> = ArrayList()
        requests.add(AxiomRepository.getPublicSubsystemCap(serial).rxGet())
        requests.add(AxiomRepository.getPublicSubsystemConfig(serial).rxGet())
        // Both requests run, and any error is deferred until both streams end; onError then runs
        // instead of onComplete, so nothing is shown.
        val max = Observable.mergeDelayError(requests)
        this.subscribeOnMainThread(max, object : AxiomSubscriber<Any?>() {
            override fun onNext(x: Any) {
                // Each response arrives wrapped in an Optional, and absent or unrecognised values
                // are ignored.
                val optional = x as Optional<*>
                val result = optional.orNull()
                when (result) {
                    is PublicSubsystemCapResp -> {
                        // Prefers publicSubSys and falls back to publicSubSysC when it is null.
                        subsystemCap = if (result.publicSubSys != null) {
                            result.publicSubSys
                        } else {
                            result.publicSubSysC
                        }
                    }
                    is PublicSubsystemInfoResp -> {
                        subsystemInfos = result.list
                    }
                    else -> {
                        // empty
                    }
                }
            }

            override fun onComplete() {
                super.onComplete()
                view.dismissWaitingDialog()
                // Only the entry with id 1 is shown; if none exists, the view is left unchanged
                // apart from closing the dialog.
                val list = subsystemInfos?.filter { it -> it.PublicSubSys?.id == 1 }
                if (!list.isNullOrEmpty()) {
                    view.showSubsystemInfo(list[0].PublicSubSys, getSubsystemNos())
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                view.dismissWaitingDialog()
            }
        })
    }

    /**
     * Builds the inclusive range from the capability, raised so that it never starts below 2. For
     * example, min 1 and max 5 give [2,3,4,5], while min 3 and max 2 give an empty list.
     */
    fun getSubsystemNos(): MutableList<Int>? {
        val list = mutableListOf<Int>()
        val min: Int = if (subsystemCap?.subSystemNo?.min!! < 2) {
            2
        } else {
            subsystemCap?.subSystemNo?.min!!
        }
        for (i in min..subsystemCap?.subSystemNo?.max!!) {
            list.add(i)
        }
        return list
    }


    fun saveSettings(enabled: Boolean?, linkedSubsystems: List<Int>?) {
        view.showWaitingDialog()

        val req = PublicSubsystemInfoReq()

        val subSystem = PublicSubsystemInfoReq.PublicSubsystemInfo()
        subSystem.enabled = enabled
        // Always targets entry 1, the same entry that loadData shows.
        subSystem.id = 1
        subSystem.linkageCommon = linkedSubsystems
        req.PublicSubSys = subSystem

        AxiomRepository.setPublicSubsystemInfo(serial, req).asyncRemote(object : AxiomAsyncListener<Any?, Exception>(view) {
            override fun onSuccess(result: Any?) {
                view.dismissWaitingDialog()
                // A null link list marks a disable save, so settings are reloaded to refresh the
                // view; saves that carry links rely on the fragment's own state.
                if (linkedSubsystems == null) {
                    loadData()
                }
                // enabled!! expects a non-null value, and both calls from the fragment pass one.
                this@CommonSubsystemMaintainPresenter.view.setEnabled(enabled!!)
                this@CommonSubsystemMaintainPresenter.view.showToast(R.string.param_success)
            }

            override fun onFailure(e: Exception) {
                super.onFailure(e)
                view.dismissWaitingDialog()
            }

        })
    }
}
