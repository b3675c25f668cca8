/*
 * Renders each SubsysInfo as a grid row showing its name, a status text, a status icon and a
 * background. onCreateViewHolder inflates the item layout with the held inflater, and the view
 * holder looks up its three views once. onBindViewHolder then fills those views from the list
 * entry at that position. Both inflater and subsystems are lateinit, so they must hold values
 * before the RecyclerView asks for a count or a row.
 */
package com.hikvision.hikconnect.axiom2.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.constant.SubStatusEnum
import com.hikvision.hikconnect.axiom2.main.model.SubsysInfo

/**
 * 子系统列表 adapter
 *
 */
@Deprecated("")
class SubsysAdapter : RecyclerView.Adapter<SubsysAdapter.SubsysViewHolder>() {
    private lateinit var inflater: LayoutInflater
    private lateinit var subsystems: List<SubsysInfo>

    /**
     * 获取item数量
     */
    override fun getItemCount(): Int = subsystems.size

    /**
     * adapter中绑定数据
     */
    override fun onBindViewHolder(holder: SubsysViewHolder, position: Int) {
        val sub = subsystems[position]
        holder.nameText.setText(sub.name)
        // An active alarm overrides only the text and the icon. The background below still follows
        // the status, so an alarmed subsystem in away status shows the alarming text on the armed
        // background.
        if (sub.alarm) {
            holder.statusText.setText(R.string.alarming)
            holder.armStatusIcon.setImageResource(R.drawable.clear_alarm_ing)
        } else {
            holder.statusText.setText(sub.status.textResId)
            holder.armStatusIcon.setImageResource(sub.status.imgResId)
        }
        // Only away and stay count as armed; every other status, arming included, gets the
        // disarmed background.
        if (sub.status == SubStatusEnum.away || sub.status == SubStatusEnum.stay) {
            holder.itemView.setBackgroundResource(R.drawable.item_subsys_background_arm)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.item_subsys_background_disarm)
        }
        // 点击不做处理
        holder.itemView.setOnClickListener {
            when (sub.status) {
                SubStatusEnum.disarm -> {
                }
                else -> {
                }
            }
        }
    }

    /**
     * adapter中绑定的viewholder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubsysViewHolder {
        val view = inflater.inflate(R.layout.item_subsys_axiom2_component, parent, false)
        return SubsysViewHolder(view)
    }

    interface SubsysClickListener


    /**ViewHolder*/
    class SubsysViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.tv_subsystem_name)
        val statusText: TextView = view.findViewById(R.id.tv_status)
        val armStatusIcon: ImageView = view.findViewById(R.id.iv_arm_status)
    }
}
