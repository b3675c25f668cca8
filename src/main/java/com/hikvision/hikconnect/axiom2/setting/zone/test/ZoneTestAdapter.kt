/*
 * Fills a horizontal pager of zone-test pictures, one page per ZoneTestItem. Each page can show
 * left and right arrows, and these report the neighbouring position to a ScrollPageListener, which
 * does the actual paging.
 */
package com.hikvision.hikconnect.axiom2.setting.zone.test

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.setting.zone.test.model.ZoneTestItem

class ZoneTestAdapter(
        private val items: List<ZoneTestItem>,
        private val context: Context,
        private val listener: ScrollPageListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TestViewHolder(inflater.inflate(R.layout.item_zone_test_axiom2_component, viewGroup, false))
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val testHolder: TestViewHolder = viewHolder as TestViewHolder
        val testItem = items[position]
        testHolder.ivDevice.setImageResource(testItem.testMod.testImgResId)
        // An arrow is hidden when no page lies in that direction or when the item is marked not
        // scrollable. For example, with three scrollable items, page 0 hides only its left arrow.
        testHolder.viewLeft.visibility = if (position == 0 || !testItem.scrollable) View.INVISIBLE else View.VISIBLE
        testHolder.viewRight.visibility = if (position == items.size - 1 || !testItem.scrollable) View.INVISIBLE else View.VISIBLE
        // The target is worked out from the position at bind time, so page 1's arrows ask for
        // pages 0 and 2.
        testHolder.viewLeft.setOnClickListener { listener.scrollToPage(position - 1) }
        testHolder.viewRight.setOnClickListener { listener.scrollToPage(position + 1) }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class TestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivDevice: ImageView = itemView.findViewById(R.id.iv_device)
        val viewLeft: ImageView = itemView.findViewById(R.id.view_left)
        val viewRight: ImageView = itemView.findViewById(R.id.view_right)
    }

    /**
     * Implemented by whoever owns the pager. Positions it receives are always one step from a page
     * whose arrow was visible.
     */
    interface ScrollPageListener {
        fun scrollToPage(position: Int)
    }
}
