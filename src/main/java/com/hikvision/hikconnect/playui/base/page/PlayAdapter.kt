/*
 * Keeps an ordered list of play sources for a RecyclerView, where null entries are empty slots
 * padded out to a multiple of the window size, and tracks one selected index in that list. The
 * list and the selection are changed through updateSources, insertSources, removeSourceAt and
 * setWindowSize. After a change these usually call select listeners, requestLayout on the attached
 * PlayLayout and onSourcesChanged. Binding gives each PlayView its source and a controller, either
 * one taken from the shared pendingControllers map or a new one. Attach and detach register and
 * drop the holder as the view's click listener and then run every interceptor in the order it was
 * added.
 */
package com.hikvision.hikconnect.playui.base.page

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.ExViewHolder
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.controller.LivePlayController
import com.hikvision.hikconnect.playui.base.controller.PlaybackController
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.source.LivePlaySource
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.util.CollectionUtil
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlinx.android.extensions.LayoutContainer

abstract class PlayAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    protected val context = context

    @JvmField
    var playLayout: PlayLayout? = null

    /**
     * A value of 0 or less turns off padding in fillWindow.
     */
    internal var windowSize = 0

    @JvmField
    var onSourcesChanged: ((List<PlaySource?>?, List<PlaySource?>) -> Unit)? = null

    /**
     * removeSourceAt replaces this list with a new instance, so code that kept the old reference
     * will see stale contents.
     */
    @JvmField
    var sources = ArrayList<PlaySource?>()

    /**
     * -1 means nothing is selected; any other value is an index into sources.
     */
    @JvmField
    var selectedIndex = -1

    private val selectListeners = ArrayList<(PlaySource?, PlaySource?) -> Unit>()

    private val clickListeners = ArrayList<(PlaySource?, Int) -> Unit>()

    @JvmField
    val interceptors = ArrayList<Interceptor>()

    init {
        setHasStableIds(true)
    }


    open fun onViewAttached(holder: ViewHolder) {
        LogUtil.log(TAG) { "onViewAttachedToWindow view:${holder.view} pos:${holder.layoutPosition}" }

        val view = holder.view
        if (view is PlayView) {
            view.onAttach()
            view.addOnClickListener(holder)
            // Marks the view as attached-and-selected before any interceptor sees the holder.
            view.attachState.value = view.playSource == getSelectedSource()
        }

        interceptors.forEach {
            it.onAttached(holder)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        onViewAttached(holder as ViewHolder)
    }

    open fun onViewDetached(holder: ViewHolder) {
        LogUtil.log(TAG) { "onViewDetachedFromWindow view:${holder.view} pos:${holder.layoutPosition}" }

        val view = holder.view
        if (view is PlayView) {
            view.onDetach()
            view.removeOnClickListener(holder)
        }

        interceptors.forEach {
            it.onDetached(holder)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        onViewDetached(holder as ViewHolder)
    }

    open fun shouldHandle(holder: ViewHolder): Boolean = false


    open inner class ViewHolder(val view: View) : ExViewHolder(view), View.OnClickListener, LayoutContainer {

        override val containerView: View? = view

        override fun onClick(v: View) {
            // Ignores clicks whose layout position is at or past the end of the list.
            if (layoutPosition >= sources.size) return

            val source = sources[layoutPosition]
            clickListeners.forEach {
                it(source, layoutPosition)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        holder as ViewHolder

        LogUtil.log(TAG) { "onBindViewHolder view:${holder.view} pos:$i" }

        val view = holder.view
        if (view is PlayView) {
            // For an empty slot the source is null, so pendingControllers.remove(null) is tried
            // first and a PlaybackController is created if that finds nothing.
            val source = sources[i]
            view.playSource = source

            // Reuse a controller kept for this source, otherwise create one for its kind
            if (view.playController == null && hashCode() != ownerHash) {
                view.playController = pendingControllers.remove(source) ?: if (source is LivePlaySource) LivePlayController(view) else PlaybackController(view)
            }
        }
    }

    /**
     * Log line for a view the layout manager has just added.
     */
    fun onAddViewLog(): String {
        return "onAddView sources:${sources.size} selected:$selectedIndex window:$windowSize"
    }

    /**
     * Example: 5 sources with the size changed to 4 gives no nulls to strip, then 3 nulls are
     * padded on to reach 8. The selected index is looked up again because stripping nulls can
     * shift positions.
     */
    fun setWindowSize(size: Int) {
        if (windowSize != size) {
            this.windowSize = size
            val selected = getSelectedSource()
            fillWindow(true)
            if (selectedIndex != -1) {
                selectedIndex = sources.indexOf(selected)
            }
        }
    }

    /**
     * Does no bounds check. Listeners get the old and the new source, with null standing for -1.
     */
    fun selectIndex(index: Int) {
        if (selectedIndex == index) return

        val old = selectedIndex
        selectedIndex = index

        selectListeners.forEach {
            it(if (old == -1) null else sources[old], if (index == -1) null else sources[index])
        }

        playLayout?.requestLayout()
    }

    fun getSelectedSource(): PlaySource? {
        return if (selectedIndex == -1) null else sources[selectedIndex]
    }

    fun selectSource(source: PlaySource?) {
        selectIndex(if (source == null) -1 else sources.indexOf(source))
    }

    fun addSelectListener(listener: (PlaySource?, PlaySource?) -> Unit) {
        selectListeners.add(listener)
    }

    fun addClickListener(listener: (PlaySource?, Int) -> Unit) {
        clickListeners.add(listener)
    }

    fun updateSource(source: PlaySource?) {
        updateSources(arrayListOf(source))
    }

    /**
     * Only the non-null entries are compared with the new list, so a difference that is only
     * padding counts as no change. The selection is kept by looking the same source up again in
     * the new list; if it is gone, the index becomes -1 and listeners are told.
     */
    open fun updateSources(list: List<PlaySource?>?) {
        if (CollectionUtil.isEqual(sources.filterNotNull(), list)) return

        val old = ArrayList(sources)
        playLayout?.scrollToPosition(0)

        val lastSelected = getSelectedSource()
        sources.clear()
        if (list != null) {
            sources.addAll(list)
        }

        if (lastSelected != null) {
            val index = sources.indexOf(lastSelected)
            if (selectedIndex != index) {
                selectedIndex = index
                selectListeners.forEach {
                    it(lastSelected, if (index == -1) null else sources[index])
                }
                playLayout?.requestLayout()
            }
        }

        fillWindow(false)

        playLayout?.requestLayout()

        onSourcesChanged?.invoke(old, sources)
    }

    /**
     * Sources already in the list are skipped. Example: [A,null,null,B] with [C,D,E] inserted at 1
     * fills slots 1 and 2 with C and D, then inserts E before B to give [A,C,D,E,B]. Position ends
     * at 4, so E at index 3 is selected. This method does not pad the list through fillWindow.
     */
    fun insertSources(index: Int, list: List<PlaySource?>) {
        if (list.isEmpty()) return

        val old = ArrayList(sources)

        val insert = ArrayList<PlaySource?>()
        list.forEach {
            if (!sources.contains(it)) {
                insert.add(it)
            }
        }

        var position: Int = index
        var start: Int = 0

        if (index == -1 || index >= sources.size) {
            sources.addAll(insert)
            // When appending, position becomes the new size, so the last item ends up selected.
            position = sources.size
        } else {
            // Fill empty slots first, then insert the rest
            while (position < sources.size && sources[position] == null && start < insert.size) {
                sources[position] = insert[start]
                position++
                start++
            }

            val sub = insert.subList(start, insert.size)
            if (sub.isNotEmpty()) {
                sources.addAll(position, sub)
                position += sub.size
            }
        }

        if (position - 1 >= 0) {
            selectIndex(position - 1)
        }

        playLayout?.requestLayout()

        onSourcesChanged?.invoke(old, sources)
    }

    /**
     * The slot is set to null instead of being removed, so other items keep their positions. Every
     * entry equal to the source is cleared.
     */
    fun removeSourceAt(index: Int) {
        if (index < 0 || index > itemCount - 1) return
        val source = sources[index] ?: return
        val lastSelected = getSelectedSource()

        val old = ArrayList(sources)
        sources = ArrayList<PlaySource?>(sources.map { if (source == it) null else it })

        if (source == lastSelected) {
            // selectedIndex still points at the slot that is now empty while a neighbour is
            // searched for.
            selectNeighbor()
        }

        playLayout?.requestLayout()

        onSourcesChanged?.invoke(old, sources)
    }

    // Pads the list with empty slots up to a multiple of the window size
    private fun fillWindow(removeNull: Boolean) {
        val old = ArrayList(sources)

        if (removeNull) {
            sources.removeAll { it == null }
        }
        val windowSize = windowSize
        // With no window size the method returns early, so stripping nulls here is not reported to
        // onSourcesChanged.
        if (windowSize <= 0) return

        var result: Int = sources.size.rem(windowSize)
        // An empty list gets a whole window of empty slots. For example, 0 sources with window 4
        // adds 4 nulls, and 6 sources with window 4 has remainder 2, so 2 nulls are added.
        if (result > 0 || (sources.size == 0 && result == 0)) {
            result = windowSize - result
            for (i in 0 until result) {
                sources.add(null)
            }
        }

        onSourcesChanged?.invoke(old, sources)
    }

    // Selects the next non-empty visible slot after the selection, else the one before it
    private fun selectNeighbor() {
        // Builds a range from the smallest to the largest layout position of the visible children,
        // with its end raised by one. For visible positions 4..7 the range is 4..8, so the forward
        // loop (until 8) checks up to 7 and the backward loop starts at 4.
        val range = playLayout?.run {
            if (childCount == 0) {
                IntRange.EMPTY
            } else {
                var start = -1
                var end = -1
                (0 until childCount).forEach {
                    val holder = getPlayViewHolder(getChildAt(it))
                    if (start == -1 || holder.layoutPosition < start) {
                        start = holder.layoutPosition
                    }
                    if (end == -1 || holder.layoutPosition > end) {
                        end = holder.layoutPosition
                    }
                }
                IntRange(start, end + 1)
            }
        } ?: IntRange.EMPTY
        for (i in (selectedIndex + 1) until range.last) {
            if (i < sources.size && sources[i] != null) {
                selectIndex(i)
                return
            }
        }
        for (i in range.first until selectedIndex) {
            if (i < sources.size && sources[i] != null) {
                selectIndex(i)
                return
            }
        }
        // No visible slot holds a source, so the selection is cleared.
        selectIndex(-1)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView is PlayLayout) {
            playLayout = recyclerView
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView is PlayLayout) {
            playLayout = null
        }
    }

    /**
     * RecyclerView.NO_ID is -1, so an empty slot at position 0 gets -2 and one at position 3 gets
     * -5; these never equal NO_ID.
     */
    override fun getItemId(position: Int): Long {
        // Empty slots report a negative id based on their position, while filled slots use their sourceId as the stable id.
        return sources[position]?.sourceId ?: (RecyclerView.NO_ID - 1 - position)
    }

    override fun getItemCount(): Int {
        return sources.size
    }

    interface Interceptor {
        fun onAttached(holder: RecyclerView.ViewHolder)
        fun onDetached(holder: RecyclerView.ViewHolder)
    }

    companion object {
        val TAG = PlayAdapter::class.simpleName

        @JvmField
        var ownerHash: Int = 0

        /**
         * Shared by all adapter instances and keyed by source. onBindViewHolder removes an entry
         * when it uses it, so each stored controller goes to at most one view.
         */
        val pendingControllers: MutableMap<PlaySource?, IPlayController> = HashMap()
    }

}
