/*
 * Binds one user row: the user type with remote control and card counts, a display name, and the
 * permission tags. Tags appear in either a wrapping row or a single-line row, the up and down
 * arrows swap between them, and the down arrow shows only when a width estimate of the tags
 * exceeds the room left on screen.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.setting.usermanage.model.DisplayUserInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.util.Utils
import com.hikvision.hikconnect.axiom2.widget.tag.TagFlowLayout

class UserAdapter(list: List<DisplayUserInfo>, private val context: Context) : BaseQuickAdapter<DisplayUserInfo, BaseViewHolder>(R.layout.item_user_list_axiom2_component, list) {

    override fun convert(helper: BaseViewHolder, userInfo: DisplayUserInfo) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvType = helper.getView<TextView>(R.id.tv_type)
        val lyRemoteCtrlCard = helper.getView<LinearLayout>(R.id.ly_remote_ctrl_card)
        val tvRemoteCtrl = helper.getView<TextView>(R.id.tv_remote_ctrl)
        val tvCard = helper.getView<TextView>(R.id.tv_card)
        val tagPermission: TagFlowLayout = helper.getView(R.id.tag_permission)
        val lyPermission: LinearLayout = helper.getView(R.id.ly_permission)
        val tagPermissionSingleLine: TagFlowLayout = helper.getView(R.id.tag_permission_single_line)
        val lyPermissionSingle: LinearLayout = helper.getView(R.id.ly_permission_single)
        val ivDown: ImageView = helper.getView(R.id.iv_down)
        val ivUp: ImageView = helper.getView(R.id.iv_up)
        // For userOperateType 2 the label depends on singleKeypad, and single keypad users get no
        // counts row; any other type needs a non-null type, or binding throws a
        // NullPointerException.
        if (userInfo.userOperateType == 2) {
            if (userInfo.singleKeypad) {
                tvType.setText(R.string.ax2_single_user)
                lyRemoteCtrlCard.visibility = View.GONE
            } else {
                tvType.setText(R.string.ax2_localuser)
                lyRemoteCtrlCard.visibility = View.VISIBLE
            }
        } else {
            tvType.setText(userInfo.type?.resId ?: throw NullPointerException())
            lyRemoteCtrlCard.visibility = View.VISIBLE
        }
        // A null remote control or card list is shown as 0.
        tvRemoteCtrl.text = "${userInfo.remoteCtrlList?.size ?: 0}"
        tvCard.text = "${userInfo.cardList?.size ?: 0}"

        val service = ARouter.getInstance().navigation(Axiom2Service::class.java)
        // The signed-in HC user, under LOGIN_OTHER and with an email, is named by nickname, or by
        // email when there is none; other rows pass username, phone, email and nickname to
        // firstNonEmptyOr in that order.
        if (userInfo.username == service.getHCUserInfo()?.username && service.getLoginMode() == Axiom2Service.LOGIN_OTHER && userInfo.email != null) {
            if (userInfo.nickName != null) {
                tvName.text = userInfo.nickName
            } else {
                tvName.text = userInfo.email
            }
        } else {
            tvName.text = Axiom2Util.firstNonEmptyOr(userInfo.username, userInfo.phone, userInfo.email, userInfo.nickName)
        }

        //向上收起按钮
        ivUp.setOnClickListener {
            lyPermission.visibility = View.GONE
            lyPermissionSingle.visibility = View.VISIBLE
        }

        //向下展开按钮
        ivDown.setOnClickListener {
            lyPermission.visibility = View.VISIBLE
            lyPermissionSingle.visibility = View.GONE
        }

        //区域权限
        if (userInfo.permissions.isNullOrEmpty()) {
            lyPermission.visibility = View.GONE
            lyPermissionSingle.visibility = View.GONE
        } else {
            // This flag sets the starting layout on every bind; arrow taps only change visibility
            // and are not saved in userInfo, so a recycled row starts over from the flag.
            if (userInfo.permissionSingleLine) {
                lyPermissionSingle.visibility = View.VISIBLE
                lyPermission.visibility = View.GONE
            } else {
                lyPermissionSingle.visibility = View.GONE
                lyPermission.visibility = View.VISIBLE
            }
            // Each layout gets its own adapter over the same permission list, so both rows hold
            // the same tags.
            tagPermission.setAdapter(TagPermissionAdapter(context, userInfo.permissions!!))
            tagPermissionSingleLine.setAdapter(TagPermissionAdapter(context, userInfo.permissions!!))
            // Each tag counts as its text width plus 26dp against the screen width minus 130dp; at
            // 3 px per dp on a 1080 px screen the limit is 690 px, so three tags of 150 px text
            // sum to 684 px and the down arrow stays hidden.
            val maxWidth = Utils.getScreenWidth(context) - Utils.dp2px(context, 130f)
            val textSize = Utils.getTagTextSize(context)
            var width = 0f
            val paint = Paint()
            paint.textSize = textSize
            for (permission in userInfo.permissions!!) {
                width += (paint.measureText(permission) + Utils.dp2px(context, 26f)).toFloat()
            }
            // The expand button is only needed when the tags do not fit on one line
            if (width <= maxWidth) {
                ivDown.visibility = View.GONE
            } else {
                ivDown.visibility = View.VISIBLE
            }
        }
    }
}
