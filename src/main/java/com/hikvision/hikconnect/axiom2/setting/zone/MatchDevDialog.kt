/*
 * Shows a bottom-anchored dialog that lists devices grouped under title rows, so the user can
 * toggle a whole group or pick one channel. One `items` list is shared by the adapter, the scroll
 * listener and the click listener, and it mixes `TitleInfo` (type 1) and `DevInfo` (type 2) rows.
 * Those type codes pick the adapter's two row layouts. The custom layout manager limits the list
 * to a height worked out in `onCreate`, and both buttons only dismiss. Each time the dialog opens,
 * every device's selection is reset to its initial value.
 */
package com.hikvision.hikconnect.axiom2.setting.zone

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hikvision.hikconnect.axiom2.R

/**
 * Takes `items` as given and mutates the `selected` flags of its rows in place.
 */
class MatchDevDialog(context: Context, items: List<MultiItemEntity>) : Dialog(context, R.style.ActionSheetDialogStyle) {


    private val context: Context
    private var adapter: ItemAdapter? = null
    private val items: List<MultiItemEntity>
    private var recyclerView: RecyclerView? = null
    private var cancelView: TextView? = null
    private var titleView: TextView? = null
    /**
     * Holds the list position of the group title tracked while scrolling; only `setSelectedIndex`
     * writes it.
     */
    private var selectedIndex: Int = 0
    /**
     * The 500 px starting value is replaced in `onCreate` before the layout manager first
     * measures.
     */
    private var maxHeight = 500f
    /**
     * -1 means no channel is chosen.
     */
    private var selectedChannel: Int = -1//选中的通道

