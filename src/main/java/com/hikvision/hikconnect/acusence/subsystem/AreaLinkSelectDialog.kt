/*
 * Shows a bottom sheet of zones grouped under title rows, lets the user tick zones singly or a
 * whole group at once, and passes the ticked zone ids to a callback on confirm. The caller's items
 * list is the only state: title rows are TitleInfo, zone rows are ZoneInfo, linked by groupId, and
 * every handler mutates these objects in place and then redraws. A scroll listener keeps the
 * pinned header (channel name and select text) on the group near the top and records that title's
 * index in currentPosition. Each time the dialog is shown, the checks are reset to their defaults,
 * and the list height is capped at 70% of the screen.
 */
package com.hikvision.hikconnect.acusence.subsystem

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hikvision.hikconnect.acusence.R

/**
 * items is used and mutated in place, not copied, so its order (each title before its zones)
 * decides which title the header shows; onSelect receives the zoneIds that are checked when the
 * confirm view is tapped.
 */
internal class AreaLinkSelectDialog(private val context: Context, private val items: MutableList<MultiItemEntity>,
                                    private val onSelect:(Set<Int>)->Unit) : Dialog(context, R.style.ActionSheetDialogStyle){
    private var recyclerView: RecyclerView? = null
    private var cancelView: TextView? = null
    private var adapter: ItemAdapter? = null
    /**
     * The 500 is replaced in onCreate before the list is laid out; ActionSheetLayoutManager reads
     * this value on every measure.
     */
    private var maxHeight = 500f
    private var channelNameView: TextView? = null
    /**
     * Index into items of the title shown in the pinned header; it starts at 0, so the header
     * select handler expects items[0] to be a TitleInfo, because it casts.
     */
    private var currentPosition = 0
    private var selectView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_area_link_list_acusence_component)
        recyclerView = findViewById(R.id.rv_list)
        cancelView = findViewById(R.id.tv_cancel)
        channelNameView = findViewById(R.id.tv_channel_name)
        selectView = findViewById(R.id.tv_select)
        findViewById<TextView>(R.id.tv_certain).setOnClickListener {
            // A set, so duplicate zoneIds in items are reported once.
            val checkedZoneId = mutableSetOf<Int>()
            items.forEach {
                if(it is ZoneInfo){
                    if(it.checked){
                        checkedZoneId.add(it.zoneId)
                    }
                }
            }
            onSelect(checkedZoneId)
            dismiss()
        }
        cancelView?.setOnClickListener { dismiss() }
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // 获取屏幕尺寸
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)

        // For example, a 2000-pixel-tall display gives a 1400-pixel cap.
        maxHeight = metrics.heightPixels * 0.7f

        recyclerView?.layoutManager = ActionSheetLayoutManager(context)
        adapter = ItemAdapter(items)
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager =
                    (this@AreaLinkSelectDialog.recyclerView?.layoutManager) as LinearLayoutManager
                // When scrolling up and a title becomes the first fully visible row (not row 0),
                // the header moves back to the nearest earlier title, the group now above it; with
                // items [T0, Z, Z, T3, Z] and T3 fully visible first, the header shows T0.
                if (dy<0) {//向上触摸移动屏幕
                    val findFirstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                    if(items[findFirstCompletelyVisibleItemPosition].itemType==1&&findFirstCompletelyVisibleItemPosition!=0){
                        // the nearest title above the first fully visible one
                        val showTitle = items.lastOrNull {
                            // indexOf compares with equals, which these classes do not override,
                            // so each row is matched by identity.
                            it.itemType==1&& items.indexOf(it)<findFirstCompletelyVisibleItemPosition
                        }
                        showTitle(showTitle)
                    }

                }else{//向下触摸移动屏幕
                    // When scrolling down, the header switches as soon as a title is the first row
                    // even partly visible.
                    val findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    val multiItemEntity = items[findFirstVisibleItemPosition]
                    if(multiItemEntity.itemType == 1){
                        showTitle(multiItemEntity)
                    }
                }
            }
        })

        // Pins the sheet to the bottom at full width with no offset.
        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER);
        val params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.x = 0
        params?.y = 0
        window?.attributes = params
        // Runs on every show, so ticks changed without confirming are discarded and defaultChecked
        // wins.
        setOnShowListener {
            items.forEach {
                if(it is ZoneInfo){
                    it.checked = it.defaultChecked
                }else if(it is TitleInfo){
                    val uncheckZone =items.firstOrNull {  it is ZoneInfo && !it.defaultChecked }
                    // True only when no ZoneInfo anywhere in items, in any group, has
                    // defaultChecked false.
                    it.allChecked = (uncheckZone == null)
                }
            }
            // Updates the header text only if currentPosition still points at a title.
            refreshSelectText()
            adapter?.notifyDataSetChanged()
        }
        // The header's select toggles every zone in the current group to the opposite of the
        // group's allChecked, then flips that flag; for example, allChecked false checks all the
        // group's zones and shows the cancel-all text.
        selectView?.setOnClickListener {
            val multiItemEntity = items[currentPosition] as TitleInfo
            items.forEach {
                if(it is ZoneInfo && it.groupId==multiItemEntity.groupId){
                    it.checked = !multiItemEntity.allChecked
                }
            }
            multiItemEntity.allChecked = !multiItemEntity.allChecked
            selectView?.setText(if(multiItemEntity.allChecked)R.string.cancel_all else R.string.select_all)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Keeps the pinned header text in step after a row-level change; non-title positions are
     * ignored.
     */
    private fun refreshSelectText() {
        val multiItemEntity = items[currentPosition]
        if(multiItemEntity is TitleInfo){
            selectView?.setText(if(multiItemEntity.allChecked) R.string.cancel_all else R.string.select_all)
        }
    }

    /**
     * A null argument (no earlier title found) leaves the header unchanged; a non-null one must be
     * a TitleInfo, or the cast throws.
     */
    private fun showTitle(showTitle: MultiItemEntity?) {
        if(showTitle!=null) {
            val findFirstVisibleItemPosition = (showTitle as TitleInfo)
            currentPosition = items.indexOf(showTitle)
            channelNameView?.text = findFirstVisibleItemPosition.title
            selectView?.setText(if(findFirstVisibleItemPosition.allChecked)R.string.cancel_all else R.string.select_all)
        }
    }

    /**
     * Item type 2 selects the zone row layout registered in ItemAdapter; checked is the live state
     * and defaultChecked the value restored on show.
     */
    class ZoneInfo(val groupId:Int, val zoneId:Int, val zoneName:String, val imageRes:Int):MultiItemEntity{
        var checked = false
        var defaultChecked = false
        override fun getItemType(): Int {
            return 2
        }
    }

    /**
     * Item type 1 selects the title row layout; allChecked drives the select or cancel-all text in
     * both the row and the header.
     */
    class TitleInfo(val groupId: Int, val title:String):MultiItemEntity{
        var allChecked = false
        override fun getItemType(): Int {
            return 1
        }

    }

    // caps the list height at maxHeight
    inner class ActionSheetLayoutManager(context: Context) : LinearLayoutManager(context) {
        /**
         * Only the height is limited: AT_MOST lets the list wrap its content up to maxHeight and
         * scroll beyond it, while the width spec passes through.
         */
        override fun setMeasuredDimension(childrenBounds: Rect?, wSpec: Int, hSpec: Int) {
            super.setMeasuredDimension(
                childrenBounds, wSpec,
                View.MeasureSpec.makeMeasureSpec(maxHeight.toInt(), View.MeasureSpec.AT_MOST)
            )
        }
    }

    inner class ItemAdapter(list: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list) {

        init {
            addItemType(1, R.layout.item_linked_area_img_list_title_dialog_acusence_component)
            addItemType(2, R.layout.item_linked_area_img_list_dialog_acusence_component)
        }

        override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
            if(item.itemType==1){
                val itemData = item as TitleInfo
                helper.setText(R.id.tv_channel_name, itemData.title)
                    .setText(R.id.tv_select, if(itemData.allChecked)R.string.cancel_all else R.string.select_all)
                val selectView = helper.getView<TextView>(R.id.tv_select)
                // The same group toggle as the header's, scoped to this row's groupId;
                // refreshSelectText then updates the header text if it shows a title.
                selectView.setOnClickListener {
                    items.forEach { item ->
                        if(item is ZoneInfo && item.groupId==itemData.groupId){
                            item.checked = !itemData.allChecked
                        }
                    }
                    itemData.allChecked = !itemData.allChecked
                    refreshSelectText()
                    notifyDataSetChanged()
                }
            }else if(item.itemType==2){
                val itemData = item as ZoneInfo
                helper.setImageResource(R.id.img_detector, itemData.imageRes).setText(R.id.tv_channel_name, itemData.zoneName)
                val selectCbView = helper.getView<CheckBox>(R.id.select_cb)
                selectCbView.isChecked = itemData.checked
                // A zone tick recomputes its group's allChecked: with three zones in a group, two
                // already checked, checking the third makes it true. first throws
                // NoSuchElementException if items has no TitleInfo with this groupId.
                selectCbView.setOnClickListener {
                    itemData.checked = !itemData.checked
                    val parentItem = items.first { it is TitleInfo && it.groupId == itemData.groupId } as TitleInfo
                    var checked = true
                    items.forEach { item ->
                        if(item is ZoneInfo && item.groupId==itemData.groupId){
                            if(!item.checked){
                                checked = false
                            }
                        }
                    }
                    parentItem.allChecked = (checked)
                    refreshSelectText()
                    notifyDataSetChanged()
                }
            }
        }
    }
}
