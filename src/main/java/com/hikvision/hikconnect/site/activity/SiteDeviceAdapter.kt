package com.hikvision.hikconnect.site.activity

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DevicesEntity
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo
import com.hikvision.hikconnect.site.model.SaaSPolicyRequestComponent
import com.hikvision.hikconnect.site.model.factory.SaaSItemComponentFactory

/**
 * Lists the devices of a site message; the row style is the item component matching the
 * message's push status. The list is the message's own device list, so changing it and
 * notifying is enough to refresh.
 */
class SiteDeviceAdapter(
    context: Context,
    private val messageInfo: SaasMessageInfo?,
    onCheckedChanged: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Callback {
        /**
         * A device row asked to be taken out of the list.
         */
        fun onDeviceSelected(device: DevicesEntity?)

        fun onSelectionChanged()
    }

    private val component = SaaSItemComponentFactory.createItemComponent(context, messageInfo).also {
        if (it is SaaSPolicyRequestComponent) {
            it.onCheckedChanged = onCheckedChanged
        }
    }

    fun setCallback(callback: Callback) {
        component.callback = callback
    }

    /**
     * The label the rows show for the site (its company).
     */
    fun setKeyword(keyword: String?) {
        component.label = keyword
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = messageInfo?.devices?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        component.createViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        component.bindViewHolder(holder, messageInfo!!.devices[position])
    }
}
