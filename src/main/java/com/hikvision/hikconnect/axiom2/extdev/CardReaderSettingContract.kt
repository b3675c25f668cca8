/*
 * Declares the presenter and view roles for card reader settings; the presenter adds nothing to
 * the base one.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderInfo
import com.hikvision.hikconnect.axiom2.http.bean.ModuleLockResp

/** 读卡器接口 */
class CardReaderSettingContract {
    interface Presenter : BaseContract.Presenter
    interface View : BaseContract.View {
        /**
         * Receives reader info, capability and lock data in one call, and any of them may be null.
         */
        fun updateDeviceInfo(cardReader: CardReaderInfo.CardReader?, cardReaderCap: CardReaderCapResp.CardReaderCap?, moduleLock: ModuleLockResp.ModuleLock?)
    }
}
