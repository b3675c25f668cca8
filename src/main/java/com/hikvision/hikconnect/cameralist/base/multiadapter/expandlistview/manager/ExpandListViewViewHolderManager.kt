package com.hikvision.hikconnect.cameralist.base.multiadapter.expandlistview.manager

import android.content.Context
import android.view.LayoutInflater
import android.view.View

abstract class ExpandListViewViewHolderManager {

    /**
     * Reusing convertView relies on the adapter reporting view types, so a recycled view's tag
     * holds a view holder made by this same manager.
     */
    fun getView(convertView: View?, data: Any, context: Context, isExpanded: Boolean, position: Int): View {
        val v: View
        val vh: Any?
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(getLayoutId(), null)
            vh = getViewHolder(v)
            // apply the viewHolder as the tag
            v.tag = vh
        } else {
            v = convertView
            // A tag of another holder type fails only where it is used.
            vh = convertView.tag
        }
        // Data of the wrong class fails inside bindView, not here.
        bindView(vh, data, context, isExpanded, position)
        return v
    }

    /**
     * get the layout id of the item view
     */
    abstract fun getLayoutId(): Int

    abstract fun getViewHolder(itemView: View?): Any

    /**
     * bind view holder and position to the item view
     */
    abstract fun bindView(holder: Any?, data: Any?, context: Context?, isExpanded: Boolean, position: Int)

}
