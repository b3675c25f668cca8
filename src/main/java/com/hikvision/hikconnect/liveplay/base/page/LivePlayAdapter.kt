/*
 * Backs a paging grid of live-video windows (LivePlayLayout) with a list of camera infos, padded
 * with null slots so each page holds a full set of windows. One selected camera is tracked
 * together with its index; clicks, page changes, removals and list replacement all move it, and
 * each real change calls selectionListener and requests a layout pass. Cameras are shown in
 * LivePlayView holders, which take a controller from the shared companion map or else get a new
 * LivePlayController, while null slots use an inflated fill view. The layout reference only exists
 * while the adapter is attached to a LivePlayLayout, and the page-change handling and selectNext
 * depend on it being non-null.
 */
package com.hikvision.hikconnect.liveplay.base.page

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.ExViewHolder
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.sdk.util.CollectionUtil
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlinx.android.extensions.LayoutContainer
import kotlin.math.max

open class LivePlayAdapter(private val context: Context) : LivePlayLayout.Adapter<ExViewHolder>() {
    protected val layoutInflater = LayoutInflater.from(context)

    var windowMode = WindowMode.ONE
    var selectedInfo: LivePlayDeviceCameraInfo? = null
        set(selected) {
            // Compares by identity, so assigning the same instance again does not notify the
            // listener or relayout.
            if (field !== selected) {
                val oldSelected = field
                field = selected
                selectionListener?.invoke(oldSelected, selected)
                layout?.requestLayout()
            }
        }

    /**
     * Null entries are empty windows; init seeds one so a new adapter starts with a single empty
     * slot.
     */
    val items = ArrayList<LivePlayDeviceCameraInfo?>()

    var selectionListener: ((LivePlayDeviceCameraInfo?, LivePlayDeviceCameraInfo?) -> Unit)? = null
    var itemClickListener: ((LivePlayDeviceCameraInfo?, pos: Int) -> Unit)? = null
    /**
     * Index of selectedInfo in items, or -1 when nothing is selected.
     */
    var currentIndex = -1
    var layout: LivePlayLayout? = null

    private val pageChangeListener = object : LivePlayLayout.OnPageChangeListener {
        override fun onPageChanged(pageIndex: Int) {
            // Page p covers indices p*windowCount until (p+1)*windowCount; with 4 windows, page 1
            // is 4..7, so a selection at index 5 is kept.
            if (currentIndex >= pageIndex * layout!!.windowCount && currentIndex < (pageIndex + 1) * layout!!.windowCount) {
                // 同一页, 不反选
                return
            }
            // Selects the first camera on the new page; getOrNull covers pages that reach past the
            // end of items.
            for (i in pageIndex * layout!!.windowCount until (pageIndex + 1) * layout!!.windowCount) {
                val info = items.getOrNull(i)
                if (info != null) {
                    selectedInfo = info
                    currentIndex = i
                    return
                }
            }
            selectedInfo = null
            currentIndex = -1
        }
    }

    init {
        // The ids come from getItemId, which gives cameras their own id and empty slots distinct
        // negative ids.
        setHasStableIds(true)
        items.add(null)
    }

    /**
     * 设置摄像头列表,
     * 摄像头不会去重复.
     */
    fun setDeviceCameras(list: List<LivePlayDeviceCameraInfo?>?) {
        // Only the cameras are compared, so padding nulls alone never count as a change.
        val cameras = items.filterNotNull()

        if (CollectionUtil.isEqual(cameras, list)) {
            return
        }
        layout?.scrollToPosition(0)
        items.clear()
        if (list != null) {
            items.addAll(list)
        }

        // The old selection survives if an equal camera is still in the new list, and is rebound
        // to the new list's instance.
        selectedInfo?.let {
            //反选所有的
            currentIndex = items.indexOf(it)
            selectedInfo =
                if (currentIndex == -1) {
                    null
                } else {
                    items[currentIndex]
                }
        }
        // Otherwise selects the first slot of the current page, e.g. index 8 on page 2 with 4
        // windows; that slot may be empty, which leaves the selection null.
        if (selectedInfo == null && items.isNotEmpty()) {
            // 选中当前页的第一个窗口
            currentIndex = layout.let { layout ->
                if (layout == null) {
                    0
                } else {
                    layout.pageIndex * layout.windowCount
                }
            }
            selectedInfo = items[currentIndex]
        }
        // Padding runs after the selection is chosen and keeps any nulls that came in with the
        // list.
        fillLiveWindow(false)
        layout?.requestLayout()
        // max keeps the scroll target at 0 when no camera is selected (-1).
        layout?.scrollToPosition(max(currentIndex, 0))
    }

