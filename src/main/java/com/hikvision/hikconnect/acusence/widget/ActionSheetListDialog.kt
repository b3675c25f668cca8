/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists each item's text in a
 * RecyclerView, with an optional title and a cancel view that only dismisses. onCreate finds the
 * views, sets the list's height cap to half the screen height, and attaches ItemAdapter and
 * ActionSheetLayoutManager. The layout manager clamps the list's measured height to that cap, so
 * long lists scroll inside the sheet instead of growing it. Tapping a row dismisses the dialog and
 * then reports the row's position to the listener. The title is kept in a field, so it can be set
 * before onCreate and is copied into titleView once that view exists.
 */
package com.hikvision.hikconnect.acusence.widget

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
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.acusence.R

class ActionSheetListDialog<T : ActionSheetListDialog.ItemInfo>(private val context: Context, private val items: List<T>, private val clickListener: ActionSheetListClickListener) : Dialog(context, R.style.ActionSheetDialogStyle) {
    private var adapter: ItemAdapter? = null
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var recyclerView: RecyclerView? = null
    private var cancelView: TextView? = null
    /**
     * Replaced in onCreate by half the screen height; ActionSheetLayoutManager reads it at every
     * measure.
     */
    private var maxHeight = 500f
    private var title: String? = null
    private var titleView: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_action_sheet_list_acusence)
        recyclerView = findViewById<RecyclerView?>(R.id.rv_list)
        cancelView = findViewById<TextView?>(R.id.tv_cancel)
        titleView = findViewById<TextView?>(R.id.tv_title)
        // Title visibility is decided only here, so setTitle calls after onCreate change the text
        // but not whether the title shows.
        if (title == null) {
            titleView?.visibility = View.GONE
        } else {
            titleView?.visibility = View.VISIBLE
        }
        titleView?.text = title
        cancelView?.setOnClickListener(View.OnClickListener { dismiss() })

        val mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        mWindowManager.defaultDisplay.getMetrics(metrics)
        // For example, a 2000 px tall display gives a 1000 px cap on the list height.
        maxHeight = metrics.heightPixels * 0.5f
        recyclerView?.layoutManager = ActionSheetLayoutManager(context)
        adapter = ItemAdapter()
        recyclerView?.adapter = adapter

        // Gravity, width and offsets are applied after setContentView, and they pin the sheet
        // flush to the bottom edge across the full width.
        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT //设置宽度
        lp?.x = 0
        lp?.y = 0
        window?.attributes = lp
    }

    override fun setTitle(titleId: Int) {
        super.setTitle(titleId)
        title = context.getString(titleId)
        titleView?.text = title
    }

    /**
     * A null title keeps the previously stored text.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        title?.let {
            this.title = it.toString()
            titleView?.text = this.title
        }
    }

    override fun show() {
        super.show()
        // Rebinds the rows each time the dialog is shown, so they reflect the current contents of
        // items.
        adapter?.notifyDataSetChanged()
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val rootView: LinearLayout = itemView.findViewById(R.id.ly_root)

    }

    inner class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // This cast holds because onCreateViewHolder only ever returns ItemViewHolder.
            val itemHolder = holder as ActionSheetListDialog<T>.ItemViewHolder
            val itemInfo = items[position]
            itemHolder.nameView.text = itemInfo.text
            // The dialog is dismissed before the listener runs, and the listener receives the
            // position captured when the row was bound.
            itemHolder.rootView.setOnClickListener(View.OnClickListener {
                dismiss()
                clickListener.onItemClick(position)
            })

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater.inflate(R.layout.item_action_sheet_list_dialog_acusence, parent, false)
            return ItemViewHolder(view)
        }


        override fun getItemCount(): Int {
            return items.size
        }
    }

    inner class ActionSheetLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun setMeasuredDimension(childrenBounds: Rect?, wSpec: Int, hSpec: Int) {
            // AT_MOST lets the list take its content height up to the cap. With a 1000 px cap and
            // 1400 px of rows, the list measures 1000 px and scrolls. The width spec passes
            // through unchanged.
            super.setMeasuredDimension(childrenBounds, wSpec, View.MeasureSpec.makeMeasureSpec(maxHeight.toInt(), View.MeasureSpec.AT_MOST))
        }
    }

    /**
     * Only text is shown in a row.
     */
    open class ItemInfo @JvmOverloads constructor(val text: String? = null) {
        private val subText: String? = null
    }

    interface ActionSheetListClickListener {
        fun onItemClick(position: Int)
    }
}
