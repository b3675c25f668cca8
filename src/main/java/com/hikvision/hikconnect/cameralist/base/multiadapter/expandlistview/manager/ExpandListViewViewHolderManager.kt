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
        val view: View
        val viewHolder: Any?
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(getLayoutId(), null)
            viewHolder = getViewHolder(view)
            // apply the viewHolder as the tag
            view.tag = viewHolder
        } else {
            view = convertView
            // A tag of another holder type fails only where it is used.
            viewHolder = convertView.tag
        }
        // Data of the wrong class fails inside bindView, not here.
        bindView(viewHolder, data, context, isExpanded, position)
        return view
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
