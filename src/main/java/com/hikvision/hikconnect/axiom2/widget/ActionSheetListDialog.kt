/*
 * Shows a dialog anchored to the bottom of the screen that lists items in a RecyclerView. When an
 * item is tapped, the dialog closes and the listener receives that item's position. The title and
 * selectedValue should be set before onCreate runs, because onCreate reads them only once to
 * decide whether the title and cancel views are visible. A non-null selectedValue turns on
 * selection mode: rows are left-aligned, the matching row shows a check mark and the cancel button
 * is hidden; otherwise rows are centered. A custom layout manager caps the list at half the screen
 * height, and show() rebinds every row.
 */
package com.hikvision.hikconnect.axiom2.widget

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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.axiom2.R

/**
 * describe 动作表列表对话框
 *
 */
class ActionSheetListDialog<T : ActionSheetListDialog.ItemInfo>(
    mContext: Context,
    list: List<T>,
    private val listener: ActionSheetListClickListener
) : Dialog(
    mContext, R.style.ActionSheetDialogStyle
) {
    private val context: Context = mContext
    private val items: List<T> = list
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var listView: RecyclerView? = null
    var cancelView: TextView? = null
    private var titleView: TextView? = null
    private var adapter: ItemAdapter? = null
    private var title: String? = null
    /**
     * This is a starting value in pixels. onCreate replaces it with half the display height before
     * the list is first measured.
     */
    private var maxHeight = 500f
    var selectedValue: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_action_sheet_list_axiom2_component)
        listView = findViewById<View>(R.id.rv_list) as RecyclerView
        cancelView = findViewById<View>(R.id.tv_cancel) as TextView
        titleView = findViewById<View>(R.id.tv_title) as TextView

        // Visibility is decided only here. If a title is set after onCreate, the text changes but
        // a hidden title view stays hidden.
        if (title == null) {
            titleView?.visibility = View.GONE
        } else {
            titleView?.visibility = View.VISIBLE
        }
        // Once hidden for selection mode, the cancel button is not shown again, even if
        // selectedValue is later cleared.
        if (selectedValue != null) {
            cancelView?.visibility = View.GONE
        }
        titleView?.text = title
        cancelView?.setOnClickListener { dismiss() }
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metric = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metric)
        // For example, a display 2000 pixels tall gives a list cap of 1000 pixels.
        maxHeight = metric.heightPixels * 0.5f
        listView?.layoutManager = ActionSheetLayoutManager(context)
        adapter = ItemAdapter()
        listView?.adapter = adapter

        //设置窗口样式
        window?.let {
            // Pins the window to the bottom center at full width, with no x or y offset.
            it.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            val wl = it.attributes
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT
            //设置窗口位置
            wl.x = 0
            wl.y = 0
            it.setAttributes(wl)
        }

    }

    open class ItemInfo(
        val name: String? = null,
        val value: String? = null
    )

    fun interface ActionSheetListClickListener {
        fun onItemClick(pos: Int)
    }

    override fun setTitle(titleId: Int) {
        super.setTitle(titleId)
        // The text is also stored because titleView is null until onCreate runs, and onCreate
        // applies the stored title at that point.
        title = context.getString(titleId)
        titleView?.text = title
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // A null title is ignored, so any earlier stored title stays in place.
        if (null != title) {
            this.title = title.toString()
            titleView?.text = this.title
        }
    }

    override fun show() {
        super.show()
        // Rebinding here means a selectedValue changed between two shows takes effect in the check
        // marks and alignment.
        adapter?.notifyDataSetChanged()
    }

    inner class ActionSheetLayoutManager(context: Context) :
        LinearLayoutManager(context) {
        /**
         * Replaces the height spec with AT_MOST maxHeight, so the list wraps short content but
         * never grows past the cap. Width is measured as usual.
         */
        override fun setMeasuredDimension(childSize: Rect?, wSpec: Int, hSpec: Int) {
            super.setMeasuredDimension(
                childSize, wSpec, View.MeasureSpec.makeMeasureSpec(
                    maxHeight.toInt(),
                    View.MeasureSpec.AT_MOST
                )
            )
        }
    }

    inner class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Every holder is created by onCreateViewHolder, so this cast to ItemViewHolder holds.
            val data = holder as ActionSheetListDialog<T>.ItemViewHolder
            val info = items[position]
            // The null check runs first, so with no selection no row is checked, not even one
            // whose value is null.
            data.checkedView.visibility =
                if (null != selectedValue && selectedValue == info.value) View.VISIBLE else View.GONE
            data.nameView.text = info.name
            data.nameView.gravity = if (null == selectedValue) {
                Gravity.CENTER
            } else Gravity.START
            // The position is captured at bind time. The dialog is dismissed before the listener
            // is called.
            data.rootView.setOnClickListener {
                dismiss()
                listener.onItemClick(position)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view: View =
                inflater.inflate(R.layout.item_action_sheet_list_dialog_axiom2_component, parent, false)
            return ItemViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView
        val checkedView: ImageView
        val rootView: LinearLayout

        init {
            nameView = itemView.findViewById<View>(R.id.tv_name) as TextView
            checkedView = itemView.findViewById<View>(R.id.iv_checked) as ImageView
            rootView = itemView.findViewById<View>(R.id.ly_root) as LinearLayout
        }
    }
}
