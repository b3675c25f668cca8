/*
 * Binds each card record to one list row, showing its name, the linked user's display name, an
 * enabled or disabled label and an icon chosen by card type and state. The optional user list is
 * used only to resolve the linked user's name; without it, the raw name is shown.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.card.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.constant.CardTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.util.Axiom2Util

class CardListAdapter(
    data: List<CardInfo>,
    private val userList: CloudUserManageListResp?
) : BaseQuickAdapter<CardInfo, BaseViewHolder>(R.layout.item_card_layout_axiom2_component, data) {

    override fun convert(holder: BaseViewHolder, item: CardInfo?) {
        val ivCard = holder.getView<ImageView>(R.id.iv_card)
        val name = holder.getView<TextView>(R.id.tv_name)
        val userName = holder.getView<TextView>(R.id.tv_user_name)
        val status = holder.getView<TextView>(R.id.tv_status)
        val shadow = holder.getView<View>(R.id.view_shadow)
        name.text = item?.name
        // A null or empty linked name, or a missing user list, shows the raw value, so the
        // resolver never receives an empty name; the !! below relies on this check.
        userName.text = if (item?.relatedNetUserName.isNullOrEmpty() || null == userList) {
            item?.relatedNetUserName
        } else {
            Axiom2Util.resolveDisplayName(item?.relatedNetUserName!!, userList)
        }

        // A null item or a false or null enabled flag falls into the disabled branch, which shows
        // the shadow overlay and the greyed icon.
        if(item?.enabled == true) {
            status.setText(R.string.enabled)
            shadow.visibility = View.GONE
            // Any card type other than operateCard, including null, gets the patral icon.
            if(item.cardType == CardTypeEnum.operateCard.name) {
                ivCard.setImageResource(R.drawable.axiom2_operate_card_icon)
            } else {
                ivCard.setImageResource(R.drawable.axiom2_patral_card_icon)
            }
        } else {
            status.setText(R.string.disabled)
            shadow.visibility = View.VISIBLE
            if(item?.cardType == CardTypeEnum.operateCard.name) {
                ivCard.setImageResource(R.drawable.axiom2_operate_card_icon_dis)
            } else {
                ivCard.setImageResource(R.drawable.axiom2_patral_card_icon_dis)
            }
        }
    }
}
