/*
 * Handles each result of the concatenated keypad config requests, choosing the presenter field to
 * fill by the response's runtime type: keypad list, capability or module locks. The presenter's
 * fields are the shared state, and the view is redrawn from them once the whole sequence
 * completes. Loading is hidden when the request finishes.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.text.TextUtils
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.AllKeypadResp
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadCapResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.LockModuleTypeEnum
import com.hikvision.hikconnect.axiom2.util.CapabilityManager

internal class KeyPadSettingConfigSubscriber(private val presenter: KeyPadSettingPresenter, private val id: Int, view: BaseContract.View): Axiom2Subscriber<Any?>(view){
    override fun onNext(o: Any) {
        // Every emission is cast to BaseResponseStatusResp first; the concrete subtype then picks
        // the branch.
        val resp: BaseResponseStatusResp = o as BaseResponseStatusResp

        if (resp is AllKeypadResp) {
            if (resp != null && resp.list != null) {
                val list: List<KeypadInfo> = resp.list!!
                list.forEach { item ->
                    if (item.keypad?.id != null && item.keypad?.id == id) {
                        presenter.keypadInfo = item
                        // Returns from onNext itself, since forEach is inline, so the first keypad
                        // whose id matches wins and later entries are skipped.
                        return
                    }
                }
            }
        } else if (resp is KeypadCapResp) {
            presenter.keypadCap = (resp).keypadCap
            // Caches the capability so a presenter built later starts with it and skips the
            // capability request.
            CapabilityManager.getInstance().setKeypadCap(presenter.deviceId, presenter.keypadCap)
        } else if (resp is ModuleLockResp) { // 此处读取keypad对应的lock信息
            // 获取keypad对应的moduleLock id
            presenter.moduleLock = resp.list?.firstOrNull { it.ModuleLock?.id == id && TextUtils.equals(it.ModuleLock?.type, LockModuleTypeEnum.keypad.name) }?.ModuleLock
        }
    }

    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.view.hideLoading()
    }

    override fun onComplete() {
        super.onComplete()
        // Runs after all concatenated requests end, so the view receives all three values
        // together; a value with no response keeps its earlier content, such as a cached
        // capability.
        presenter.view.showKeypadInfo(presenter.keypadInfo, presenter.keypadCap, presenter.moduleLock)
    }
}
