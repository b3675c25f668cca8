/*
 * Lays out play windows as a horizontally scrolling grid of pages. Each page holds windowMode.row
 * by windowMode.column windows whose adapter positions run row by row, and scrolling moves one
 * grid column at a time. onMeasure derives the column width, the cell height and the content
 * rectangle. onLayoutChildren rebuilds the visible columns from scrollOffset or from a pending
 * scroll position, while scrollHorizontallyBy recycles pages that leave the screen and fills
 * columns on the side being revealed. Both paths place views through addColumnViews and
 * addPinnedView, and they share scrollOffset, firstVisiblePosition and lastVisiblePosition, which
 * must match the attached children.
 */
package com.hikvision.hikconnect.playui.base.page.layoutmanager

import android.content.Context
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.graphics.PointF
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.base.page.PlayAdapter
import com.hikvision.hikconnect.playui.base.page.PlayLayout
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlin.math.roundToInt

/**
 * 窗口的layout manager
 */
open class WindowModeLayoutManager(private val context: Context) : RecyclerView.LayoutManager(),
    PlayLayoutManager, RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Replaced in onAdapterChanged whenever the RecyclerView swaps adapters.
     */
    var adapter: RecyclerView.Adapter<*>? = null

    /**
     * 窗口数
     *
     */
    var windowMode: WindowMode = WindowMode.ONE

    /**
     * 窗口高宽比
     *
     */
    open var scaleRatio: Float = 1f

    /**
     * 窗口在页面里重力居中方式
     *
     */
    open var gravity: Int = Gravity.TOP

    /**
     * 获取整个区域的坐标
     *
     */
    private var contentRect: Rect = Rect()

    /**
     * 窗口在页面上下偏移量
     *
     */
    var verticalOffset: Int = 0

    /**
     * Horizontal helper: getDecoratedStart and getDecoratedEnd give a child's left and right edges
     * including decorations and margins, and getDecoratedMeasurementInOther gives its decorated
     * height, which addColumnViews uses as the row pitch.
     */
    private val orientationHelper = OrientationHelper.createHorizontalHelper(this)
    /**
     * PlayLayout.LayoutParams lets addColumnViews read isDragging; the WRAP_CONTENT size is
     * overwritten there with cellWidth and cellHeight before measuring.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return PlayLayout.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * 当前水平偏移量
     *
     */
    var scrollOffset = 0

    //剩余滚动像素
    private var leadingOffset = 0

    //单个窗口宽度
    private var cellWidth = 0f

    // 上一次的列宽
    private var previousCellWidth: Float? = null

    //单列宽度
    private var columnWidth = 0f

    //屏幕上可显示的第一列
    private var firstVisiblePosition = -1

    //屏幕上可显示的最后一列
    private var lastVisiblePosition = -1

    /**
     * Number of grid columns, computed as itemCount / windowMode.row with integer division in
     * onLayoutChildren; it bounds filling to the right and is -1 before the first layout.
     */
    private var columnCount = -1

    /**
     * Adapter position requested by scrollToPosition, consumed and reset to -1 at the end of the
     * next onLayoutChildren.
     */
    private var pendingScrollPosition: Int = -1

    //单个窗口高度
    private var cellHeight = 0

    //拖拽的view
    private var pinnedView: View? = null

    /**
     * Invoked for every view attached through addView, including re-added pinned views.
     */
    private var onViewAddedListener: ((View) -> Unit)? = null

    final override fun setViewAddedListener(listener: ((View) -> Unit)?) {
        onViewAddedListener = listener
    }

    /**
     * Returns the same Rect instance that onMeasure mutates, so callers see later measurements
     * rather than a snapshot.
     */
    final override fun getVisibleRect(): Rect? = contentRect

    /**
     * LayoutManager.addView(View) delegates to this overload with index -1, so the listener fires
     * both for appended views and for views inserted at the front.
     */
    override fun addView(child: View, index: Int) {
        super.addView(child, index)
        onViewAddedListener?.invoke(child)
    }

    override fun onAdapterChanged(
        oldAdapter: RecyclerView.Adapter<*>?,
        newAdapter: RecyclerView.Adapter<*>?
    ) {
        super.onAdapterChanged(oldAdapter, newAdapter)
        // Only a PlayAdapter is told the current window count; any other adapter is just stored.
        adapter = newAdapter
        (newAdapter as? PlayAdapter)?.setWindowSize(windowMode.windowCount)
    }

    /**
     * Calls super first so the view gets its own size, then derives columnWidth, cellWidth,
     * cellHeight and contentRect, which onLayoutChildren and addColumnViews read afterwards.
     */
    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        super.onMeasure(recycler, state, widthSpec, heightSpec)
        // With no items, the previous columnWidth, cellHeight and contentRect stay as they were.
        if (itemCount == 0) {
            return
        }
        contentRect.left = paddingLeft
        val widthSize = View.MeasureSpec.getSize(widthSpec)
        val heightSize = View.MeasureSpec.getSize(heightSpec)
        // The full spec width is used, not the width minus padding; for example, 1080 px in a
        // two-column mode gives 540 px per column and per cell.
        columnWidth = widthSize.toFloat() / windowMode.column.toFloat()
        cellWidth = columnWidth
        context.resources.also {
            // In landscape, or when scaleRatio is 0, the rows split the spec height evenly and the
            // content fills the padded area; otherwise the cell height follows the ratio and the
            // grid may be shorter than the view.
            if (it.configuration.orientation == ORIENTATION_LANDSCAPE || scaleRatio == 0f) {
                cellHeight = heightSize / windowMode.row
                contentRect.top = paddingTop
                contentRect.right = widthSize - paddingRight
                contentRect.bottom = heightSize - paddingBottom
            } else {
                // Example: cellWidth 540 with scaleRatio 0.5625 gives 303.75, rounded to 304, so
                // two rows need 608 px.
                cellHeight = (cellWidth * scaleRatio).roundToInt()
                val height = cellHeight * windowMode.row
                contentRect.top = if (gravity!= Gravity.CENTER) {
                    paddingTop + verticalOffset
                } else {
                    // Centering splits the free padded height; with heightSize 1000, no padding,
                    // no offset and a height of 608, the top is (1000 - 608) / 2 = 196.
                    paddingTop + verticalOffset + (heightSize - paddingTop - paddingBottom - height) / 2
                }
                contentRect.right = widthSize - paddingRight
                contentRect.bottom = contentRect.top + height
            }
        }
    }

    /**
     * Restores the anchor column from pendingScrollPosition after scrollToPosition, or else from
     * scrollOffset, then fills columns from left to right starting at that anchor.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (previousCellWidth == null) {
            previousCellWidth = columnWidth
        }
        // Rescaling keeps the same column at the left edge after a width change: scrollOffset 1080
        // at 540 px columns becomes 1080 * 960 / 540 = 1920 at 960 px columns, which is still
        // column 2.
        if (previousCellWidth != columnWidth) {
            // 列宽变化，按比例重新计算scrollOffset
            scrollOffset = if (previousCellWidth != 0f) {
                ((scrollOffset * columnWidth)/previousCellWidth!!).roundToInt()
            } else 0
            previousCellWidth = columnWidth
        }
        //没有Item，界面空着吧
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }

        // Nothing is laid out while no child is attached and state.isPreLayout holds.
        if (childCount == 0 && state.isPreLayout) {
            return
        }
        // Every attached view goes to scrap and is re-added below, so each layout pass rebuilds
        // the whole visible range.
        detachAndScrapAttachedViews(recycler)
        var startLeftOffset: Float
        //计算 锚点偏移量
        //计算 锚点位置
        //滚动位置
        if (pendingScrollPosition != RecyclerView.NO_POSITION) {
            // 对齐到所在页的第一个窗口
            pendingScrollPosition -= pendingScrollPosition % windowMode.windowCount
            // After page alignment, position 6 in a 2x2 mode becomes 4, which is grid column 2, so
            // scrollOffset becomes 2 * columnWidth with no partial column.
            firstVisiblePosition = convertToGridPosition(pendingScrollPosition)
            scrollOffset = (firstVisiblePosition * columnWidth).roundToInt()
            leadingOffset = 0
            startLeftOffset = paddingLeft.toFloat() - leadingOffset
        } else if (scrollOffset > 0) {
            //开始位置
            firstVisiblePosition = (scrollOffset / columnWidth).toInt()
            //第一列的对齐偏移量
            leadingOffset =
                (scrollOffset - firstVisiblePosition * columnWidth).roundToInt()
            // Example: scrollOffset 700 with 540 px columns gives first column 1 and leadingOffset
            // 160, so that column starts 160 px left of the padding edge.
            startLeftOffset = paddingLeft.toFloat() - leadingOffset
        } else {
            //开始位置
            firstVisiblePosition = 0
            leadingOffset = 0
            startLeftOffset = paddingLeft.toFloat()
        }
        lastVisiblePosition = -1
        // Integer division: 8 items in 2 rows give 4 columns, and no column at or past this bound
        // is laid out.
        columnCount = itemCount / windowMode.row
        //开始布局子View
        run {
            var i = firstVisiblePosition
            while (i < columnCount) {
                // Columns are added until one would start at or past the right padding edge, so
                // the last column may be partly clipped.
                if (startLeftOffset >= getWidth() - paddingRight) {
                    //越界---出了屏幕 停止布局
                    break
                }
                val nextLeftOffset = startLeftOffset + columnWidth
                addColumnViews(recycler, state, i, startLeftOffset.roundToInt(), false)
                if (firstVisiblePosition == -1) {
                    firstVisiblePosition = i
                }
                lastVisiblePosition = i
                startLeftOffset = nextLeftOffset
                i++
            }
        }
        // The dragged view was skipped in addColumnViews and is appended after all columns, so it
        // ends up last in child order.
        addPinnedView()
        pendingScrollPosition = -1
        LogUtil.debug(
            TAG,
            "fill check childCount=" + childCount + " scrapList=" + recycler!!.scrapList.size
        )
    }

    /**
     * Returns the distance actually scrolled, which can be smaller than dx or even of the opposite
     * sign. scrollOffset is updated first, new columns are then placed at pre-scroll coordinates,
     * and finally every child is shifted by -realOffset.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        //列表为空，或者没有滚动，则不滚动
        if (dx == 0 || childCount == 0) return 0
        var realOffset = dx
        //实际滚动大小
        if (scrollOffset + realOffset < 0) {
            //左边越界
            realOffset = -scrollOffset
        } else if (realOffset > 0) {
            //右边越界
            getChildAt(childCount - 1)?.also {
                if (this.getPosition(it) == itemCount - 1) {
                    // 已经滚动到边界
                    val maxValue = width - paddingEnd - orientationHelper.getDecoratedEnd(it)
                    // maxValue is the gap between the last item's right edge and the end padding.
                    // A gap of zero or more turns the scroll into -maxValue, which moves the
                    // children right until the edges meet. An overhang limits dx instead: an end
                    // of 1200 in a width of 1080 gives -120, capping dx at 120.
                    if (maxValue >= 0) {
                        realOffset = - maxValue
                    } else {
                        realOffset = realOffset.coerceAtMost(-maxValue)
                    }
                }
            }
        }
        scrollOffset += realOffset
        LogUtil.debug(TAG, "fillScroll dx=$realOffset")
        when {
            realOffset < 0 -> {
                val beginStartOffset: Float
                // Moving toward the start: pages beyond the right edge are recycled before columns
                // are filled in on the left.
                removeOutOfBoundsViews(recycler, realOffset, false)
                beginStartOffset = if (getChildAt(0) != null)
                    orientationHelper.getDecoratedStart(getChildAt(0)!!).toFloat()
                else
                    0f
                var startLeftOffset = beginStartOffset
                //向左填充
                run {
                    var i = firstVisiblePosition - 1
                    while (i >= 0) {
                        // The bound includes realOffset because children are placed before the
                        // shift; with realOffset -100 and no padding, columns are added until one
                        // starts at -100 or less, which becomes 0 or less after
                        // offsetChildrenHorizontal.
                        if (startLeftOffset <= paddingLeft + realOffset) {
                            //越界
                            break
                        }
                        val nextRightOffset = startLeftOffset - columnWidth
                        addColumnViews(
                            recycler,
                            state,
                            i,
                            nextRightOffset.roundToInt(),
                            true
                        )
                        firstVisiblePosition = i
                        startLeftOffset = nextRightOffset
                        i--
                    }
                }
            }
            realOffset > 0 -> {
                val beginEndOffset: Float
                // Moving toward the end: pages left of the new viewport are recycled first, then
                // columns follow the last child's right edge.
                removeOutOfBoundsViews(recycler, realOffset, true)
                //需要右侧坐标
                beginEndOffset = if (getChildAt(childCount - 1) != null) {
                    orientationHelper.getDecoratedEnd(getChildAt(childCount - 1)!!)
                        .toFloat()
                } else
                    0f
                //往右填充
                var startRightOffset = beginEndOffset
                var i = lastVisiblePosition + 1
                while (i < columnCount) {
                    // The right bound is widened by realOffset for the same pre-shift reason as
                    // the left fill.
                    if (startRightOffset >= getWidth() - paddingRight + realOffset) {
                        //越界---出了屏幕 停止布局
                        break
                    }
                    val nextRightOffset = startRightOffset + columnWidth
                    addColumnViews(
                        recycler,
                        state,
                        i,
                        startRightOffset.roundToInt(),
                        false
                    )
                    lastVisiblePosition = i
                    startRightOffset = nextRightOffset
                    i++
                }
            }
        }
        // A dragged view met while filling is re-added at its own bounds, and the shift below then
        // moves it along with the other children.
        addPinnedView()
        LogUtil.debug(TAG, "fillScroll check childCount=$childCount scrapList=${recycler.scrapList.size}")
        offsetChildrenHorizontal(-realOffset)
        return realOffset
    }

    /**
     * 根据窗口位置转换到所在的列
     */
    private fun convertToGridPosition(position: Int): Int {
        // Example in a 2x2 mode: position 7 is on page 1 at index 3, in column 3 % 2 = 1, giving
        // grid column 1 * 2 + 1 = 3.
        return (position / windowMode.windowCount) * windowMode.column + ((position % windowMode.windowCount) % windowMode.column)
    }

    /**
     * 根据列数转换到该列第一个窗口的位置
     */
    private fun convertToWindowPosition(column: Int): Int {
        // Example in a 2x2 mode: grid column 3 is page 1, column 1, so its first window is 1 * 4 +
        // 1 = 5, and addColumnViews adds 5 and 7.
        return (column / windowMode.column) * windowMode.windowCount + (column % windowMode.column)
    }

    /**
     * Adds and lays out each existing window of one grid column at x = left, with rows stacked
     * down from contentRect.top. With isStart, rows are visited bottom to top and each view is
     * inserted at index 0, so the column sits in front of the existing children in top-to-bottom
     * order; otherwise views are appended top to bottom.
     */
    private fun addColumnViews(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        column: Int,
        left: Int,
        isStart: Boolean
    ) {
        val right = (left + columnWidth).roundToInt()
        val position = convertToWindowPosition(column)
        var i = if (isStart) windowMode.row - 1 else 0
        while (if (isStart) i >= 0 else i < windowMode.row) {
            val adapterPosition = i * windowMode.column + position
            // Positions at or past the item count are skipped, so a partly filled last page leaves
            // empty cells.
            if (adapterPosition < state.itemCount) {
                //在回收列表里面查找View，没找到就会调用Adapter的onCreate onBind方法返回一个新的View
                val scrap = recycler.getViewForPosition(adapterPosition)
                scrap.layoutParams.width = cellWidth.roundToInt()
                scrap.layoutParams.height = cellHeight
                var dragging = false
                scrap.layoutParams?.takeIf { it is PlayLayout.LayoutParams }?.also {
                    (it as PlayLayout.LayoutParams).let {
                        dragging = it.isDragging
                    }
                }
                // A view whose PlayLayout.LayoutParams report isDragging is neither added nor laid
                // out here; it is measured and kept in pinnedView for addPinnedView.
                if (!dragging) {
                    if (isStart) {
                        addView(
                            scrap,
                            0
                        ) //向左填充时，要将View添加到最前面
                    } else {
                        addView(scrap)
                    }
                }
                measureChildWithMargins(scrap, 0, 0)
                //调用这个方法会触发onMeasure回调
                //获取ItemView的高、宽(包含了ItemDecorate)
                val top = orientationHelper.getDecoratedMeasurementInOther(scrap) * i + contentRect.top
                // top is the row index times the decorated cell height plus contentRect.top, so
                // rows stack without gaps below the content top.
                val bottom: Int = orientationHelper.getDecoratedMeasurementInOther(scrap) + top
                LogUtil.debug(TAG, "add position=$adapterPosition")
                if (dragging) {
                    pinnedView = scrap
                } else {
                    layoutDecoratedWithMargins(
                        scrap,
                        left,
                        top,
                        right,
                        bottom
                    )
                }
            }
            i += (if (isStart) -1 else 1)
        }
    }

    /**
     * Reports only a horizontal direction for LinearSmoothScroller: -1 when the target comes
     * before the first child's adapter position, otherwise 1.
     */
    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        if (childCount == 0) {
            return null
        }
        val firstChildPos: Int = getPosition(getChildAt(0) ?: return null)
        val direction: Int = if (targetPosition < firstChildPos) -1 else 1
        return PointF(direction.toFloat(), 0f)
    }

    /**
     * Lays the view out again at its current bounds, so a drag in progress keeps its place, then
     * clears the field so each fill re-adds it at most once.
     */
    private fun addPinnedView() {
        pinnedView?.also {
            addView(pinnedView)
            pinnedView!!.layout(pinnedView!!.left, pinnedView!!.top, pinnedView!!.right, pinnedView!!.bottom)
            pinnedView = null
        }
    }

    /**
     * 滚动时，将越界的View移除屏幕，并回收到缓存中
     */
    private fun removeOutOfBoundsViews(
        recycler: RecyclerView.Recycler,
        realOffset: Int,
        isAdd: Boolean
    ) {
        // Views are recycled page by page. With isAdd, children are walked from last to first and
        // only each page's last window is tested against the left bound. Without it, they are
        // walked from first to last and only each page's first window is tested against the right
        // bound. Once a tested window is out of bounds, it and every later child in the walk are
        // removed. Children passed over before that update firstVisiblePosition or
        // lastVisiblePosition with their grid column.
        var removed = false
        var i = if (isAdd) childCount - 1 else 0
        while (if (isAdd) i >= 0 else i < childCount) {
            val child = getChildAt(i)
            if (child == null) {
                if (isAdd) {
                    i -= 1
                } else if (!removed) {
                    i += 1
                }
                continue
            }
            val position = getPosition(child)
            if (removed) {
                removeAndRecycleView(child, recycler)
                LogUtil.debug(TAG, "remove position=$position")
                // 正向遍历时移除后下标不变
                if (isAdd) i -= 1
            } else if (!isAdd && position % windowMode.windowCount != 0 ||
                isAdd && position % windowMode.windowCount != windowMode.windowCount - 1
            ) {
                if (isAdd) {
                    firstVisiblePosition = convertToGridPosition(position)
                    i -= 1
                } else {
                    lastVisiblePosition = convertToGridPosition(position)
                    i += 1
                }
            } else if (isAdd && orientationHelper.getDecoratedEnd(child) <= paddingLeft + realOffset || !isAdd && orientationHelper.getDecoratedStart(child) >= getWidth() - paddingRight + realOffset
            ) {
                removeAndRecycleView(child, recycler)
                LogUtil.debug(TAG, "remove position=$position")
                if (isAdd) i -= 1
                removed = true
            } else {
                // With one window per page, every child is tested as a page boundary and reaches
                // this branch, so the visible column is updated here instead of in the branch
                // above.
                if (windowMode.windowCount == 1) {
                    if (isAdd) firstVisiblePosition = convertToGridPosition(position)
                    else lastVisiblePosition = convertToGridPosition(position)
                }
                i += (if (isAdd) -1 else 1)
            }
        }
    }

    override fun scrollToPosition(position: Int) {
        // The position is clamped to 0..itemCount - 1; with no items the result is -1, the same as
        // RecyclerView.NO_POSITION, so the next layout makes no jump.
        pendingScrollPosition = 0.coerceAtLeast(position).coerceAtMost(itemCount - 1)
        requestLayout()
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        // LinearSmoothScroller gets its direction from computeScrollVectorForPosition, which this
        // class provides as a ScrollVectorProvider.
        val linearSmoothScroller = LinearSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }

    companion object {
        private val TAG = WindowModeLayoutManager::class.simpleName
    }

}
