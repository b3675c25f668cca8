/*
 * Shows one RecyclerView row per subsystem status entry. onCreateViewHolder inflates the item
 * layout, and the nested ViewHolder looks up its four views once. onBindViewHolder then fills them
 * from the entry at the given position: an icon and label picked from the arming value, an alarm
 * label shown only when the alarm flag is set, and a name built from the id. The list given at
 * construction is kept and never replaced.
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
import com.hikvision.hikconnect.axiom2.http.bean.SubSysStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.ArmWay

class SubsysStatusAdapter(context: Context, subsysList: List<SubSysStatusResp>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var subsysList: List<SubSysStatusResp> = subsysList
    private var context: Context = context
    /**
     * Created once from the constructor context and reused for every row that is inflated.
     */
    private var inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this class's ViewHolder.
        val vh = holder as ViewHolder
        val item = subsysList[position]
        val arming = item.arming
        // Only the three ArmWay values are matched. Any other arming value sets neither the icon
        // nor the text, so a recycled row keeps whatever it showed last.
        when (arming) {
            ArmWay.STAY.value -> {
                vh.statusIcon.setImageResource(R.drawable.iv_status_stay)
                vh.statusText.setText(R.string.host_home_organizedefence)
            }
            ArmWay.AWAY.value -> {
                vh.statusIcon.setImageResource(R.drawable.iv_status_away)
                vh.statusText.setText(R.string.host_out_organizedefence)
            }

            ArmWay.DISARM.value -> {
                vh.statusIcon.setImageResource(R.drawable.iv_status_disarm)
                vh.statusText.setText(R.string.host_disarming)
            }
        }
        // This runs on every bind, so a recycled row never carries over its previous alarm state.
        // GONE also frees the label's space.
        vh.alarmText.visibility = if (item.alarm) View.VISIBLE else View.GONE

        // The numeric id fills the format's argument, so an entry with id 2 gets the name that
        // format produces for 2.
        vh.nameText.text = context.getString(R.string.subsystem_name_format, item.id)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = inflater.inflate(R.layout.item_subsys_status, parent, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        // An empty list yields zero rows.
        return subsysList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val statusIcon: ImageView = view.findViewById(R.id.iv_status)
        val nameText: TextView = view.findViewById(R.id.tv_name)
        val statusText: TextView = view.findViewById(R.id.tv_status)
        val alarmText: TextView = view.findViewById(R.id.tv_alarm)
    }
}
