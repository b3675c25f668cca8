/*
 * Declares the card list's two sides: the presenter loads cards, and the view receives the list
 * together with the optional user manage capability response.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.card

import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp

class CardListContract{

    interface View : BaseContract.View {
        fun showCardList(cardList: List<CardInfo>, cardCap: CloudUserManageListResp?)
    }
    interface Presenter : BaseContract.Presenter {
        fun loadCards()
    }


}
