package com.hikvision.hikconnect.library.view.msgfilter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.library.view.R

/**
 * Shows the chosen filters as a row of chips. Tapping a chip's delete mark removes the chip here
 * and then tells [onDeleteItem] its position, so the owner removes the same entry from its list.
 */
class MessageFilterFragment(private val onDeleteItem: ((Int) -> Unit)? = null) : Fragment() {

    private val items = ArrayList<FilterBean>()
    private var chipContainer: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.message_filter_fragment, container, false)
        chipContainer = view.findViewById(R.id.filter_chip_container)
        showItems()
        return view
    }

    fun setFilterList(filterList: List<FilterBean>) {
        items.clear()
        items.addAll(filterList)
        showItems()
    }

    private fun showItems() {
        val container = chipContainer ?: return
        container.removeAllViews()
        items.forEachIndexed { index, bean ->
            val chip = layoutInflater.inflate(R.layout.message_filter_item, container, false)
            chip.findViewById<TextView>(R.id.filter_name).text = bean.localName
            chip.findViewById<View>(R.id.filter_delete).setOnClickListener {
                items.removeAt(index)
                showItems()
                onDeleteItem?.invoke(index)
            }
            container.addView(chip)
        }
    }
}
