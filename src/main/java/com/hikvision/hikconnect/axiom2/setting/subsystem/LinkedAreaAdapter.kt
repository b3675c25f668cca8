/*
 * Binds the activity's zone id list to rows, each with the zone's cached name and detector image,
 * plus one add row at the end. Every tap goes back through OnItemClickListener: zone rows send
 * their id and the add row sends -1.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.DetectorType
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

class LinkedAreaAdapter(
    private val context: Context, private val items: List<Int>, private val listener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        // Position items.size is the extra row counted by getItemCount; recycled holders need
        // addLayout hidden again for zone rows.
        if (position == items.size) {
            holder.addLayout.visibility = View.VISIBLE
            holder.itemView.setOnClickListener {
                listener.onItemClick(-1)
            }
            return
        } else {
            holder.addLayout.visibility = View.GONE
        }
        val zoneId = items[position]
        val zoneInfo = Axiom2DataManager.getInstance().zoneStatusMap[zoneId]
        // Zones missing from zoneStatusMap get a formatted name from zoneId + 1, so zone 0 is
        // formatted with 1.
        val name = if (zoneInfo == null) context.getString(R.string.zone_name_format, zoneId + 1) else zoneInfo.name
        holder.titleView.text = name
        // show detector img
        val detectorType = DetectorType.getDetectorType(zoneInfo?.detectorType)
        // An image from the device model wins; otherwise the detector type's image is used.
        val imgId = ExtDeviceModelEnum.findByModel(zoneInfo?.model)?.largeImg?:detectorType.imgId
        holder.iconView.setImageResource(imgId)
        holder.itemView.setOnClickListener {
            listener.onItemClick(zoneId)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root = inflater.inflate(R.layout.item_linked_area_img_list_axiom2_component, parent,false)
        return ViewHolder(root)
    }

    /**
     * One more than the zone count, so an empty list still shows the add row.
     */
    override fun getItemCount() = items.size + 1

    class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleView = itemView.findViewById<TextView>(R.id.tv_channel_name)
        val iconView = itemView.findViewById<ImageView>(R.id.img_detector)
        val addLayout = itemView.findViewById<RelativeLayout>(R.id.layout_add)
        private val addIcon = itemView.findViewById<ImageView>(R.id.img_add)
    }

    interface OnItemClickListener {
        fun onItemClick(zoneId: Int)
    }
}
