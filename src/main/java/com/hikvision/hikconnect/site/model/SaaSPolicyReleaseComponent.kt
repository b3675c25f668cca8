/*
 * Renders selectable device rows that show which release policies a device has. bindViewHolder
 * first hides all four policy sections (preview, config, ARC, replay) and then reveals each one
 * whose code appears in entity.relPolicy. Code 2 also wires the more icon to notify the shared
 * callback.
 */
package com.hikvision.hikconnect.site.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DevicesEntity
import com.hikvision.hikconnect.site.R

class SaaSPolicyReleaseComponent(private val context: Context) : BaseSaaSDeviceItemComponent() {

    override fun isSelectable(): Boolean {
        return true
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
                LayoutInflater.from(context).inflate(R.layout.item_site_auth_release, parent, false)
        return SiteAuthReleaseViewHolder(view)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, entity: DevicesEntity) {
        if (holder is SiteAuthReleaseViewHolder) {
            holder.nameView.text = entity.deviceName
            // Hides every section before showing any, because a recycled holder still carries the
            // visibility from its previous row.
            holder.previewLayout.visibility = View.GONE
            holder.configLayout.visibility = View.GONE
            holder.arcLayout.visibility = View.GONE
            holder.replayLayout.visibility = View.GONE
            // A null relPolicy leaves all four sections hidden.
            entity.relPolicy?.forEach {
                // Codes 0 to 3 map to preview, config, ARC and replay, and any other value is
                // ignored. For example, [0, 2] shows preview and ARC and hides config and replay.
                // Duplicate codes just set the same section visible again.
                when (it) {
                    0 -> {
                        holder.previewLayout.visibility = View.VISIBLE
                    }
                    1 -> {
                        holder.configLayout.visibility = View.VISIBLE
                    }
                    2 -> {
                        // A click calls onSelectionChanged only when a callback is set.
                        holder.moreIcon.setOnClickListener {
                            callback?.onSelectionChanged()
                        }
                        holder.arcLayout.visibility = View.VISIBLE
                    }
                    3 -> {
                        holder.replayLayout.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Looks up the name view, the four policy sections and the more icon once, when the holder is
     * created.
     */
    class SiteAuthReleaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = itemView.findViewById(R.id.tv_device_name)
        val previewLayout: RelativeLayout = itemView.findViewById(R.id.policy_preview_layout)
        val configLayout: RelativeLayout = itemView.findViewById(R.id.policy_config_layout)
        val arcLayout: RelativeLayout = itemView.findViewById(R.id.policy_arc_layout)
        val replayLayout: RelativeLayout = itemView.findViewById(R.id.policy_replay_layout)
        private val arcStatusImage: ImageView = itemView.findViewById(R.id.policy_arc_status_imageview)
        val moreIcon: ImageView = itemView.findViewById(R.id.ic_more)
    }

}
