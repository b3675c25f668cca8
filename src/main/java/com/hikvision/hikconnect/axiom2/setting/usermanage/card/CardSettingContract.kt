/*
 * Declares the presenter and view roles for the card settings screen; the view side lists the
 * callbacks a presenter uses to push card data and open pickers.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.card

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.CardCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

class CardSettingContract {

    interface Presenter : BaseContract.Presenter

    interface View : BaseContract.View {
        fun showCardInfo(
            info: CardInfo,
            cardCap: CardCapInfo,
            resp: CloudUserManageListResp?
        ) //显示卡信息

        fun showCardTypeDialog(cardTypes: List<String>)

        /**
         * List order matters, because the implementing screen reports taps as indexes into this
         * list.
         */
        fun showUserDialog(users: List<ActionSheetListDialog.ItemInfo>)

        fun showEditNameDialog(name: String?)
    }
}
