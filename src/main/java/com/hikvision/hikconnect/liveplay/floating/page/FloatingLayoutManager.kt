/*
 * Sizes and arranges the camera tiles of the floating live-play window inside a RecyclerView.
 * onMeasure fixes the window to a constant width. It picks a 4:3 or a square height from the item
 * count and records the padded content area. onLayoutChildren then scraps every attached view, and
 * fillChildren rebuilds the tiles for at most the first 16 items, using a hand-written arrangement
 * for each count. layoutItem sizes, measures and places each single tile, so items past the
 * sixteenth are never laid out.
 */
package com.hikvision.hikconnect.liveplay.floating.page

import android.content.Context
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.liveplay.base.page.LivePlayLayoutManager
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import kotlin.math.min
import kotlin.math.sqrt

class FloatingLayoutManager(context: Context) : LivePlayLayoutManager() {

    /**
     * Pixel width of the whole floating window, from 180 dp; onMeasure reports it for any
     * non-empty adapter.
     */
    private val windowWidth = Utils.dpToPx(context, 180f)

    /**
     * Height used for the counts whose tiles suit a 4:3 window (180 by 135 dp); every other count
     * gets a square window of windowWidth.
     */
    private val windowHeight = Utils.dpToPx(context, 135f)

    /**
     * Reports a fixed size without consulting widthSpec or heightSpec, and fills contentRect from
     * that size rather than from the current width.
     */
    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        // An empty adapter collapses the window to zero size and leaves contentRect untouched.
        if (itemCount == 0) {
            setMeasuredDimension(0, 0)
            return
        }
        // Counts 1, 4, 5 and 6 keep the 4:3 shape, and any other count gets a square, including
        // counts above 16 that fillChildren caps. For example, 9 cameras give 180 by 180 dp, while
        // 4 give 180 by 135 dp.
        val height = if (itemCount == 1 || itemCount == 4 || itemCount == 5 || itemCount == 6) {
            windowHeight
        } else {
            windowWidth
        }
        setMeasuredDimension(windowWidth, height)
        contentRect.left = paddingLeft
        contentRect.top = paddingTop
        contentRect.right = windowWidth - paddingLeft - paddingRight
        contentRect.bottom = height - paddingTop - paddingBottom
    }

    /**
     * Keeps no previous child positions, because fillChildren recomputes every placement from the
     * current width, height and itemCount.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        LogUtil.debug(logTag, "width=$width height=$height itemCount=$itemCount")
        // With no items every child is removed and recycled, matching the zero size from
        // onMeasure.
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            return
        }
        // Scrap all past items, refill them with model items in correct places
        if (!(childCount == 0 && state.isPreLayout)) {
            // Skipped only for a pre-layout pass with nothing attached. Every other pass detaches
            // all views into scrap so fillChildren can fetch them back by position.
            detachAndScrapAttachedViews(recycler)
            fillChildren(recycler)
        }
    }

    /**
     * Works from the actual width and height minus padding. Each branch turns its cell sizes into
     * float coordinates for layoutItem, which rounds them. Every count from 1 to 16 has a branch,
     * so each placed item is laid out once per pass.
     */
    private fun fillChildren(recycler: RecyclerView.Recycler) {
        val contentWidth = (width - paddingLeft - paddingRight).toFloat()
        val contentHeight = (height - paddingTop - paddingBottom).toFloat()
        // Caps the tiles at 16: with 20 items only positions 0 to 15 are fetched and placed.
        val cameraCount = min(itemCount, 16)
        when (cameraCount) {
            1, 4, 9, 16, 12, 2 -> {
                val itemCount = cameraCount
                // Columns come from the truncated square root and rows from integer division. So
                // 16 gives a 4 by 4 grid, 9 gives 3 by 3, 12 gives 3 columns by 4 rows, and 2
                // gives 1 column by 2 rows stacked vertically. For each listed count the product
                // equals the count, so no cell is left empty.
                val columnCount = sqrt(itemCount.toDouble()).toInt()
                val rowCount = itemCount / columnCount
                val itemWidth = contentWidth / columnCount
                val itemHeight = contentHeight / rowCount
                for (i in 0 until itemCount) {
                    // Items fill row by row: with 3 columns, item 4 lands at column 1, row 1.
                    val column = i % columnCount
                    val row = i / columnCount
                    layoutItem(
                        recycler,
                        i,
                        (paddingLeft + column * itemWidth).toFloat(),
                        (paddingTop + row * itemHeight).toFloat(),
                        itemWidth.toFloat(),
                        itemHeight.toFloat()
                    )
                }
            }
            // Item 0 spans the full width of the top half, and items 1 and 2 split the bottom half
            // side by side.
            3 -> {
                for (i in 0 until cameraCount) {
                    val itemHeight = contentHeight / 2.toFloat()
                    if (i == 0) {
                        layoutItem(
                            recycler,
                            i,
                            paddingLeft.toFloat(),
                            paddingTop.toFloat(),
                            contentWidth.toFloat(),
                            itemHeight
                        )
                    } else {
                        val itemWidth = contentWidth / 2.toFloat()
                        layoutItem(
                            recycler,
                            i,
                            paddingLeft + (i - 1) * itemWidth,
                            paddingTop + itemHeight,
                            itemWidth,
                            itemHeight
                        )
                    }
                }
            }
            // Items 0 and 1 split the width and take two thirds of the height, and items 2 to 4
            // share the bottom third in three columns.
            5 -> {
                for (i in 0 until cameraCount) {
                    val itemHeight = contentHeight / 3.toFloat()
                    if (i < 2) {
                        val itemWidth = contentWidth / 2.toFloat()
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + i * itemWidth),
                            paddingTop.toFloat(),
                            itemWidth,
                            itemHeight * 2
                        )
                    } else {
                        val itemWidth = contentWidth / 3.toFloat()
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + (i - 2) * itemWidth),
                            paddingTop + itemHeight * 2,
                            itemWidth,
                            itemHeight
                        )
                    }
                }
            }
            // On a 3 by 3 grid, item 0 covers the top-left 2 by 2 block. Items 1 and 2 stack in
            // the right column, and items 3 to 5 fill the bottom row.
            6 -> {
                for (i in 0 until cameraCount) {
                    val itemHeight = contentHeight / 3.toFloat()
                    val itemWidth = contentWidth / 3.toFloat()
                    if (i == 0) {
                        layoutItem(
                            recycler,
                            i,
                            paddingLeft.toFloat(),
                            paddingTop.toFloat(),
                            itemWidth * 2,
                            itemHeight * 2
                        )
                    } else if (i < 3) {
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + itemWidth * 2),
                            (paddingTop + (i - 1) * itemHeight),
                            itemWidth,
                            itemHeight
                        )
                    } else {
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + (i - 3) * itemWidth),
                            paddingTop + itemHeight * 2,
                            itemWidth,
                            itemHeight
                        )
                    }
                }
            }
            // Item 0 spans the full width over rows 0 and 1, and items 1 to 6 fill rows 2 and 3,
            // three per row. For example, item 4 gets column (4 - 1) % 3 = 0 and row (4 - 1) / 3 +
            // 2 = 3.
            7 -> {
                for (i in 0 until cameraCount) {
                    val itemHeight = contentHeight / 4.toFloat()
                    val itemWidth = contentWidth / 3.toFloat()
                    if (i == 0) {
                        layoutItem(
                            recycler,
                            i,
                            paddingLeft.toFloat(),
                            paddingTop.toFloat(),
                            contentWidth.toFloat(),
                            itemHeight * 2
                        )
                    } else {
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + (i - 1) % 3 * itemWidth),
                            paddingTop + ((i - 1) / 3 + 2) * itemHeight,
                            itemWidth,
                            itemHeight
                        )
                    }
                }
            }
            // Items 0 and 1 split the top half, and items 2 to 7 fill rows 2 and 3, three per row.
            8 -> {
                for (i in 0 until cameraCount) {
                    val itemHeight = contentHeight / 4.toFloat()
                    if (i < 2) {
                        val itemWidth = contentWidth / 2.toFloat()
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + i * itemWidth),
                            paddingTop.toFloat(),
                            itemWidth,
                            itemHeight * 2
                        )
                    } else {
                        val itemWidth = contentWidth / 3.toFloat()
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + (i - 2) % 3 * itemWidth),
                            paddingTop + ((i - 2) / 3 + 2) * itemHeight,
                            itemWidth,
                            itemHeight
                        )
                    }
                }
            }
            // Same top half as the eight-tile case, but items 2 to 9 fill the lower half four per
            // row.
            10 -> {
                for (i in 0 until cameraCount) {
                    val itemHeight = contentHeight / 4.toFloat()
                    if (i < 2) {
                        val itemWidth = contentWidth / 2.toFloat()
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + i * itemWidth),
                            paddingTop.toFloat(),
                            itemWidth,
                            itemHeight * 2
                        )
                    } else {
                        val itemWidth = contentWidth / 4.toFloat()
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + (i - 2) % 4 * itemWidth),
                            paddingTop + ((i - 2) / 4 + 2) * itemHeight,
                            itemWidth,
                            itemHeight
                        )
                    }
                }
            }
            // On a 4 by 4 grid, item 0 spans three columns and two rows. Items 1 and 2 stack in
            // the fourth column beside it, and items 3 to 10 fill rows 2 and 3.
            11 -> {
                for (i in 0 until cameraCount) {
                    val itemHeight = contentHeight / 4.toFloat()
                    val itemWidth = contentWidth / 4.toFloat()
                    if (i == 0) {
                        layoutItem(
                            recycler,
                            i,
                            paddingLeft.toFloat(),
                            paddingTop.toFloat(),
                            itemWidth * 3,
                            itemHeight * 2
                        )
                    } else if (i < 3) {
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + itemWidth * 3),
                            (paddingTop + (i - 1) * itemHeight),
                            itemWidth,
                            itemHeight
                        )
                    } else {
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + (i - 3) % 4 * itemWidth),
                            paddingTop + ((i - 3) / 4 + 2) * itemHeight,
                            itemWidth,
                            itemHeight
                        )
                    }
                }
            }
            // On a 4 by 4 grid, item 0 takes the top-left 2 by 2 block. Items 1 to 4 fill the
            // top-right block row by row (item 3 gets column 2, row 1), and items 5 to 12 fill the
            // bottom two rows.
            13 -> {
                for (i in 0 until cameraCount) {
                    val itemHeight = contentHeight / 4.toFloat()
                    val itemWidth = contentWidth / 4.toFloat()
                    if (i == 0) {
                        layoutItem(
                            recycler,
                            i,
                            paddingLeft.toFloat(),
                            paddingTop.toFloat(),
                            itemWidth * 2,
                            itemHeight * 2
                        )
                    } else if (i < 5) {
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + (2 + (i - 1) % 2) * itemWidth),
                            paddingTop + (i - 1) / 2 * itemHeight,
                            itemWidth,
                            itemHeight
                        )
                    } else {
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + (i - 5) % 4 * itemWidth),
                            paddingTop + ((i - 5) / 4 + 2) * itemHeight,
                            itemWidth,
                            itemHeight
                        )
                    }
                }
            }
            // Items 0 and 1 split row 0 at half width and one row high, and items 2 to 13 fill
            // rows 1 to 3, four per row.
            14 -> {
                for (i in 0 until cameraCount) {
                    val itemHeight = contentHeight / 4.toFloat()
                    if (i < 2) {
                        val itemWidth = contentWidth / 2.toFloat()
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + i * itemWidth),
                            paddingTop.toFloat(),
                            itemWidth,
                            itemHeight
                        )
                    } else {
                        val itemWidth = contentWidth / 4.toFloat()
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + (i - 2) % 4 * itemWidth),
                            paddingTop + ((i - 2) / 4 + 1) * itemHeight,
                            itemWidth,
                            itemHeight
                        )
                    }
                }
            }
            // Item 0 spans columns 0 and 1 of row 0, and items 1 and 2 take columns 2 and 3
            // through (i + 1). Items 3 to 14 fill rows 1 to 3.
            15 -> {
                for (i in 0 until cameraCount) {
                    val itemHeight = contentHeight / 4.toFloat()
                    val itemWidth = contentWidth / 4.toFloat()
                    if (i == 0) {
                        layoutItem(
                            recycler,
                            i,
                            paddingLeft.toFloat(),
                            paddingTop.toFloat(),
                            itemWidth * 2,
                            itemHeight
                        )
                    } else if (i < 3) {
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + (i + 1) * itemWidth),
                            paddingTop.toFloat(),
                            itemWidth,
                            itemHeight
                        )
                    } else {
                        layoutItem(
                            recycler,
                            i,
                            (paddingLeft + (i - 3) % 4 * itemWidth),
                            paddingTop + ((i - 3) / 4 + 1) * itemHeight,
                            itemWidth,
                            itemHeight
                        )
                    }
                }
            }
        }
        // Compares the attached children with the views still left in scrap after filling.
        LogUtil.debug(
            logTag,
            "fill check childCount=$childCount scrapList=${recycler.scrapList.size}"
        )
    }

    /**
     * The cell passed in includes the decoration insets, so the view's own size is the cell minus
     * those insets. Laying it out with its decorations then makes the decorated bounds match the
     * cell.
     */
    private fun layoutItem(
        recycler: RecyclerView.Recycler,
        position: Int,
        itemLeft: Float,
        itemTop: Float,
        itemWidth: Float,
        itemHeight: Float
    ) {
        LogUtil.debug(
            logTag,
            "childDecoratedWidth=${itemWidth} childDecoratedHeight=${itemHeight}"
        )
        // Takes a scrapped view for this position when one exists; otherwise the recycler supplies
        // one bound by the adapter.
        val view = recycler.getViewForPosition(position)
        val rect = Rect()
        calculateItemDecorationsForChild(view, rect)
        // The insets are subtracted before rounding: a 160.4 px cell with 2 px insets on each side
        // gives a width of 156.
        view.layoutParams.width = Math.round(itemWidth - rect.left - rect.right)
        view.layoutParams.height = Math.round(itemHeight - rect.top - rect.bottom)
        addView(view)
        measureChildWithMargins(view, 0, 0)
        // Right and bottom are clamped to the padded edge so rounding cannot push the last column
        // or row past the content area. For example, a left of 319.6 and a width of 160.6 round to
        // 480, which is then limited to width - paddingRight.
        layoutDecoratedWithMargins(
            view,
            Math.round(itemLeft),
            Math.round(itemTop),
            Math.min(width - paddingRight, Math.round(itemLeft + itemWidth)),
            Math.min(height - paddingBottom, Math.round(itemTop + itemHeight))
        )
    }

    /**
     * Class simple name, used as the tag for every debug log in this layout manager.
     */
    companion object {
        private val logTag = FloatingLayoutManager::class.simpleName
    }
}
