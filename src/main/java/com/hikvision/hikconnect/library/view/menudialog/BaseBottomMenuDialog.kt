/*
 * Shows a menu dialog pinned to the bottom of the screen, spanning the full screen width. An
 * IBaseMenuHelper supplies its title, layout manager and rows, and a cancel text closes it. The
 * init block inflates the layout, then sets the helper's layout manager, an adapter over the
 * helper's item list, and the title. Tapping a row marks that item selected and redraws the list
 * so the radio icon moves. About 100 ms later it passes the dialog and the row position to the
 * helper's onMenuItemClick.
 */
package com.hikvision.hikconnect.library.view.menudialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.library.view.R

/**
 * @Description: 底部菜单弹窗
 */
class BaseBottomMenuDialog constructor(context: Context,
                                       iHelper: IBaseMenuHelper):
        Dialog(context, R.style.BottomDialog) {

    init {
        window?.setGravity(Gravity.BOTTOM)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_base_menu_dialog, null)
        val screenWidth = this.context.resources.displayMetrics.widthPixels
        // Sets the width to the screen width in pixels so the sheet spans the screen. The height
        // wraps the rows.
        setContentView(view, ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
        // createLayoutManager may return null, and a RecyclerView with no layout manager lays out
        // no rows.
        findViewById<RecyclerView>(R.id.base_menu_dialog_recyclerview).layoutManager = iHelper.createLayoutManager(context)
        // getMenuItems is called once here. The adapter keeps that list and changes its isSelected
        // flags in place on each tap.
        findViewById<RecyclerView>(R.id.base_menu_dialog_recyclerview).adapter =
                BaseMenuDialogAdapter(context, iHelper.getMenuItems(context), iHelper, this)
        findViewById<TextView>(R.id.menu_cancel_textview).setOnClickListener { dismiss() }
        // A null title is accepted, and setting null text leaves the title view empty.
        val title = iHelper.getTitle(context)
        findViewById<TextView>(R.id.base_menu_title_textview).text = title

    }

    class BaseMenuDialogAdapter constructor(private val context: Context,
                                            private val items: List<BaseMenuItemBean>,
                                            private val helper: IBaseMenuHelper,
                                            private val dialog: Dialog) :
            RecyclerView.Adapter<BaseMenuDialogAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_base_menu_item, parent, false)
            return ViewHolder(view)
        }

        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleTextView: TextView = itemView.findViewById(R.id.item_menu_textview)
            val radioImageView: ImageView = itemView.findViewById(R.id.item_menu_radio_imageview)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.titleTextView.text = item.title
            holder.titleTextView.gravity = (Gravity.CENTER_VERTICAL)
            holder.titleTextView.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0)
            holder.itemView.setOnClickListener {
                for (i in items) {
                    // Uses data-class equality, which compares title, icon and flag, not object
                    // identity.
                    i.isSelected = i == item
                    notifyDataSetChanged()
                }

                // The delay gives the redraw a chance to run before the helper acts. The position
                // passed is the one captured when this row was bound.
                it.postDelayed({
                    helper.onMenuItemClick(dialog, position)
                }, 100L)

            }
            // Unselected rows use INVISIBLE rather than GONE, so the icon keeps its space and
            // every row keeps the same layout.
            if (item.isSelected) {
                holder.radioImageView.visibility = View.VISIBLE
            } else {
                holder.radioImageView.visibility = View.INVISIBLE
            }
        }
    }
}
