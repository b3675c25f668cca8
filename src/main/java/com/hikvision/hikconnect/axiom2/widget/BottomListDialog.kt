/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists items carrying a name
 * and a selected flag, and lets the user pick one. onCreate inflates the layout, makes this dialog
 * the listener for both the cancel button and the list, and applies the stored title. The inner
 * adapter draws rows from the shared items list. A row tap moves the single selected flag within
 * that list, refreshes the rows and closes the dialog.
 */
package com.hikvision.hikconnect.axiom2.widget

import android.annotation.SuppressLint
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
import com.hikvision.hikconnect.axiom2.R

class BottomListDialog<T : BottomListDialog.SelectItemInfo> protected constructor() :
    Dialog(null), View.OnClickListener, AdapterView.OnItemClickListener {

    private lateinit var context: Context
    private var titleView: TextView? = null
    private var listView: ListView? = null
    private var cancelButton: Button? = null
    private var title: String? = null
    private lateinit var items: List<T>
    private var adapter: SelectItemAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_bottom_list_dialog_axiom2_component)
        titleView = findViewById(R.id.tv_title)
        listView = findViewById(R.id.listView)
        cancelButton = findViewById(R.id.btn_cancel)
        cancelButton!!.setOnClickListener(this)

        adapter = SelectItemAdapter()
        listView!!.adapter = adapter

        // The title reaches the view only here, so setTitle calls made after the first show do not
        // change the displayed text.
        titleView!!.text = title

        listView!!.onItemClickListener = this

        // 设置窗口底部显示
        window!!.run {
            // Anchors the window to the bottom edge, then widens it to the full width and zeroes
            // the offsets; assigning attributes back is what makes the window apply the changed
            // parameters.
            setGravity(Gravity.BOTTOM or Gravity.CENTER)
            // 获得窗口的LayoutParams
            attributes?.apply {
                // 设置dialog的宽度
                width = WindowManager.LayoutParams.MATCH_PARENT
                x = 0
                y = 0
            }!!.let {
                this.attributes = it
            }
        }
    }

    override fun show() {
        super.show()
        // onCreate runs only on the first show, so this refresh lets the rows reflect selected
        // flags changed on the items between shows.
        adapter?.notifyDataSetChanged()
    }

    override fun setTitle(titleId: Int) {
        title = context.getString(titleId)
    }

    override fun setTitle(title: CharSequence?) {
        this.title = title.toString()
    }

    override fun onClick(v: View) {
        dismiss()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val selectedItem = items[position]
        // Tapping the row that is already selected changes nothing and only closes the dialog.
        if (selectedItem.selected) {
            dismiss()
            return
        }
        // Clearing every flag before setting one keeps at most one item selected; with A selected
        // and B and C unselected, tapping C leaves only C selected.
        items.forEach { it.selected = false }
        selectedItem.selected = true
        adapter!!.notifyDataSetChanged()
        dismiss()
    }

    inner class SelectItemAdapter : BaseAdapter() {

        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun getItemId(position: Int): Long = position.toLong()

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item = items[position]

            val holder: ViewHolder
            val view: View

            if (convertView == null) {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.item_list_bottom_dialog_axiom2_component, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                // A recycled row already holds in its tag the holder set when it was inflated, so
                // findViewById runs once per row view.
                holder = view.tag as ViewHolder
            }

            holder.nameView.text = item.name
            holder.checkView.isSelected = item.selected
            // Only the last row hides its divider; with 3 items, position 2 gets GONE while
            // positions 0 and 1 keep theirs.
            holder.dividerView.visibility = if (position == items.size - 1) View.GONE else View.VISIBLE

            return view
        }
    }

    class ViewHolder(view: View) {
        val nameView: TextView = view.findViewById(R.id.tv_name)
        val checkView: ImageView = view.findViewById(R.id.iv_check)
        val dividerView: View = view.findViewById(R.id.line_divider)
    }

    open class SelectItemInfo {
        var name: String? = null
        var selected: Boolean = false
    }

    interface OnBottomItemClickListener

}
