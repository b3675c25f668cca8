/*
 * Binds a list of user records to the rows of a RecyclerView, one row per record. Each row shows
 * the name, the level text, an enabled or disabled label and a divider. A tap is passed to the
 * UserClickListener with the row's adapter position, and the listener must map that position back
 * to a user. The adapter keeps the list it was given and reads it on every bind, so changes to
 * that list appear only after a notify call.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.UserManageInfo
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

class UserAdapter(
    private val context: Context,
    private val userList: List<UserManageInfo>,
    private val listener: UserClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater
    private val hubId: String

    interface UserClickListener {
        fun onUserClick(position: Int)
    }

    /**
     * Looks up the row's child views once, when a row layout is inflated, so that each bind reuses
     * them instead of searching the view tree again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val enableText: TextView
        val lineView: View
        val nameText: TextView
        val switchImage: ImageView
        val typeText: TextView

        init {
            nameText = view.findViewById<TextView>(R.id.tv_name)
            typeText = view.findViewById<TextView>(R.id.tv_type)
            lineView = view.findViewById<View>(R.id.line)
            switchImage = view.findViewById<ImageView>(R.id.iv_switch)
            enableText = view.findViewById<TextView>(R.id.tv_enable)
        }
    }

    init {
        val manager = AxiomHubDataManager.getInstance()
        this.hubId = manager.getDeviceSerial()
        this.inflater = LayoutInflater.from(context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val userInfo = this.userList[position]
        // The current user's own row shows its username inside a formatted string, while other
        // rows show the bare username.
        if (userInfo.isMine) {
            viewHolder.nameText.setText(this.context.getString(R.string.admin_my_account_format, userInfo.username))
        } else {
            viewHolder.nameText.setText(userInfo.username)
        }
        // If getUserLevel does not map the level, the row falls back to the unknown-user text.
        val level = UserLevelEnum.getUserLevel(userInfo.userLevel)
        viewHolder.typeText.setText(if (level != null) level.resId else R.string.unkonwn_user)
        // The divider is hidden under the last row only; both branches are set because holders
        // are recycled.
        if (position == this.userList.size - 1) {
            viewHolder.lineView.setVisibility(View.GONE)
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE)
        }
        // This list always hides the switch icon and shows the enabled state as text instead.
        viewHolder.switchImage.setVisibility(View.GONE)
        viewHolder.enableText.setVisibility(View.VISIBLE)
        viewHolder.enableText.setText(if (userInfo.enabled) R.string.enabled else R.string.disabled)
        viewHolder.itemView.setOnClickListener(View.OnClickListener({ listener.onUserClick(position) }))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return UserAdapter.ViewHolder(this.inflater.inflate(R.layout.item_axiom_user_list, parent, false))
    }

    override fun getItemCount(): Int {
        return this.userList.size
    }
}
