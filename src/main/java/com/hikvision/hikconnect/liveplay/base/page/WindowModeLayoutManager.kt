/*
 * Lays out items in pages of windowMode.row by windowMode.column cells and scrolls them
 * horizontally one column at a time. onMeasure derives the column width, cell size and contentRect
 * from the measure specs, screen orientation and windowRatio. onLayoutChildren turns scrollOffset
 * or a pending scroll position into a first visible column and fills columns up to the right
 * padding edge. scrollHorizontallyBy clamps the delta, recycles views that leave the screen and
 * fills columns on the side being revealed. Item positions and grid columns are converted by
 * windowToGridPosition and gridToWindowPosition, and a dragging child is held in pinnedView and
 * attached last.
 */
package com.hikvision.hikconnect.liveplay.base.page

import android.content.Context
import android.content.res.Configuration
import android.graphics.PointF
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

internal class WindowModeLayoutManager(private val context: Context) : LivePlayLayoutManager(),
    RecyclerView.SmoothScroller.ScrollVectorProvider {

    companion object {
        private val TAG = WindowModeLayoutManager::class.simpleName
    }

    /** 用来方便获取子View的位置和尺寸 */
    private val orientationHelper = OrientationHelper.createHorizontalHelper(this)

    /** 列表设置的滚动位置，在`onLayoutChildren`中，会将列表滚动到这个位置，为一个窗口位置 */
    private var pendingScrollPosition = -1

    /**
     * 单元格宽度，为列宽 [columnWidth] 除去左右两侧间隔 [itemMargin][LivePlayLayoutManager.itemMargin] 后的宽度；
     * 单元格高度 [cellHeight] 为除去上下间隔后的高度。
     *<br/>
     * 横向滚动时，[partialOffset] 表示第一个可见列相对于左侧内边距的偏移
     */
    private var cellWidth = 0f

    private var partialOffset = 0
    private var columnWidth = 0f
    /**
     * Column width at the previous layout; it is null until the first onLayoutChildren, after
     * which a width change rescales scrollOffset.
     */
    private var lastColumnWidth: Float? = null
    private var cellHeight = 0

    /**
     * Grid column indexes of the first and last laid-out columns; both are -1 before any layout.
     */
    private var firstPosition = -1
    private var lastPosition = -1

    /** 列的总数，由页数（条目数除以每页窗口数，向上取整）乘以每页列数得出 */
    private var totalColumns = -1

    /** 自定义的单元格高宽比，为 Float.MIN_VALUE 时使用窗口模式给出的比例 */
    var customRatio = Float.MIN_VALUE

    /**
     * 获取窗口比例，优先使用自定义比例，如果自定义比例没有设置，就按照窗口模式给出的比例
     */
    val windowRatio: Float
        get() = if (customRatio == Float.MIN_VALUE) {
            windowMode.ratio
        } else {
            customRatio
        }

    /**
     * 窗口模式，决定行数、列数和每个窗口的单元格数量
     */
    internal var windowMode = WindowMode.ONE

    /**
     * Dragging child found by layoutColumn; layoutPinnedView attaches it after all columns are
     * placed.
     */
    private var pinnedView: View? = null

    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        super.onMeasure(recycler, state, widthSpec, heightSpec)
        // With no items, the cell sizes and contentRect keep their previous values.
        if (itemCount == 0) {
            return
        }

        contentRect.left = paddingLeft
        val widthSize = View.MeasureSpec.getSize(widthSpec)
        val heightSize = View.MeasureSpec.getSize(heightSpec)
        val dmWidth = widthSize
        val dmHeight = heightSize

        // Example: width 1080 with windowMode.column 2 and itemMargin 4 gives columnWidth 540 and
        // cellWidth 532.
        columnWidth = widthSize.toFloat() / windowMode.column
        cellWidth = (columnWidth - itemMargin - itemMargin).toFloat()
        val orientation = context.resources.configuration.orientation
        // Example for this branch: height 600 with row 2 and itemMargin 4 gives cellHeight 300 - 8
        // = 292.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE || windowRatio == 0f) {
            // 横屏或者窗口比例为0时，单元格高度按照视图高度均分，铺满高度
            cellHeight = heightSize / windowMode.row
            cellHeight -= itemMargin + itemMargin
            contentRect.top = paddingTop
            contentRect.right = dmWidth - paddingRight
            contentRect.bottom = dmHeight - paddingBottom
        } else {
            // 单元格高度按照窗口比例由单元格宽度计算
            cellHeight = (cellWidth * windowRatio).roundToInt()
            // 单行的高度，包含上下间隔
            val fillHeight = cellHeight + itemMargin + itemMargin
            // 多个窗口组合后的容器高度，按照这个顶部定位，居中或者靠顶部摆放
            val containerHeight = fillHeight * windowMode.row
            // Example: cellHeight 299, itemMargin 4 and row 2 give containerHeight 614. In a 1000
            // px tall view with no padding, CENTER gives top (1000 - 614) / 2 = 193; any other
            // gravity puts the top at paddingTop.
            contentRect.top = if (gravity == Gravity.CENTER) {
                (dmHeight - paddingTop - paddingBottom - containerHeight) / 2 + paddingTop
            } else {
                paddingTop
            }
            contentRect.right = dmWidth - paddingRight
            contentRect.bottom = contentRect.top + containerHeight
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Rescales scrollOffset in proportion to the column width change, so the same column stays
        // in view. For example, offset 1080 with widths 540 then 360 becomes 720. A previous width
        // of 0 resets the offset to 0 instead of dividing by it.
        if (lastColumnWidth == null) {
            lastColumnWidth = columnWidth
        }
        if (lastColumnWidth != columnWidth) {
            scrollOffset = if (lastColumnWidth != 0f) {
                val tempOffset = scrollOffset * columnWidth
                (tempOffset / lastColumnWidth!!).roundToInt()
            } else {
                0
            }
            lastColumnWidth = columnWidth
        }

        // An empty adapter drops all views; the width bookkeeping above has already run.
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }

        // Nothing is laid out when there are no children and state.isPreLayout is true.
        if (childCount == 0 && state.isPreLayout) {
            return
        }

        // 先将所有子View暂时回收到scrap中
        detachAndScrapAttachedViews(recycler)
        if (pendingScrollPosition != -1) {
            // 滚动位置先对齐到所在窗口的第一个位置，再通过 [windowToGridPosition] 转换成列的位置
            pendingScrollPosition -= pendingScrollPosition % windowMode.windowCount
            firstPosition = windowToGridPosition(pendingScrollPosition)
            scrollOffset = (firstPosition * columnWidth).roundToInt()
            partialOffset = 0
        } else if (scrollOffset > 0) {
            // firstPosition is rounded down, so partialOffset is never negative.
            firstPosition = (scrollOffset / columnWidth).toInt()
            partialOffset = (scrollOffset - firstPosition * columnWidth).roundToInt()
        } else {
            firstPosition = 0
            partialOffset = 0
        }
        lastPosition = -1

        // 列的总数
        totalColumns = (itemCount + windowMode.windowCount - 1) / windowMode.windowCount * windowMode.column
        var startPos = paddingLeft - partialOffset.toFloat()
        // 从第一个可见列开始依次填充，直到超出可见范围
        var col = firstPosition
        // Filling starts partialOffset to the left of the padding and stops once a column would
        // start at or past the right padding edge.
        while (col < totalColumns && startPos < width - paddingRight) {

            val endPos = startPos + columnWidth
            layoutColumn(recycler, state, col, startPos.roundToInt(), false)
            if (firstPosition == -1) {
                firstPosition = col
            }
            lastPosition = col

            col++
            startPos = endPos
        }

        // The dragging view is attached only after every column, so it follows all grid cells in
        // child order.
        layoutPinnedView()
        // The pending position is consumed here, so later layouts fall back to scrollOffset.
        pendingScrollPosition = -1
        LogUtil.debug(TAG, "fill check childCount=$childCount scrapList=${recycler.scrapList.size}")
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        var redixDx = dx
        if (redixDx == 0 || childCount == 0) {
            return 0
        }
        // Leftward scrolling stops at offset 0; for example, scrollOffset 100 with dx -150 becomes
        // -100.
        if (scrollOffset + redixDx < 0) {
            redixDx = -scrollOffset
        } else if (redixDx > 0) {
            val lastChild = getChildAt(childCount - 1)
            // The rightward limit applies only when the last attached child is the last adapter
            // item.
            if (lastChild != null && getPosition(lastChild) == itemCount - 1) {
                // 最后一个条目已经显示时，限制滚动距离
                val lastChildTrailPx =
                    width - paddingRight - orientationHelper.getDecoratedEnd(lastChild)
                // lastChildTrailPx is the gap between that item's end and the right padding edge.
                // A gap of zero or more gives a zero or leftward delta. Otherwise dx is capped at
                // the overflow: an item ending 50 px past the edge turns dx 80 into 50.
                redixDx = if (lastChildTrailPx >= 0) {
                    -lastChildTrailPx
                } else {
                    min(redixDx, -lastChildTrailPx)
                }
            }
        }
        // scrollOffset takes the clamped delta before filling, so later layouts and width
        // rescaling start from the new total.
        scrollOffset += redixDx
        LogUtil.debug(TAG, "fillScroll dx=$redixDx")
        var startPos: Float
        var endPos: Float
        var pos: Int
        if (redixDx < 0) {
            // 向左侧回滚，回收右侧看不见的列并在左侧补充列
            recycleScrolledViews(recycler, redixDx, false)
            startPos = 0f

            val first = getChildAt(0)
            if (first != null) {
                startPos = orientationHelper.getDecoratedStart(first).toFloat()
            }

            pos = firstPosition - 1
            // Columns are added right to left, each ending where the previous first column starts,
            // while that start is still right of paddingLeft + dx; rows go in reverse so each
            // column stays ahead of the existing children.
            while (pos >= 0 && startPos > paddingLeft + redixDx) {
                startPos -= columnWidth
                layoutColumn(recycler, state, pos, startPos.roundToInt(), true)
                firstPosition = pos
                pos--
            }
        } else if (redixDx > 0) {
            recycleScrolledViews(recycler, redixDx, true)
            startPos = 0f

            val last = getChildAt(childCount - 1)
            if (last != null) {
                startPos = orientationHelper.getDecoratedEnd(last).toFloat()
            }

            pos = lastPosition + 1
            // Columns are added left to right from the last child's end while that end is left of
            // the right padding edge plus dx, and stop at totalColumns.
            while (pos < totalColumns && startPos < width - paddingRight + redixDx) {
                endPos = startPos + columnWidth
                layoutColumn(recycler, state, pos, startPos.roundToInt(), false)
                lastPosition = pos
                pos++
                startPos = endPos
            }
        }

        layoutPinnedView()

        LogUtil.debug(TAG, "fillScroll check childCount=$childCount scrapList=${recycler.scrapList.size}")

        // Compensate for the scroll offset.
        offsetChildrenHorizontal(-redixDx)
        return redixDx
    }

    /**
     * 获取窗口模式列表中的下标，转换成网格列表中对应的下标。
     *
     * @param position 窗口模式中的下标
     * @return 返回窗口模式中对应下标的网格列表的下标
     */
    private fun windowToGridPosition(position: Int): Int {
        // Example with a 2x2 mode (windowCount 4, column 2): position 5 lies on page 1 at in-page
        // index 1, giving 1 * 2 + 1 = 3. Cells in lower rows share the column of the cell above
        // them.
        return position / windowMode.windowCount * windowMode.column +
                position % windowMode.windowCount % windowMode.column
    }

    /**
     * [windowToGridPosition]的逆向，可以通过窗口中显示单元格的下标，转换获得对应窗口的下标
     *
     * @param position 网格中特定单元格的下标
     * @return 对应窗口中单元格的下标
     */
    private fun gridToWindowPosition(position: Int): Int {
        // Returns the item position of the top cell in a grid column. With column 2 and
        // windowCount 4, column 3 gives 1 * 4 + 1 = 5, and layoutColumn adds windowMode.column * i
        // for row i.
        return position / windowMode.column * windowMode.windowCount +
                position % windowMode.column
    }

    /**
     * Walks the children from the end when scrollRight is true, otherwise from the start. Cells
     * that are not on a page boundary only move firstPosition or lastPosition. A boundary cell is
     * removed if it lies past the padding edge shifted by dx, and from then on every child met
     * later in the walk is removed too.
     */
    private fun recycleScrolledViews(recycler: RecyclerView.Recycler, dx: Int, scrollRight: Boolean) {
        var recycled = false
        var i = if (scrollRight) childCount - 1 else 0
        while ((scrollRight && i >= 0) || (!scrollRight && i < childCount)) {
            val child = getChildAt(i)
            if (child != null) {
                val position = getPosition(child)

                if (recycled) {
                    removeAndRecycleView(child, recycler)
                    LogUtil.debug(TAG, "remove position=$position")
                } else {
                    // 只有窗口边界上的单元格才判断是否回收，其余单元格只更新首尾列的位置
                    if ((scrollRight && position % windowMode.windowCount != windowMode.windowCount - 1) ||
                        (!scrollRight && position % windowMode.windowCount != 0)
                    ) {
                        if (scrollRight) {
                            firstPosition = windowToGridPosition(position)
                            i--
                        } else {
                            lastPosition = windowToGridPosition(position)
                            i++
                        }
                        continue
                    }

                    // 这里是判断当前View是不是已经看不见，按照条件，如果向左滑动，就看它的右边距和横坐标是不是超过控件边界，
                    // 向右滑动就比较它的左边距和横坐标
                    if (scrollRight && orientationHelper.getDecoratedEnd(child) <= paddingLeft + dx ||
                        !scrollRight && orientationHelper.getDecoratedStart(child) >= width - paddingRight + dx
                    ) {
                        removeAndRecycleView(child, recycler)
                        LogUtil.debug(TAG, "remove position=$position")
                        recycled = true
                    }
                }
            }

            if (scrollRight) {
                i--
            } else {
                // A removal slides the next child into index i, so the index moves forward only
                // while nothing has been removed.
                if (!recycled) {
                    i++
                }
            }
        }
    }

    private fun layoutColumn(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        column: Int,
        left: Int,
        reverse: Boolean
    ) {
        // All cells in the column share left and right edges. Row i shows item pos +
        // windowMode.column * i, and positions at or past itemCount are skipped, which leaves
        // blanks in a partly filled last page.
        val right = (left + columnWidth)
        val pos = gridToWindowPosition(column)
        // In reverse mode, rows are visited bottom-up and each is added at index 0, so the column
        // still ends up in top-to-bottom child order ahead of the existing children.
        var i = if (reverse) windowMode.row - 1 else 0
        while ((reverse && i >= 0) || (!reverse && i < windowMode.row)) {
            val position = windowMode.column * i + pos
            if (position < state.itemCount) {
                val child = recycler.getViewForPosition(position)
                // The cell size is written into the layout params before measureChildWithMargins,
                // so the measurement uses it.
                child.layoutParams.width = cellWidth.roundToInt()
                child.layoutParams.height = cellHeight
                if (child.layoutParams is LivePlayLayout.LayoutParams) {
                    // 这里特殊子布局显示控制的处理
                    if ((child.layoutParams as LivePlayLayout.LayoutParams).dragging) {
                        // 吸顶View先缓存起来，等所有列布局完成后再添加
                        pinnedView = child
                    } else {
                        if (reverse) {
                            addView(child, 0)
                        } else {
                            addView(child)
                        }
                    }
                } else {
                    if (reverse) {
                        addView(child, 0)
                    } else {
                        addView(child)
                    }
                }
                measureChildWithMargins(child, 0, 0)

                // Rows stack down from contentRect.top in steps of the child's decorated height
                // including margins.
                val cellTop: Int = contentRect.top + (orientationHelper.getDecoratedMeasurementInOther(child) * i)
                val cellBottom = cellTop + orientationHelper.getDecoratedMeasurementInOther(child)

                LogUtil.debug(TAG, "add position=$position")
                if (child.layoutParams is LivePlayLayout.LayoutParams && (child.layoutParams as LivePlayLayout.LayoutParams).dragging) {
                    // 吸顶View不在这里布局
                } else {
                    layoutDecoratedWithMargins(child, left, cellTop, right.roundToInt(), cellBottom)
                }
            }

            if (reverse) {
                i--
            } else {
                i++
            }
        }
    }

    /** 添加缓存的吸顶View，并按照它当前的位置重新布局 */
    private fun layoutPinnedView() {
        // The dragging view keeps the bounds it already has; layout is called again with those
        // same bounds after it is attached.
        pinnedView?.let {
            addView(it)
            it.layout(it.left, it.top, it.right, it.bottom)
            pinnedView = null
        }
    }

    override fun scrollToPosition(position: Int) {
        // 刷新布局时需要将窗口列表中定位的position转换成网格列表中的position作为滑动位置
        pendingScrollPosition = minOf(max(0, position), itemCount - 1)
        requestLayout()
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        val linearSmoothScroller = LinearSmoothScroller(recyclerView.context)
        // The target is an adapter position, and the scroller gets its direction from
        // computeScrollVectorForPosition.
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        if (childCount == 0) {
            return null
        }
        val firstChildPos = getPosition(getChildAt(0) ?: return null)
        // Only the sign matters: it points left when the target is before the first attached
        // child's position and right otherwise, with no vertical part.
        val direction = (if (targetPosition < firstChildPos) -1 else 1)
        return PointF(direction.toFloat(), 0F)
    }

    override fun canScrollHorizontally(): Boolean {
        return true
    }
}
