package com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager

import android.content.Context
import android.view.LayoutInflater
import android.view.View

abstract class ExpandListViewViewHolderManager<D, VH> {

    /**
     * Reusing convertView relies on the adapter reporting view types, so a recycled view's tag
     * holds a view holder made by this same manager.
     */
    fun bindView(convertView: View?, data: Any, context: Context, isExpanded: Boolean, position: Int): View {
        val v: View
        val vh: VH
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(getLayoutId(), null)
            vh = createViewHolder(v)
            // apply the viewHolder as the tag
            v.tag = vh
        } else {
            v = convertView
            // Unchecked cast. A tag of another holder type fails only where it is used.
            vh = convertView.tag as VH
        }
        // Unchecked because of type erasure. Data of the wrong class fails inside bindViewHolder,
        // not here.
        bindViewHolder(vh, data as D, context, isExpanded, position)
        return v
    }

    /**
     * get the layout id of the item view
     */
    abstract fun getLayoutId(): Int

    abstract fun createViewHolder(itemView: View): VH

    /**
     * bind view holder and position to the item view
     */
    abstract fun bindViewHolder(viewHolder: VH, data: D, context: Context, isExpanded: Boolean, position: Int)

}
