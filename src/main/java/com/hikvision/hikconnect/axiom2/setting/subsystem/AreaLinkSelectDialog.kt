/*
 * Shows a bottom sheet where the user ticks zones grouped under subsystem headers, then returns
 * the set of ticked zone ids. One shared list mixes header entries (type 1) and zone entries (type
 * 2). The adapter renders that list, and child clicks toggle one zone or a whole group while
 * keeping each header's allSelected flag in step. Ticks are working copies: each show restores
 * checked from savedChecked, and only confirm writes them back before calling okSelect. A scroll
 * listener keeps a pinned header bar showing the group at the top of the list.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hikvision.hikconnect.axiom2.R

class AreaLinkSelectDialog(
    private val context: Context,
    private val list: List<MultiItemEntity>,
    private val okSelect: (Set<Int>) -> Unit
) : Dialog(context, R.style.ActionSheetDialogStyle) {
    private var recyclerView: RecyclerView? = null
    private var adapter: ItemAdapter? = null
    private var tvChannelName: TextView? = null
    private var tvSelect: TextView? = null
    /**
     * List position of the header shown in the pinned bar. refreshSelectText reads it and only
     * updates the label when that position holds a TitleInfo.
     */
    private var currentIndex = 0

    class TitleInfo(val subsysId: Int, val title: String) : MultiItemEntity {
        var allSelected = false

        override fun getItemType(): Int = 1
    }

    class ZoneInfo(
        val subsysId: Int, val zoneId: Int, val zoneName: String, val imgId: Int, var checked: Boolean
    ) : MultiItemEntity {
        /**
         * Last confirmed state. Closing without confirming discards edits, because the show
         * listener copies this back into checked.
         */
        var savedChecked = checked

        override fun getItemType(): Int = 2
    }

    /**
     * Maximum list height in pixels, recomputed in onCreate as 70% of the screen height; for
     * example, a 2000 px screen gives 1400.
     */
    private var dh = 500.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_area_link_list_axiom2_component)
        recyclerView = findViewById(R.id.rv_list)
        tvChannelName = findViewById(R.id.tv_channel_name)
        tvSelect = findViewById(R.id.tv_select)

        findViewById<ImageView>(R.id.iv_confirm)?.setOnClickListener {
            // Commits every zone's current tick as confirmed and collects the ids of ticked zones.
            // Duplicate zone ids collapse in the set.
            val zones = mutableSetOf<Int>()
            list.forEach {
                if (it is ZoneInfo) {
                    it.savedChecked = it.checked
                    if (it.checked) {
                        zones.add(it.zoneId)
                    }
                }
            }
            okSelect(zones)
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val screenHeight = dm.heightPixels
        dh = screenHeight * 0.7f

        recyclerView?.layoutManager = ActionSheetLayoutManager(context)

        adapter = ItemAdapter(list)
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = this@AreaLinkSelectDialog.recyclerView?.layoutManager as LinearLayoutManager
                // When scrolling up and the first fully visible row is a header other than row 0,
                // the rows above it belong to the previous group, so that earlier header is
                // pinned.
                if (dy < 0) {
                    val top = manager.findFirstCompletelyVisibleItemPosition()
                    if (list[top].itemType == 1 && top != 0) {
                        // Example: with headers at rows 0 and 5 and top = 5, the last header
                        // before row 5 is row 0, so it is shown.
                        showTitle(list.findLast { it.itemType == 1 && list.indexOf(it) < top })
                    }
                } else {
                    // When scrolling down or not moving vertically, a header that is the first
                    // partly visible row becomes the pinned one.
                    val top = manager.findFirstVisibleItemPosition()
                    if (list[top].itemType == 1) {
                        showTitle(list[top])
                    }
                }
            }
        })

        val dialogWindow = window
        dialogWindow?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val lp = dialogWindow?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.x = 0
        lp?.y = 0
        dialogWindow?.attributes = lp
        setOnShowListener {
            // Each time the dialog appears, zones revert to their confirmed ticks and headers
            // recompute their flags from those ticks.
            list.forEach {
                when (it) {
                    is ZoneInfo -> {
                        it.checked = it.savedChecked
                    }
                    is TitleInfo -> {
                        val all = list.find { item ->
                            item is ZoneInfo && item.subsysId == it.subsysId && !item.savedChecked
                        }
                        // A header counts as all-selected when no zone of its subsystem is
                        // unticked, so a subsystem with no zones also counts as all-selected.
                        it.allSelected = all == null
                    }
                }
            }
            refreshSelectText()
            adapter?.notifyDataSetChanged()
        }
        adapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.select_cb -> {
                    val item = list[position] as ZoneInfo
                    item.checked = !item.checked
                    // Each zone needs a header with the same subsystem id in the list, or first
                    // throws.
                    val other = list.first { it is TitleInfo && it.subsysId == item.subsysId } as TitleInfo
                    other.allSelected = !list.any { it is ZoneInfo && it.subsysId == item.subsysId && !it.checked }
                }
                R.id.tv_select -> {
                    val item = list[position] as TitleInfo
                    list.forEach {
                        if (it is ZoneInfo && it.subsysId == item.subsysId) {
                            // Every zone of the group takes the opposite of the header's current
                            // flag, so an all-selected group is cleared and any other group is
                            // fully ticked.
                            it.checked = !item.allSelected
                        }
                    }
                    item.allSelected = !item.allSelected
                }
            }
            // Both click kinds change flags, so the pinned label and every row are redrawn.
            refreshSelectText()
            adapter?.notifyDataSetChanged()
        }
    }

    private fun showTitle(it: MultiItemEntity?) {
        // A null value, such as when findLast finds no earlier header, leaves the pinned bar
        // unchanged.
        it ?: return
        val title = it as TitleInfo
        currentIndex = list.indexOf(it)
        tvChannelName?.text = title.title
        tvSelect?.setText(if (title.allSelected) R.string.cancel_all else R.string.select_all)
    }

    private fun refreshSelectText() {
        val title = list[currentIndex]
        if (title is TitleInfo) {
            tvSelect?.setText(if (title.allSelected) R.string.cancel_all else R.string.select_all)
        }
    }

    /**
     * 自定义的LayoutManager，继承LinearLayoutManager
     */
    inner class ActionSheetLayoutManager(context: Context) : LinearLayoutManager(context) {

        /**
         * 重新测量Dialog的高度
         */
        override fun setMeasuredDimension(childrenBounds: Rect?, wSpec: Int, hSpec: Int) {
            // AT_MOST caps the list at dh, so long lists scroll inside the sheet while short ones
            // shrink to fit.
            val height = View.MeasureSpec.makeMeasureSpec(dh.toInt(), View.MeasureSpec.AT_MOST)
            super.setMeasuredDimension(childrenBounds, wSpec, height)
        }
    }

    inner class ItemAdapter(list: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list) {

        init {
            // Type numbers match the getItemType values of TitleInfo and ZoneInfo, which select
            // each row's layout.
            addItemType(1, R.layout.item_linked_area_img_list_title_dialog_axiom2_component)
            addItemType(2, R.layout.item_linked_area_img_list_dialog_axiom2_component)
        }

        override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
            item ?: return
            when (item.itemType) {
                1 -> {
                    val title = item as TitleInfo
                    helper.setText(R.id.tv_channel_name, title.title)
                        .setText(R.id.tv_select, if (title.allSelected) R.string.cancel_all else R.string.select_all)
                        .addOnClickListener(R.id.tv_select)
                }
                2 -> {
                    val zone = item as ZoneInfo
                    helper.setImageResource(R.id.img_detector, zone.imgId)
                        .setText(R.id.tv_channel_name, zone.zoneName)
                        .setChecked(R.id.select_cb, zone.checked)
                        .addOnClickListener(R.id.select_cb)
                }
            }
        }
    }
}
