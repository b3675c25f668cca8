/*
 * Defines what the push screen's presenter and view must offer. The view either shows the loaded
 * push info or falls back to a load button.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo
import com.hikvision.hikconnect.axiom2.setting.communication.push.model.CommonPushInfo

class PushContract {

    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View {
        /**
         * `phones` may be null, in which case no phones are added to the phone tab.
         */
        fun showPushInfo(info: CommonPushInfo, phones: List<MessageSendPhoneAdvancedInfo>?)
        fun showLoadButton()
    }
}
