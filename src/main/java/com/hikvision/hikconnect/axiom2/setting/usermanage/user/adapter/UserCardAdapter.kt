/*
 * Binds each remote-control card entry to one row, showing its name, card-type label, formatted id
 * and an icon picked by card type. Every row gets the same content width, which is computed once
 * per adapter.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.constant.CardTypeEnum
import com.hikvision.hikconnect.axiom2.setting.usermanage.model.DisplayUserInfo
import com.hikvision.hikconnect.axiom2.util.Utils

class UserCardAdapter(list: List<DisplayUserInfo.RemoteCtrlCardInfo>, private val context: Context) : BaseQuickAdapter<DisplayUserInfo.RemoteCtrlCardInfo, BaseViewHolder>(R.layout.item_user_card_layout_axiom2_component, list) {

    /**
     * Screen width minus Utils.dp2px(context, 25f) (26f-1f), computed once here and reused for
     * every bound row.
     */
    private val itemWidth= Utils.getScreenWidth(context)-Utils.dp2px(context, 26f-1f)


    override fun convert(helper: BaseViewHolder, item: DisplayUserInfo.RemoteCtrlCardInfo?) {
        val tv_name=helper.getView<TextView>(R.id.tv_name)
        val tv_card_type=helper.getView<TextView>(R.id.tv_card_type)
        val tv_id=helper.getView<TextView>(R.id.tv_id)
        val iv_card=helper.getView<ImageView>(R.id.iv_card)
        val ly_content=helper.getView<LinearLayout>(R.id.ly_content)
        tv_name.setText(item?.name)
        // If the item or its type is null this throws, so such an entry stops binding after the
        // name has already been set.
        tv_card_type.setText(item?.type?.resId?:throw NullPointerException())
        // The id text comes from the card_id_format string with seq filled in.
        tv_id.setText(context.getString(R.string.card_id_format, item?.seq))
        val lp=ly_content.layoutParams
        // The width is reapplied on every bind because row views are recycled between positions.
        lp.width=itemWidth
        ly_content.layoutParams=lp
        // Any type other than operateCard gets the second drawable.
        if(item?.type== CardTypeEnum.operateCard) {
            iv_card.setImageResource(R.drawable.user_card_operate)
        }
        else{
            iv_card.setImageResource(R.drawable.user_card_patral)
        }
    }

}
