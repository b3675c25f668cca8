/*
 * Handles the unlock confirmation: builds a one-item unlock request for the keypad module, shows a
 * loading view, then sends the request through the activity's presenter with
 * KeyPadSettingUnlockSubscriber subscribed to the call.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.content.DialogInterface

import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.UnlockModuleReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.LockModuleTypeEnum

internal class KeyPadSettingActivityInitView11Click(private val outer : KeyPadSettingActivityInitView11) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        // Skipped when the presenter is null; moduleLock, view, deviceId and subscribe2 below are
        // the presenter's members.
        outer.activity.presenter?.run {
            val req = UnlockModuleReq()
            req.operType = "unlock"
            req.list = ArrayList()
            val item = UnlockModuleReq.ModuleInfoItem()
            item.moduleInfo = UnlockModuleReq.ModuleInfo()
            item.moduleInfo!!.id = moduleLock?.id
            item.moduleInfo!!.type = LockModuleTypeEnum.keypad.name
            req.list!!.add(item)
            view.showLoadingDefault()
            subscribe2(Axiom2HttpUtil.unlockModule(deviceId, req), KeyPadSettingUnlockSubscriber(this, view))
        }
    }
}
