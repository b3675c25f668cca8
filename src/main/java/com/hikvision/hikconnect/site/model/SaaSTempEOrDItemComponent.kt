/*
 * Renders one display-only row per device showing its name and a temperature-measurement status
 * message. The isEnable value given at construction picks which of two messages every row bound by
 * this component shows. isSelectable returning false marks these rows as not selectable.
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

class SaaSTempEOrDItemComponent(private val context: Context, private val isEnable: Boolean): BaseSaaSDeviceItemComponent() {

    override fun isSelectable(): Boolean = false

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_site_enable_disable_device, parent, false)
        return TempEnableOrDisableViewHolder(view)
    }

    /**
     * Holders of any other type are left as they are.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, entities: DevicesEntity) {
        if (holder is TempEnableOrDisableViewHolder) {
            holder.deviceName.text = entities.deviceName
            if (isEnable) {
                holder.deviceStatus.text = context.resources.getString(R.string.temperature_measurement_enabled_tips)
            } else {
                holder.deviceStatus.text = context.resources.getString(R.string.temperature_measurement_disabled_tips)
            }
        }
    }

    /**
     * Both text views are looked up once when the row is inflated and reused on every rebind.
     */
    class TempEnableOrDisableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val deviceName = itemView.findViewById<TextView>(R.id.tv_device_name)
        val deviceStatus = itemView.findViewById<TextView>(R.id.device_status)
    }
}