    /**
     * Pads items with nulls up to a multiple of the window count, e.g. 5 items with 4 windows
     * gives remain 1 and 3 nulls are added, for 8; an empty list gets one full page. DYNAMIC mode
     * skips padding, but nulls are still stripped first when removeNull is set.
     */
    internal fun fillLiveWindow(removeNull: Boolean) {
        if (removeNull) {
            items.removeAll { it == null }
        }
        if (windowMode == WindowMode.DYNAMIC) {
            return
        }
        val remain = items.size % windowMode.windowCount
        if (remain > 0 || items.size == 0) {
            repeat(windowMode.windowCount - remain) {
                items.add(null)
            }
        }
    }

    override fun swapItems(pos1: Int, pos2: Int) {
        val temp = items[pos1]
        items[pos1] = items[pos2]
        items[pos2] = temp
    }

    /**
     * Leaves a null in place so the other cameras keep their grid positions; if the removed camera
     * was selected, the selection moves on.
     */
    override fun removeItem(from: Int) {
        val old = items[from]
        items[from] = null

        if (old == selectedInfo) {
            selectNext()
        }
    }

    /**
     * Searches the current page forward from currentIndex+1, then from the page start up to
     * currentIndex. With 4 windows on page 0 and currentIndex 2 it checks 3, then 0 and 1; it
     * clears the selection if all are empty.
     */
    internal fun selectNext() {
        for (i in currentIndex + 1 until
            (layout!!.pageIndex + 1) * layout!!.windowCount) {
            // Stops where a page extends past the end of items.
            if (i >= items.size) break
            val info = items[i]
            if (info != null) {
                selectedInfo = info
                currentIndex = i
                return
            }
        }
        for (i in layout!!.pageIndex * layout!!.windowCount until currentIndex) {
            if (i >= items.size) break
            val info = items[i]
            if (info != null) {
                selectedInfo = info
                currentIndex = i
                return
            }
        }
        selectedInfo = null
        currentIndex = -1
    }

    open fun isPlayViewHolder(holder: ViewHolder): Boolean {
        return holder.itemView is LivePlayView
    }

    /**
     * A single full window is never highlighted; in multi-window modes only the slot equal to the
     * selection is.
     */
    override fun isItemHighlighted(position: Int): Boolean {
        return windowMode != WindowMode.ONE &&
                selectedInfo != null &&
                items[position] == selectedInfo
    }


    /**
     * Only a LivePlayLayout is recorded, and the page listener is registered here to match its
     * removal on detach.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView is LivePlayLayout) {
            layout = recyclerView
            layout!!.addOnPageChangeListener(pageChangeListener)
        }
    }


    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView is LivePlayLayout) {
            layout = null
            recyclerView.onPageChangeListeners.remove(pageChangeListener)
        }
    }

    /**
     * Type 0 is an empty slot, 1 a local camera and 2 any other camera; createHolder only tells 0
     * apart from nonzero.
     */
    override fun getItemViewType(position: Int): Int {
        val info = items[position] ?: return 0
        return if (info.isLocal) 1 else 2
    }

    override fun getItemId(position: Int): Long {
        // Each empty slot reports a negative id based on its position, so no two slots share one.
        val info = items[position] ?: return RecyclerView.NO_ID - 1 - position
        return info.id
    }

    /**
     * Any nonzero type gets a LivePlayView built in code; empty slots inflate the fill layout.
     */
    open fun createHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(if (viewType != 0) {
            LivePlayView(context)
        } else {
            layoutInflater.inflate(R.layout.live_fill_view, parent, false)
        })
        LogUtil.debugLazy(LOG_TAG) {
            "onCreateViewHolder view:" + holder.itemView
        }
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    open fun attachHolder(holder: ViewHolder) {
        LogUtil.debugLazy(LOG_TAG) {
            "onViewAttachedToWindow view:" + holder.itemView +
                    " pos:" + holder.layoutPosition
        }
        val playView = holder.itemView
        if (playView is LivePlayView) {
            playView.attached = true
            // Every mode except ONE uses the small style, and a view is active when its camera
            // equals the selection.
            playView.smallMode = windowMode != WindowMode.ONE
            playView.active = playView.deviceCameraInfo == selectedInfo
        }
    }

    open fun onAddView(holder: ViewHolder) {
        LogUtil.debugLazy(LOG_TAG) {
            "onAddView view:" + holder.itemView +
                    " pos:" + holder.layoutPosition
        }
        val playView = holder.itemView
        if (playView is LivePlayView) {
            playView.smallMode = windowMode != WindowMode.ONE
            playView.active = playView.deviceCameraInfo == selectedInfo
            // Takes the camera's controller out of the shared map only when the view has none, so
            // one controller goes to one view; this is skipped when this adapter's hashCode equals
            // hashGuard.
            if (playView.playController == null && hashCode() != hashGuard) {
                playView.playController = controllers.remove(playView.deviceCameraInfo)
            }
        }
    }

