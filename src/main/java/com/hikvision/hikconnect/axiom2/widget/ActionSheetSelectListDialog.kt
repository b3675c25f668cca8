/*
 * Shows a bottom-anchored, full-width dialog listing items by name with a checkmark on the
 * selected one, and reports which row was tapped. onCreate builds the views from the title,
 * showCancel and height settings and attaches ItemSelectAdapter. The adapter reads the dialog's
 * selectedValue and disabledValues at bind time. show() rebinds every row, so changes to those two
 * fields made between showings appear on the next show. A tap on an enabled row dismisses the
 * dialog, passes the row position to the listener, then records that row's value as the new
 * selection.
 */
package com.hikvision.hikconnect.axiom2.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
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
 * Items are matched to the selection and to the disabled set by their value string, not by
 * position or name.
 */
class ActionSheetSelectListDialog<T : ActionSheetSelectListDialog.ItemInfo>(
    private val context: Context,
    private val items: List<T>,
    private val listener: ActionSheetListClickListener
) : Dialog(context, R.style.ActionSheetDialogStyle) {
    private val inflater: LayoutInflater
    private var recyclerView: RecyclerView? = null
    var cancelView: TextView? = null
    private var titleView: TextView? = null
    private var adapter: ItemSelectAdapter? = null
    /**
     * Placeholder cap until onCreate replaces it with half the screen height; the layout manager
     * reads whatever value is current when it measures.
     */
    private var maxHeight = 500f
    /**
     * Compared against each item's value during binding; a null here also checks every item whose
     * value is null.
     */
    var selectedValue: String? = null
    /**
     * Items whose value is in this set are drawn grey and cannot be tapped; it is applied on the
     * next bind, such as the rebind in show().
     */
    var disabledValues = HashSet<String>()
    private var title: String? = null
    /**
     * Read only in onCreate, so it must be set before the first show to take effect.
     */
    var showCancel = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_action_sheet_list_axiom2_component)
        recyclerView = findViewById<RecyclerView>(R.id.rv_list)
        cancelView = findViewById<TextView>(R.id.tv_cancel)
        titleView = findViewById<TextView>(R.id.tv_title)
        // Title visibility is settled here, so a title supplied through setTitle before the first
        // show is what makes the header appear.
        if (title == null) {
            titleView?.visibility = View.GONE
        } else {
            titleView?.visibility = View.VISIBLE
        }
        if (showCancel) {
            cancelView?.visibility = View.VISIBLE
        } else {
            cancelView?.visibility = View.GONE
        }
        titleView?.text = title
        cancelView?.setOnClickListener { dismiss() }
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displaymetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(displaymetrics)
        // For example, a display 1920 px tall gives a cap of 960 px.
        maxHeight = 0.5f * displaymetrics.heightPixels
        recyclerView?.layoutManager = ActionSheetLayoutManager(context)
        adapter = ItemSelectAdapter()
        recyclerView?.adapter = adapter
        // Pins the sheet to the bottom edge, and MATCH_PARENT width with zero offsets makes it
        // span the full width.
        window?.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
        val lp = window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.x = 0
        lp?.y = 0
        window?.attributes = lp
    }

    override fun setTitle(titleId: Int) {
        super.setTitle(titleId)
        // Kept in a field so onCreate can apply it when setTitle runs before the views exist and
        // titleView is still null.
        title = context.getString(titleId)
        titleView?.text = title
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        // A null title leaves the previously stored title in place.
        if (title != null) {
            this.title = title.toString()
            titleView?.text = this.title
        }
    }

    // Caps the list height at half of the screen height
    inner class ActionSheetLayoutManager(context: Context) : LinearLayoutManager(context) {
        override fun setMeasuredDimension(childrenBounds: Rect?, wSpec: Int, hSpec: Int) {
            // Replaces the incoming height spec with an AT_MOST cap, so a short list wraps its
            // rows while a long one stops at maxHeight and scrolls.
            super.setMeasuredDimension(childrenBounds, wSpec, View.MeasureSpec.makeMeasureSpec(maxHeight.toInt(), View.MeasureSpec.AT_MOST))
        }
    }

    override fun show() {
        super.show()
        // Rebinds all rows so the current selectedValue and disabledValues are reflected each time
        // the sheet opens.
        adapter?.notifyDataSetChanged()
    }

    inner class ItemSelectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val normalColor: Int
        private val disabledColor: Int
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as ActionSheetSelectListDialog<T>.ItemSelectViewHolder
            val info = items[position]
            itemHolder.nameView.text = info.name
            itemHolder.checkedView.visibility = if (selectedValue == info.value) View.VISIBLE else View.GONE
            if (disabledValues.contains(info.value)) {
                itemHolder.nameView.setTextColor(disabledColor)
                // Clearing the listener matters because holders are recycled and may still carry a
                // click handler from an enabled row.
                itemHolder.rootLayout.setOnClickListener(null)
            } else {
                itemHolder.nameView.setTextColor(normalColor)
                itemHolder.rootLayout.setOnClickListener {
                    // The listener runs before selectedValue is updated, so during the callback
                    // selectedValue still holds the previous choice; position is the one captured
                    // at bind time.
                    dismiss()
                    listener.onItemClick(position)
                    selectedValue = info.value
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = inflater.inflate(R.layout.item_action_sheet_list_select_dialog_axiom2_component, parent, false)
            return ItemSelectViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        init {
            normalColor = Color.parseColor("#4c4c4c")
            disabledColor = Color.parseColor("#bdbdbd")
        }
    }

    inner class ItemSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView
        val rootLayout: LinearLayout
        val checkedView: ImageView

        init {
            nameView = itemView.findViewById<TextView>(R.id.tv_name)
            rootLayout = itemView.findViewById<LinearLayout>(R.id.ly_root)
            checkedView = itemView.findViewById<ImageView>(R.id.iv_checked)
        }
    }

    fun interface ActionSheetListClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * name is the displayed text and value is the key used for selection and disabling.
     */
    open class ItemInfo(val name: String? = null, val value: String? = null)

    init {
        inflater = LayoutInflater.from(context)
    }
}