    init {
        this.context = context
        this.items = items
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_match_dev_list_axiom2_component)
        recyclerView = findViewById(R.id.rv_list)
        cancelView = findViewById(R.id.tv_cancel)
        titleView = findViewById(R.id.tv_title)
        findViewById<TextView>(R.id.tv_certain).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@MatchDevDialog.dismiss()
            }
        })
        cancelView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@MatchDevDialog.dismiss()
            }
        })
        val windowManager = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Caps the list at 70% of screen height; for example, a 2000 px tall display gives 1400
        // px.
        maxHeight = displayMetrics.heightPixels * 0.7f
        recyclerView?.setLayoutManager(ActionSheetLayoutManager(this.context))
        adapter = ItemAdapter(items)
        recyclerView?.setAdapter(adapter)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lm: LinearLayoutManager = this@MatchDevDialog.recyclerView?.getLayoutManager() as LinearLayoutManager
                // When scrolling up, the title above the first fully visible title is tracked. Say
                // titles sit at 0, 5 and 9, and the title at 9 is the first fully visible row: the
                // backward search picks 5.
                if (dy < 0) {
                    val position: Int = lm.findFirstCompletelyVisibleItemPosition()
                    if (this@MatchDevDialog.items.get(position).itemType == 1 && position != 0) {
                        // Starting the iterator at `size` makes `previous()` walk from the last
                        // row back to the first. The first match found is therefore the nearest
                        // title before `position`.
                        var iterator: ListIterator<MultiItemEntity> = this@MatchDevDialog.items.listIterator(this@MatchDevDialog.items.size)
                        var item: MultiItemEntity? = null
                        while (iterator.hasPrevious()) {
                            val data: MultiItemEntity = iterator.previous()
                            if (data.itemType == 1 && this@MatchDevDialog.items.indexOf(data) < position) {
                                item = data
                                break
                            }
                        }
                        this@MatchDevDialog.setSelectedIndex(item)
                    }
                } else {
                    // Scrolling down, or a scroll with no vertical movement, tracks the first
                    // visible row, but only when that row is a title.
                    val position: Int = lm.findFirstVisibleItemPosition()
                    if (this@MatchDevDialog.items.get(position).itemType == 1) {
                        this@MatchDevDialog.setSelectedIndex(this@MatchDevDialog.items.get(position))
                    }
                }
            }
        })
        val w: Window? = getWindow()
        // Pins the dialog to the bottom and stretches it to full width.
        w?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val lp: WindowManager.LayoutParams? = w?.getAttributes()
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.x = 0
        lp?.y = 0
        w?.setAttributes(lp)
        setOnShowListener(object : DialogInterface.OnShowListener {
            override fun onShow(dialog: DialogInterface) {
                // Discards toggles left from an earlier opening by restoring each device's
                // `initialSelected`; title rows keep their flags.
                for (entity in this@MatchDevDialog.items) {
                    if (entity is DevInfo) {
                        entity.selected = (entity.initialSelected)
                    }
                }
                this@MatchDevDialog.adapter?.notifyDataSetChanged()
            }
        })
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                if (view.id == R.id.tv_select) {
                    // Assumes the row at `position` is a `TitleInfo`; the cast throws otherwise.
                    val item: TitleInfo = this@MatchDevDialog.items.get(position) as TitleInfo
                    for (entity in this@MatchDevDialog.items) {
                        if (entity is DevInfo && entity.groupId == item.groupId) {
                            // Each device in the group gets the opposite of the title's current
                            // state before the title flips. If the title was false, its devices
                            // become true and then the title becomes true, so the group ends in
                            // one state.
                            entity.selected = !item.selected
                        }
                    }
                    item.selected = !item.selected
                } else if (view.id == R.id.select_cb) {
                    val item: DevInfo = this@MatchDevDialog.items.get(position) as DevInfo
                    // Tapping the chosen channel clears it, and tapping another selects that one.
                    // Starting from -1, tapping channel 3 gives 3, and tapping it again gives -1.
                    this@MatchDevDialog.selectedChannel = if (item.channelNo == this@MatchDevDialog.selectedChannel) -1 else item.channelNo
                    this@MatchDevDialog.adapter?.notifyDataSetChanged()
                }
                this@MatchDevDialog.adapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * `titleView` is only found once `onCreate` has run, so a call before the first `show` changes
     * nothing.
     */
    fun setTitleText(title: String) {
        titleView?.text = title
    }

    public override fun show() {
        super.show()
        // Redraws the rows after showing so they match the current `items` flags.
        adapter?.notifyDataSetChanged()
    }

    private fun setSelectedIndex(item: MultiItemEntity?) {
        if (item != null) {
            selectedIndex = items.indexOf(item)
        }
    }

    inner class ItemAdapter(list: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(list) {

        init {
            // Type 1 rows use the title layout and type 2 rows the device layout, matching
            // `getItemType` in `TitleInfo` and `DevInfo`.
            addItemType(1, R.layout.item_match_dev_img_list_title_dialog_axiom2_component)
            addItemType(2, R.layout.item_match_dev_img_list_dialog_axiom2_component)
        }

        /**
         * Binds only names, the image and the link text; the `selected` flags are not written to
         * any view here.
         */
        override fun convert(holder: BaseViewHolder, item: MultiItemEntity?) {
            if (item?.itemType == 1) {
                val titleInfo: TitleInfo = item as TitleInfo
                holder.setText(R.id.tv_channel_name, titleInfo.title)
            } else if (item?.itemType == 2) {
                val devInfo: DevInfo = item as DevInfo
                holder.setImageResource(R.id.img_detector, devInfo.imageRes)
                        .setText(R.id.tv_channel_name, devInfo.name)
                        .setText(R.id.tv_channel_link, devInfo.link)
            }
        }
    }

    inner class ActionSheetLayoutManager(context: Context) : LinearLayoutManager(context) {

        override fun setMeasuredDimension(childrenBounds: Rect?, wSpec: Int, hSpec: Int) {
            // Swaps the parent's height spec for `AT_MOST maxHeight`. The list then grows with its
            // content until it reaches the cap, after which it scrolls.
            super.setMeasuredDimension(childrenBounds, wSpec, View.MeasureSpec.makeMeasureSpec(maxHeight.toInt(), View.MeasureSpec.AT_MOST))
        }
    }

    class TitleInfo : MultiItemEntity {
        var groupId: Int = 0
        var title: String? = null
        var selected: Boolean = false

        /**
         * Returning 1 sends this row to the title layout and makes it a target of the scroll
         * tracking.
         */
        public override fun getItemType(): Int {
            return 1
        }
    }

    class DevInfo : MultiItemEntity {

        val groupId: Int = 0//组id
        val channelNo: Int = 0//通道no
        val name: String
        val imageRes: Int
        var link: String
        var selected: Boolean = false
        /**
         * Copies `selected` when the object is built, so it is false unless set afterwards. The
         * show listener restores `selected` from this value.
         */
        var initialSelected: Boolean = selected

        constructor(devName: String, resId: Int, devType: String) {
            this.name = devName
            this.imageRes = resId
            this.link = devType
        }

        public override fun getItemType(): Int {
            return 2
        }
    }
}
