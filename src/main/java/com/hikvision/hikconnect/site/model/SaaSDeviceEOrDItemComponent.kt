/*
 * Renders non-selectable device rows that show a device name and a single status text. The enable
 * flag passed to the constructor fixes that status for the whole component. createViewHolder
 * inflates the row layout. bindViewHolder fills in the row only when it is given its own holder
 * type.
 */
package com.hikvision.hikconnect.site.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DevicesEntity
import com.hikvision.hikconnect.site.R

class SaaSDeviceEOrDItemComponent(private val context: Context, private val enable: Boolean) :
        BaseSaaSDeviceItemComponent() {

    override fun isSelectable(): Boolean {
        return false
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view =
                LayoutInflater.from(context)
                        .inflate(R.layout.item_site_enable_disable_device, parent, false)
        return DeviceEnableOrDisableViewHolder(view)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, entity: DevicesEntity) {
        // Any other holder type is left untouched without an error.
        if (holder is DeviceEnableOrDisableViewHolder) {
            holder.nameView.text = entity.deviceName
            // Every row gets the same status string, because enable belongs to the component and
            // not to each entity.
            val content: String = if (enable) {
                context.resources.getString(R.string.site_device_enable)
            } else {
                context.resources.getString(R.string.site_device_disable)
            }
            holder.statusView.text = content
        }
    }

    /**
     * Looks up both text views once, when the holder is created, so binding does no view lookups.
     */
    class DeviceEnableOrDisableViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = itemView.findViewById(R.id.tv_device_name)
        val statusView: TextView = itemView.findViewById(R.id.device_status)
    }
}
