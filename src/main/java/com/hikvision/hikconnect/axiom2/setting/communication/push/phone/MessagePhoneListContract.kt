/*
 * Defines the view and presenter pair for the phone list: the presenter exposes loadPhoneList, and
 * the view shows loading or a response that may be null.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedListResp

@Deprecated("", level = DeprecationLevel.WARNING)
class MessagePhoneListContract {
    interface Presenter : BaseContract.Presenter {
        fun loadPhoneList()
    }

    interface View : BaseContract.View {
        fun showLoading()

        fun showPhoneList(phoneList: MessageSendPhoneAdvancedListResp?)
    }
}
