/*
 * Base for pluggable row renderers in a device list. Each subclass states whether its rows are
 * selectable, inflates its own view holder and binds a DevicesEntity into it.
 */
package com.hikvision.hikconnect.site.model

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DevicesEntity
import com.hikvision.hikconnect.site.activity.SiteDeviceAdapter

abstract class BaseSaaSDeviceItemComponent {
    /**
     * Optional listener that subclasses may notify. When it is null, no notification is sent.
     */
    var callback: SiteDeviceAdapter.Callback? = null
    var label: String? = null

    abstract fun isSelectable(): Boolean
    abstract fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    abstract fun bindViewHolder(holder: RecyclerView.ViewHolder, entity: DevicesEntity)
}
