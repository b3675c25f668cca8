/*
 * Binds a fixed list of subsystem status entries into RecyclerView rows, one row per entry.
 * `onCreateViewHolder` inflates `item_subsys_status` into the nested `ViewHolder`.
 * `onBindViewHolder` fills that holder from the entry at the same position. A tap on a row reports
 * its index to the supplied `AllSubsysClickListener`.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.SubsysStatusInfo
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay

/**
 * 全部子系统显示的适配器类.
 */
class AllSubsysAdapter(private val context: Context,
                       private val subsysList: List<SubsysStatusInfo>,
                       private val clickListener: AllSubsysClickListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Created once from the constructor context and reused for every row inflated in
     * `onCreateViewHolder`.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because `onCreateViewHolder` only ever returns this adapter's
        // `ViewHolder`.
        val viewHolder = holder as ViewHolder
        val statusInfo = subsysList[position]
        // The entry's `name` is matched against the `ArmWay` string values. A name matching none
        // of the four branches leaves the icon and status text exactly as the view's previous
        // binding set them.
        when (statusInfo.name) {
            ArmWay.STAY.value -> {
                viewHolder.statusIcon.setImageResource(R.drawable.iv_status_stay)
                viewHolder.statusText.setText(R.string.host_home_organizedefence)
            }
            ArmWay.AWAY.value -> {
                viewHolder.statusIcon.setImageResource(R.drawable.iv_status_away)
                viewHolder.statusText.setText(R.string.host_out_organizedefence)
            }
            ArmWay.DISARM.value -> {
                viewHolder.statusIcon.setImageResource(R.drawable.iv_status_disarm)
                viewHolder.statusText.setText(R.string.host_disarming)
            }
            // `ARMING` reuses the disarm icon and differs from `DISARM` only in its text.
            ArmWay.ARMING.value -> {
                viewHolder.statusIcon.setImageResource(R.drawable.iv_status_disarm)
                viewHolder.statusText.setText(R.string.host_organizedefence)
            }

        }

        // `GONE` rather than `INVISIBLE`, so an unchecked row takes up no space for the alarm
        // label.
        viewHolder.alarmText.visibility = if (statusInfo.checked) View.VISIBLE else View.GONE
        // The subsystem id fills the `subsystem_name_format` string; for example, id 3 is inserted
        // into that template.
        viewHolder.nameText.text = context.getString(R.string.subsystem_name_format, statusInfo.subsysId)

        // The listener captures the position this row was bound at, not one read when the tap
        // happens.
        viewHolder.itemView.setOnClickListener { clickListener.onItemClick(position) }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // `attachToRoot` is false because RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.item_subsys_status, group, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return subsysList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val statusIcon: ImageView = view.findViewById(R.id.iv_status)
        val nameText: TextView = view.findViewById(R.id.tv_name)
        val statusText: TextView = view.findViewById(R.id.tv_status)
        val alarmText: TextView = view.findViewById(R.id.tv_alarm)
    }

    interface AllSubsysClickListener {
        /**
         * 单个Item的点击回调
         *
         * @param position 所点击条目位置
         */
        fun onItemClick(position: Int)
    }

}
