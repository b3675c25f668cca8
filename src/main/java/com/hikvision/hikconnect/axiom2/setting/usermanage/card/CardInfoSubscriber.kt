/*
 * Stores the results of a combined card request in the presenter. Each emitted item is matched by
 * its type, and a card capability is also cached in CapabilityManager for the device. When the
 * stream completes, cloud users who are not single-keypad users become picker items, and the view
 * is given the card, the capability and the user list. Loading is hidden once the request
 * finishes.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.card

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseContract
import com.hikvision.hikconnect.axiom2.http.bean.CardCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCardInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

/**
 * HTTP result callback for obtain card info.
 */
class CardInfoSubscriber(
    private val presenter: CardSettingPresenter,
    view: BaseContract.View
) : Axiom2Subscriber<Any>(view) {

    override fun onNext(t: Any) {
        if (t is ConfigCardInfo) {
            presenter.cardInfo = t.Card
        } else {
            if (t is CardCapResp) {
                presenter.cardCap = t.CardCap
                // The capability is kept both on the presenter and in the shared CapabilityManager
                // under the device serial, so a later presenter can start from the cached value.
                CapabilityManager.getInstance().setCardCap(presenter.deviceId, t.CardCap)
            } else if (t is CloudUserManageListResp) {
                presenter.userManageList = t
            }
        }
    }

    override fun onComplete() {
        super.onComplete()
        if (presenter.userManageList != null) {
            val userManageList = presenter.userManageList!!.list
            if (userManageList != null) {
                for (manage in userManageList) {
                    // Only users whose singleKeypadEnable is exactly true are left out; null or
                    // false still puts the user in the list.
                    if (manage.cloudUserManage?.singleKeypadEnable != true) {
                        // The label is what firstNonEmptyOr picks from the user name (an empty
                        // string when missing), phone, email and nickname. The item value is the
                        // raw userName, which changeUser later writes to the card.
                        presenter.userItems.add(
                            ActionSheetListDialog.ItemInfo(
                                Axiom2Util.firstNonEmptyOr(
                                    manage.cloudUserManage?.userName ?: "",
                                    manage.cloudUserManage?.phoneNum,
                                    manage.cloudUserManage?.emailAddress,
                                    manage.cloudUserManage?.userNickName
                                ),
                                manage.cloudUserManage?.userName
                            )
                        )
                    }
                }
            }
        }
        presenter.view.showCardInfo(presenter.cardInfo!!, presenter.cardCap, presenter.userManageList)
    }

    override fun onRequestFinished() {
        super.onRequestFinished()
        presenter.view.hideLoading()
    }
}