    override fun onItemViewSelected(holder: ExViewHolder) = onAddView(holder as ViewHolder)

    override fun canDragItem(holder: ExViewHolder) = isPlayViewHolder(holder as ViewHolder)

    override fun onViewRecycled(viewHolder: ExViewHolder) {
        onAddView(viewHolder as ViewHolder)
    }

    /**
     * Returning true for play views lets RecyclerView recycle them despite a failed recycle; fill
     * views are not.
     */
    override fun onFailedToRecycleView(viewHolder: ExViewHolder): Boolean {
        return isPlayViewHolder(viewHolder as ViewHolder)
    }

    override fun onBindViewHolder(vh: ExViewHolder, position: Int) {
        val holder = vh as ViewHolder
        LogUtil.debugLazy(LOG_TAG) {
            "onBindViewHolder view:" + holder.itemView +
                    " pos:" + position
        }
        val playView = holder.itemView
        if (playView is LivePlayView) {
            playView.deviceCameraInfo = items[position]
            // Binding prefers a controller parked in the shared map for this camera and otherwise
            // creates one for the view.
            if (playView.playController == null && hashCode() != hashGuard) {
                playView.playController = controllers.remove(items[position]) ?:
                        LivePlayController(playView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: ExViewHolder) {
        attachHolder(holder as ViewHolder)
    }

    override fun onViewDetachedFromWindow(vh: ExViewHolder) {
        val holder = vh as ViewHolder
        LogUtil.debugLazy(LOG_TAG) {
            "onViewDetachedFromWindow view:" + holder.itemView +
                    " pos:" + holder.layoutPosition
        }
        // Puts a play view that leaves the window back in its idle look: it clears the info text,
        // hides the loading and failure layouts, shows the cover and play icon, and clears the
        // controller's serial.
        val playView = holder.itemView
        if (playView is LivePlayView) {
            playView.attached = false
            playView.playController?.setFullScreen(true)
            // logical reset
            LogUtil.d(LivePlayView.TAG, "onPlayReset " + playView.deviceCameraInfo?.getDisplayName())
            playView.findViewById<TextView>(R.id.play_info).text = ""
            playView.findViewById<LinearLayout>(R.id.loading_layout).visibility = View.GONE
            playView.findViewById<ImageView>(R.id.cover).setImageResource(R.color.c11)
            playView.findViewById<ImageView>(R.id.cover).visibility = View.VISIBLE
            playView.findViewById<LinearLayout>(R.id.play_failure_layout).visibility = View.GONE
            // Resets the tag on the play icon to false along with its image.
            playView.findViewById<ImageButton>(R.id.play_icon).setTag(R.id.tag_key_value, false)
            playView.findViewById<ImageButton>(R.id.play_icon).setImageResource(
                if (playView.floatMode || playView.smallMode) {
                    R.drawable.play_small_selector
                } else {
                    R.drawable.play_selector
                }
            )
            playView.findViewById<ImageButton>(R.id.play_icon).visibility = View.VISIBLE
            playView.playController?.setSerial(null)
        }
    }

    /**
     * A LivePlayView listens for clicks on its whole area, and a fill view only on its icon child,
     * if it has one.
     */
    inner class ViewHolder(itemView: View) :
        ExViewHolder(itemView), View.OnClickListener, LayoutContainer {

        override val containerView: View?
            get() = itemView
        private val iconView: View? = itemView.findViewById(R.id.icon)
        init {
            val wrapper = itemView
            run {
                if (wrapper is LivePlayView) {
                    wrapper.setOnClickListener(this)
                } else {
                    iconView?.setOnClickListener(this)
                }
            }
        }

        override fun onClick(v: View) {
            // Clicks from positions at or past the end of items are dropped.
            if (layoutPosition >= items.size) {
                return // just ignore
            }
            val info = items[layoutPosition]
            // Only camera windows change the selection; clicks on fill views are still passed to
            // itemClickListener, with a null info.
            if (itemView is LivePlayView) {
                selectedInfo = info
                currentIndex = layoutPosition
            }

            itemClickListener?.invoke(info, layoutPosition)
        }
    }

    companion object {
        val LOG_TAG = LivePlayAdapter::class.simpleName
        /**
         * Companion state is shared by every adapter instance; the adapter only reads hashGuard,
         * comparing it with its own hashCode before taking or creating controllers.
         */
        var hashGuard = 0
        /**
         * Controllers keyed by camera info; binding and onAddView remove an entry when they hand
         * it to a view.
         */
        val controllers = HashMap<LivePlayDeviceCameraInfo?, ILivePlayController>()
    }
}
