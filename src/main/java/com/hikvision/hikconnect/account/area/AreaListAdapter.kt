/*
 * Feeds a RecyclerView with a copied list of areas plus an optional footer row, and lets a letter
 * side bar jump to the first area that starts with a letter. Each bind reads the current isMulti,
 * filterData and selectedItem. setData, setSelected and setSearchMode rebind the list themselves,
 * while isMulti, showFooter and filterData take effect only at the next rebind the caller
 * triggers. A click hands the bound area to the listener.
 */
package com.hikvision.hikconnect.account.area

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.account.R
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem
import java.util.Locale

/**
 * The areas to choose from, with the chosen one checked. In multi mode each row also shows the
 * area's telephone code; outside search a footer row ends the list (unless showFooter is off).
 * While filterData is set, the matching part of each name is highlighted.
 */
class AreaListAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionIndexer {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Resolved once here, so the colour stays as it was at construction.
     */
    private val highlightColor = ContextCompat.getColor(context, R.color.account_area_highlight)
    /**
     * Filled by copying in setData, so later changes to the caller's list are not seen.
     */
    private val items: MutableList<AreaItem> = ArrayList()
    private var selectedItem: AreaItem? = null

    var isMulti: Boolean = false
    var showFooter: Boolean = true
    var isInSearchMode: Boolean = false
        private set
    var filterData: String? = null
    var onItemClickListener: OnItemClickListener? = null

    fun setData(areaItems: List<AreaItem>) {
        items.clear()
        items.addAll(areaItems)
        notifyDataSetChanged()
    }

    fun setSelected(item: AreaItem?) {
        selectedItem = item
        notifyDataSetChanged()
    }

    /**
     * Notifies only when the mode flips, since the flip adds or drops the footer row.
     */
    fun setSearchMode(searchMode: Boolean) {
        if (isInSearchMode != searchMode) {
            isInSearchMode = searchMode
            notifyDataSetChanged()
        }
    }

    /**
     * Example: showFooter on, not searching and 5 areas give 6 rows; with no areas there is no
     * lone footer row either.
     */
    private fun hasFooter() = showFooter && !isInSearchMode && items.isNotEmpty()

    /**
     * Every position past the last area is the footer; hasFooter makes position items.size the
     * only such position.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < items.size) TYPE_ITEM else TYPE_FOOTER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ITEM) {
            ItemViewHolder(inflater.inflate(R.layout.account_area_select_item, parent, false))
        } else {
            FooterViewHolder(inflater.inflate(R.layout.account_area_select_footer, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is ItemViewHolder) {
            return
        }
        val item = items[position]
        holder.nameView.text = highlight(item.name)
        holder.codeView.text = "+" + item.telephoneCode
        holder.codeView.visibility = if (isMulti) View.VISIBLE else View.GONE
        // Matched by id, so an equal area from another list instance is still checked.
        holder.checkIcon.visibility =
            if (selectedItem != null && selectedItem!!.id == item.id) View.VISIBLE else View.GONE
        // The listener is read at click time, so a listener set after binding still gets the
        // click.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(item)
        }
    }

    private fun highlight(name: String): CharSequence {
        val filter = filterData
        if (TextUtils.isEmpty(filter)) {
            return name
        }
        // Case-insensitive and first match only; e.g. filter "an" in "Canada" gives start 1 and
        // colours the characters from 1 to 3.
        val start = name.lowercase(Locale.getDefault()).indexOf(filter!!.lowercase(Locale.getDefault()))
        if (start < 0) {
            return name
        }
        val text = SpannableString(name)
        text.setSpan(ForegroundColorSpan(highlightColor), start, start + filter.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    override fun getItemCount(): Int {
        return items.size + if (hasFooter()) 1 else 0
    }

    override fun getSections(): Array<Any?>? {
        return null
    }

    /**
     * The section is the character code of an upper-case letter (as the side bar sends it); the
     * first area whose name starts with it, or -1 when none does.
     */
    override fun getPositionForSection(section: Int): Int {
        // Scans in list order, so the first matching area wins; e.g. section 67 ('C') matches
        // "China", whose upper-cased first character has code 67. Null or empty names never match.
        for (i in items.indices) {
            val name = items[i].name
            if (!name.isNullOrEmpty() && name.uppercase(Locale.getDefault())[0].code == section) {
                return i
            }
        }
        return -1
    }

    override fun getSectionForPosition(position: Int): Int {
        return 0
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.area_item_name)
        val codeView: TextView = itemView.findViewById(R.id.area_item_code)
        val checkIcon: ImageView = itemView.findViewById(R.id.area_item_check)
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(item: AreaItem)
    }

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_FOOTER = 1
    }
}
