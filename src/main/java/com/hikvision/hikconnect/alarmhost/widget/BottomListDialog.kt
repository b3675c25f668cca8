/*
 * Shows a full-width bottom sheet for picking one item from a list of SelectItemInfo, each item
 * carrying a label and a selected flag. A ListView backed by SelectItemAdapter draws the rows and
 * recycles them through ViewHolder tags. The title passed to setTitle is stored and only copied
 * into the view in onCreate. Tapping an unselected row makes it the only selected item, dismisses
 * the dialog and then reports the row's position to the listener. Tapping the already selected
 * row, or the cancel button, just dismisses the dialog. show refreshes the adapter so that
 * selection flags changed between showings are drawn.
 */
package com.hikvision.hikconnect.alarmhost.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.hikvision.hikconnect.alarmhost.R

class BottomListDialog<T : BottomListDialog.SelectItemInfo>(private val context: Context, private val items: List<T>, private val listener: OnBottomItemClickListener) :
        Dialog(context, R.style.ActionSheetDialogStyle), View.OnClickListener, AdapterView.OnItemClickListener {

    private var titleView: TextView? = null
    private var listView: ListView? = null
    private var cancelButton: Button? = null

    /**
     * This value is only read in onCreate, so setTitle must be called before the first show to
     * have any effect.
     */
    private var title: String? = null
    private var adapter: SelectItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_bottom_list_dialog)
        titleView = findViewById(R.id.tv_title)
        listView = findViewById(R.id.listView)
        cancelButton = findViewById(R.id.btn_cancel)
        cancelButton!!.setOnClickListener(this)

        adapter = SelectItemAdapter()
        listView!!.adapter = adapter

        titleView!!.text = title
        listView!!.onItemClickListener = this
        val window = getWindow()
        window!!.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val attributes = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.x = 0
        attributes.y = 0
        window.attributes = attributes
    }

    override fun show() {
        super.show()
        // Dialog.show runs onCreate on the first showing, so after super.show the adapter exists
        // and the rows are redrawn from the current isSelected flags.
        if (adapter != null) {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun setTitle(titleId: Int) {
        title = context.getString(titleId)
    }

    override fun setTitle(title: CharSequence?) {
        // A null argument becomes the text "null", since toString on a null receiver returns that
        // string.
        this.title = title.toString()
    }

    override fun onClick(view: View) {
        dismiss()
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        val item = items[position]
        // Tapping the row that is already selected closes the dialog without calling the listener.
        if (item.isSelected) {
            dismiss()
            return
        }
        // All flags are cleared first so that exactly one item stays selected; with A selected and
        // B tapped, A becomes false, B becomes true and onItemSelected(1) is called.
        for (selectItemInfo in items) {
            selectItemInfo.isSelected = false
        }
        item.isSelected = true
        adapter!!.notifyDataSetChanged()
        dismiss()
        // The listener runs after dismiss, so it sees the dialog already closing and the new
        // selection already stored in items.
        listener.onItemSelected(position)
    }

    open class SelectItemInfo {
        var label: String? = null
        var isSelected: Boolean = false
    }

    interface OnBottomItemClickListener {
        fun onItemSelected(position: Int)
    }


    class ViewHolder(convertView: View) {
        val titleView: TextView = convertView.findViewById(R.id.tv_name)
        val checkView: ImageView = convertView.findViewById(R.id.iv_check)
        val dividerView: View = convertView.findViewById(R.id.line_divider)
    }

    internal inner class SelectItemAdapter : BaseAdapter() {

        override fun getCount() = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
            val item = items[position]
            var convertView = view
            val holder: ViewHolder
            // A fresh row is inflated and gets its holder as a tag; a recycled row reuses the
            // holder stored in its tag, avoiding repeated findViewById calls.
            if (view == null) {
                val inflater = LayoutInflater.from(context)
                convertView = inflater.inflate(R.layout.item_list_bottom_dialog, viewGroup, false)
                holder = ViewHolder(convertView)
                convertView!!.tag = holder

            } else {
                holder = view.tag as ViewHolder
            }
            holder.titleView.text = item.label
            holder.checkView.isSelected = item.isSelected
            // The divider is hidden only on the last row; with three items, position 2 hides it.
            holder.dividerView.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE
            return convertView!!
        }
    }
}
