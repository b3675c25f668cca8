package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.base.BaseContract

/** 读卡器接口 */
class CardReaderSettingContract {
    interface Presenter : BaseContract.Presenter
    interface View : BaseContract.View
}
