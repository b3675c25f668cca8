/*
 * Declares the keypad settings contract between presenter and view.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.KeypadCapResp
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp

/**
 * 键盘设置契约类
 */
class KeyPadSettingContract {
    interface Presenter : BaseContract.Presenter {

    }

    interface View : BaseContract.View {

        /**
         * All three arguments are nullable, so the view must handle any of them missing.
         */
        fun showKeypadInfo(keypadInfo: KeypadInfo?, keypadCap: KeypadCapResp.KeypadCap?, moduleLock: ModuleLockResp.ModuleLock?)

    }
}
