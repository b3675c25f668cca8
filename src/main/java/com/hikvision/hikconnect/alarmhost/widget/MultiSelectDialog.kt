/*
 * Shows a bottom-anchored, full-width dialog with a titled, scrollable list of checkable rows,
 * capped at half the screen height. onCreate copies each supplied info into a fresh ItemInfo, so
 * taps change only those copies and not the caller's objects. It then hands the copies to
 * MultiSelectAdapter, whose click handling keeps an optional select-all row at index 0 consistent
 * with the other rows. MultiSelectLayoutManager reads maxHeight, which onCreate sets before
 * attaching the list, so the cap is in place at the first measure. Both the cancel and the confirm
 * button close the dialog.
 */
package com.hikvision.hikconnect.alarmhost.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.alarmhost.R

import java.io.Serializable

class MultiSelectDialog<T : MultiSelectDialog.ItemInfo> protected constructor(context: Context, infos: List<T>) : Dialog(context) {

    /**
     * Working copies of the rows, rebuilt in onCreate. The adapter holds this same list, so its
     * edits land here.
     */
    private val items = ArrayList<ItemInfo>()
    private var title: String? = null
    /**
     * Pixel cap for the list height. It stays 0 until onCreate computes it.
     */
    private var maxHeight: Float = 0f
    private lateinit var infos: List<T>
    private var listener: OnConfirmListener? = null
    private var adapter: MultiSelectAdapter? = null
    private lateinit var context: Context

    init {
        this.context = context
        this.infos = infos
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        super.setContentView(R.layout.dialog_multi_select_sub_system)
        findViewById<TextView>(R.id.tv_title).text = title
        // Cleared first so that another onCreate call does not append a second copy of every row.
        items.clear()
        for (itemInfo: T in infos) {
            // Copies the fields instead of storing the caller's object, so toggling a row leaves
            // the passed-in infos unchanged.
            items.add(ItemInfo(itemInfo.name, itemInfo.checked, itemInfo.isEnable, itemInfo.isSelectAll, itemInfo.id))
        }
        findViewById<TextView>(R.id.tv_cancel)?.apply {
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.tv_sure)?.apply {
            setOnClickListener {
                listener?.apply {
                    items.run { }
                }
                dismiss()
            }
        }

        val wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displaymetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(displaymetrics)
        val screenHeight = displaymetrics.heightPixels
        // Example: on a 1920-pixel-tall display, the list grows to at most 960 pixels before it
        // starts to scroll.
        maxHeight = screenHeight * 0.5f
        findViewById<RecyclerView>(R.id.rv_content)?.apply {
            layoutManager = MultiSelectLayoutManager(this@MultiSelectDialog.context)
        }
        adapter = MultiSelectAdapter(context, items)
        findViewById<RecyclerView>(R.id.rv_content)?.apply {
            adapter = this@MultiSelectDialog.adapter
        }

        window?.apply {
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        }
        // Full width with zero offsets. Together with BOTTOM gravity, this pins the dialog edge to
        // edge along the bottom of the screen.
        val lp = window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            x = 0
            y = 0
        }
        // Assigned back so the window picks up the changed attributes.
        window?.attributes = lp
    }

    /**
     * Row state. isEnable false blocks toggling, and a row with isSelectAll acts as the select-all
     * control, which the adapter only looks for at index 0.
     */
    open class ItemInfo(
        var name: String?,
        var checked: Boolean = false,
        var isEnable: Boolean = true,
        var isSelectAll: Boolean = false,
        var id: Int = 0
    ) : Serializable

    interface OnConfirmListener

    inner class MultiSelectLayoutManager(context: Context) : LinearLayoutManager(context) {

        /**
         * Replaces the height spec with AT_MOST maxHeight, so the list wraps its rows but never
         * grows past the cap. The width spec passes through unchanged.
         */
        override fun setMeasuredDimension(childrenBounds: Rect?, wSpec: Int, hSpec: Int) {
            val mHeight =
                View.MeasureSpec.makeMeasureSpec(maxHeight.toInt(), View.MeasureSpec.AT_MOST)
            super.setMeasuredDimension(childrenBounds, wSpec, mHeight)
        }
    }

    inner class MultiSelectAdapter(
        private val context: Context,
        val items: List<ItemInfo>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RecyclerView.ViewHolder {
            return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_multi_check2, viewGroup, false))
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // Cast back to this dialog's ViewHolder, the only type onCreateViewHolder creates.
            val holder = viewHolder as MultiSelectDialog<T>.ViewHolder
            val info = items[position]
            info.isEnable.also { holder.checkView.isEnabled = it }
            info.checked.also { holder.checkView.isSelected = it }
            info.name.also { holder.nameView.text = it }
            // Each bind sets a new click listener that captures the row's current info.
            holder.itemView.setOnClickListener {
                // Taps on disabled rows change nothing.
                if (!info.isEnable) return@setOnClickListener
                info.checked = !info.checked
                if (!info.isSelectAll) {//default
                    // Unchecking any normal row clears the select-all row.
                    if (!info.checked && items[0].isSelectAll) {
                        items[0].checked = false
                    } else if (info.checked && items[0].isSelectAll) {
                        // After a normal row is checked, select-all turns on only if no
                        // non-select-all row is still unchecked, and disabled rows count too.
                        // Example: with [All, A checked, B unchecked], checking B turns All on. If
                        // a disabled row C is unchecked, All stays off.
                        items.find {
                            !it.checked && !it.isSelectAll
                        }.let {
                            items[0].checked = it == null
                        }
                    }
                } else {//select all
                    // The new select-all state is applied to every enabled row; disabled rows keep
                    // their state.
                    if (info.checked) {
                        items.forEach { if (it.isEnable) it.checked = true }
                    } else {
                        items.forEach { if (it.isEnable) it.checked = false }
                    }
                }
                // Rebinds every row, since one tap can change the select-all row or all rows.
                notifyDataSetChanged()
            }
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var checkView: ImageView = itemView.findViewById(R.id.iv_check)
        var nameView: TextView = itemView.findViewById(R.id.tv_name)

    }
}
