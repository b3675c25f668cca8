/*
 * Shows area entries in a RecyclerView, each row with a name, an optional phone code and a check
 * icon for the entry matching selectedItem. Callers fill it through setItems, which copies the
 * list and redraws every row. Row clicks are passed to itemClickListener. As a SectionIndexer,
 * only getPositionForSection does real work; the other two methods return fixed values.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone.area

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.util.Utils

import java.util.Locale

/**
 * This is an adapter for displaying area list.
 */
class AreaListAdapter(context: Context) : RecyclerView.Adapter<AreaListAdapter.ViewHolder>(), SectionIndexer {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    internal val items: MutableList<AreaItem> = ArrayList<AreaItem>()

    var selectedItem: AreaItem? = null
    var itemClickListener: OnItemClickListener? = null
    var phoneCodeVisible: Boolean = false

    private var checkable: Boolean = false
    var marginEnabled: Boolean = true

    /**
     * Redraws all rows only when the value actually changes.
     */
    fun setCheckable(checkable: Boolean) {
        if (this.checkable != checkable) {
            this.checkable = checkable
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.area_select_item_axiom2_component, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = items[position]
        viewHolder.nameView.text = item.name
        viewHolder.codeView.text = item.phoneCode

        // A row counts as selected if either its areaId or its name equals selectedItem's, so one
        // match is enough; for example, two items that both keep the default areaId of 0 would
        // both show the check.
        if (selectedItem != null && (selectedItem!!.areaId == item.areaId || selectedItem!!.name == item.name)) {
            viewHolder.checkIcon.visibility = View.VISIBLE
        } else {
            viewHolder.checkIcon.visibility = View.GONE
        }
        // itemClickListener must be set before any row is clicked, because it is dereferenced with
        // !! when the click happens.
        viewHolder.itemView.setOnClickListener {
            itemClickListener!!.onItemClick(item)
        }

        if (phoneCodeVisible) {
            viewHolder.codeView.visibility = View.VISIBLE
            // The right margin is 10 dp converted to pixels, or 0 when disabled; if the layout
            // params are not MarginLayoutParams, the safe cast yields null and nothing changes.
            if (marginEnabled) {
                val params = viewHolder.codeView.layoutParams as? ViewGroup.MarginLayoutParams
                params?.rightMargin = Utils.dp2px(viewHolder.codeView.context, 10f)
            } else {
                val params = viewHolder.codeView.layoutParams as? ViewGroup.MarginLayoutParams
                params?.rightMargin = 0
            }
        } else {
            viewHolder.codeView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Replaces rather than appends; the elements are copied into items, so later changes to the
     * caller's list do not show here.
     */
    fun setItems(areaItems: List<AreaItem>) {
        items.clear()
        items.addAll(areaItems)
        notifyDataSetChanged()
    }

    override fun getSections(): Array<Any?>? {
        return null
    }

    /**
     * The section is compared as a character code with the upper-cased first letter of each name,
     * in the default locale; for example, section 66 finds the first name starting with 'B'.
     * Returns 0 when no name matches.
     */
    override fun getPositionForSection(section: Int): Int {
        for (i in 0 until items.size) {
            val item = items[i]
            val firstChar: Char = item.name.uppercase(Locale.getDefault())[0]
            if (firstChar.code == section) {
                return i
            }
        }
        return 0
    }

    /**
     * Every position maps to section 0.
     */
    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

    /**
     * View holder for view content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * All three views are looked up once per holder from the inflated row layout.
         */
        val nameView: TextView = itemView.findViewById(R.id.item_name)
        val codeView: TextView = itemView.findViewById(R.id.phone_code)
        val checkIcon: ImageView = itemView.findViewById(R.id.item_check)

    }

    /**
     * Interface definition for click events.
     */
    interface OnItemClickListener {
        /**
         * this is called whenever a item is clicked.
         * @param item clicked item.
         */
        fun onItemClick(item: AreaItem)
    }
}
