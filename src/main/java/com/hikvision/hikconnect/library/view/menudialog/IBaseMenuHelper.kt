/*
 * Contract a menu dialog uses to get its rows, layout manager and title, and to report which row
 * was tapped.
 */
package com.hikvision.hikconnect.library.view.menudialog

import android.app.Dialog
import android.content.Context
import androidx.recyclerview.widget.RecyclerView

interface IBaseMenuHelper {

    fun getMenuItems(context : Context):List<BaseMenuItemBean>

    /**
     * position is the index into the list returned by getMenuItems.
     */
    fun onMenuItemClick(dialog: android.app.Dialog,position : Int)

    fun createLayoutManager(context: Context) : RecyclerView.LayoutManager?

    fun getTitle(context: Context) : String?

    interface OnItemClickListener{
        fun onItemClick(dialog: android.app.Dialog,index : Int)
    }

}
