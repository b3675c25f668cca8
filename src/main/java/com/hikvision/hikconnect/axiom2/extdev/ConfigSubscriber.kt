/*
 * Collects the responses of getConfig's concatenated requests and writes each one, by its response
 * type, into the presenter's shared fields. It redraws the screen only once the whole stream
 * completes, so the view receives all three values together.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.text.TextUtils
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.AllCardReaderResp
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.LockModuleTypeEnum
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

/**
 * description: config subscriber
 */
class ConfigSubscriber(internal val presenter: CardReaderSettingPresenter, private val targetId: Int, view: BaseContract.View) : Axiom2Subscriber<Any?>(view){

    override fun onRequestFinished() {
        super.onRequestFinished()
        // Hides the loading indicator that getConfig showed.
        presenter.view.hideLoading()
    }

    override fun onNext(resp: Any) {
        if(resp is AllCardReaderResp) {
            if(resp.list != null){
                // Takes the first reader whose id equals targetId. If none matches,
                // presenter.cardReader keeps its earlier value.
                resp.list!!.firstOrNull{it.cardReader?.id == targetId }?.apply {
                    presenter.cardReader = this.cardReader
                }
            }
        }else if(resp is CardReaderCapResp){
            presenter.cardReaderCap = resp.cardReaderCap
            // Caches the capability so later presenters for this device skip this request.
            CapabilityManager.getInstance().setCardReaderCap(presenter.deviceId, presenter.cardReaderCap)
        }else if(resp is ModuleLockResp){
            presenter.moduleLock = resp.list?.firstOrNull {
                // Both the id and the card reader type must match, because the lock list can
                // contain modules of other types.
                null != it.ModuleLock && it.ModuleLock?.id == targetId && TextUtils.equals(it.ModuleLock?.type, LockModuleTypeEnum.cardReader.name)
            }?.ModuleLock
        }

    }

    override fun onComplete() {
        super.onComplete()
        // Called after the last concatenated request finishes, so all the fields set in onNext are
        // in place.
        presenter.view.updateDeviceInfo(presenter.cardReader, presenter.cardReaderCap, presenter.moduleLock)
    }

}
