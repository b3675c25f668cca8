/*
 * Binds each remote-control entry to a row by writing its name and seq into two text views.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.setting.usermanage.model.DisplayUserInfo

class UserRemoteCtrlAdapter(list: List<DisplayUserInfo.RemoteCtrlCardInfo>) : BaseQuickAdapter<DisplayUserInfo.RemoteCtrlCardInfo, BaseViewHolder>(R.layout.item_user_remote_ctrl_layout_axiom2_component, list) {


    override fun convert(helper: BaseViewHolder, item: DisplayUserInfo.RemoteCtrlCardInfo?) {
        // A null item leaves both texts empty, since the safe calls yield null.
        helper.getView<TextView>(R.id.tv_name).text= item?.name
        helper.getView<ImageView>(R.id.iv_remote_ctrl)
        helper.getView<TextView>(R.id.tv_seq).text=item?.seq
    }

}
