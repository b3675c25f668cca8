/*
 * Shows a bottom-aligned dialog that lists items of type T in a RecyclerView, one row per item
 * showing its text, plus a cancel row that dismisses it. Setup happens in onCreate(), which Dialog
 * runs on the first show(). It creates the inflater, adapter and layout manager and sets the
 * height cap to half the screen height. The custom layout manager measures the list against that
 * cap as an AT_MOST bound, so short lists wrap their rows and long ones scroll.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R

class ActionSheetListDialog<T : ActionSheetListDialog.ItemInfo> protected constructor(context: Context) : Dialog(context) {

    /**
     * Half the screen height in pixels, set in onCreate(). For example, a 1920 px tall screen
     * gives 960. The value stays 0 until onCreate() runs.
     */
    private var maxHeight = 0f
    private var items: List<T>? = null
    private var clickListener: ActionSheetListClickListener? = null
    private var recyclerView: RecyclerView? = null
    private var cancelView: TextView? = null
    /**
     * lateinit because these are assigned only in onCreate(). The inflater is set before the
     * adapter is created, so onCreateViewHolder can use it.
     */
    private lateinit var inflater: LayoutInflater
    private lateinit var context: Context
    private var adapter: ItemAdapter? = null


    open interface ActionSheetListClickListener {

    }

    /**
     * Base type for T. Binding reads only text, so a null text shows an empty row.
     */
    open class ItemInfo {
        val text: String? = null
        private val tag: String? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = super.getContext()
        inflater = LayoutInflater.from(context)
        setContentView(R.layout.dialog_action_sheet_list)
        recyclerView = findViewById(R.id.rv_list)
        cancelView = findViewById(R.id.tv_cancel)
        cancelView?.setOnClickListener {
            dismiss()
        }
        val sWindows = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        sWindows.defaultDisplay.getMetrics(dm)
        maxHeight = dm.heightPixels * 0.5f
        // maxHeight is already set above, so the first measure sees the cap.
        recyclerView?.layoutManager = ActionSheetLayoutManager(context)
        adapter = ItemAdapter()
        recyclerView?.adapter = adapter
        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val layoutParams = window?.attributes
        if (layoutParams != null) {
            // A MATCH_PARENT width plus zero offsets makes the sheet span the screen width at the
            // bottom edge.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.x = 0
            layoutParams.y = 0
        }
        window?.attributes = layoutParams
    }

    override fun show() {
        // super.show() runs onCreate() on the first call, so adapter is non-null only after it.
        // The notify then rebinds the rows to the current items.
        super.show()
        adapter?.notifyDataSetChanged()
    }

    inner class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = inflater.inflate(
                    R.layout.item_action_sheet_list_dialog, parent, false
            )
            return ItemViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder returns only ItemViewHolder instances.
            val itemViewHolder = holder as ActionSheetListDialog<T>.ItemViewHolder
            val itemData = items!![position]
            itemViewHolder.titleView.text = itemData.text
            // Tapping a row closes the dialog.
            itemViewHolder.rootLayout.setOnClickListener {
                dismiss()
                clickListener
            }
        }

        override fun getItemCount(): Int {
            // The count is zero until items are assigned; the binding dereferences them.
            return items?.size ?: 0
        }
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_name)
        val rootLayout: LinearLayout = itemView.findViewById(R.id.ly_root)
    }

    inner class ActionSheetLayoutManager(context: Context) : LinearLayoutManager(context) {
        /**
         * Replaces the height spec with AT_MOST maxHeight, so the list takes its content height up
         * to half the screen. The width spec passes through unchanged.
         */
        override fun setMeasuredDimension(childrenBounds: Rect?, wSpec: Int, hSpec: Int) {
            super.setMeasuredDimension(
                    childrenBounds, wSpec,
                    View.MeasureSpec.makeMeasureSpec(
                            maxHeight.toInt(), View.MeasureSpec.AT_MOST
                    )
            )
        }
    }
}
