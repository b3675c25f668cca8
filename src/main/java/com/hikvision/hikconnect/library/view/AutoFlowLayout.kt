/*
 * Setting the adapter rebuilds the children and copies its 1 entries into checkedViews and data.
 * onMeasure and onLayout split the given size into equal cells, row by row. This layout takes
 * every touch: onTouchEvent maps the finger to a cell with indexAt and flips it with toggle, which
 * keeps checkedViews and data in step and reports the flipped view to a listener.
 */
package com.hikvision.hikconnect.library.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * A grid of [columnNumbers] x [rowNumbers] equal cells that fills the layout. A tap checks or
 * unchecks a cell; with [isMultiChecked] a finger sliding over the grid toggles every cell it
 * enters. The checked cells are [checkedViews]; [data] holds 1 for each checked cell, row by row.
 */
class AutoFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    interface OnItemClickListener {
        fun onItemClick(view: View)
    }

    interface OnSlidingCheckListener {
        fun onSlidingCheck(view: View)
    }

    var isMultiChecked = false

    var columnNumbers = 1
        private set

    var rowNumbers = 1
        private set

    val checkedViews: MutableList<View> = ArrayList()

    var data: IntArray = IntArray(0)
        private set

    var adapter: FlowAdapter? = null
        set(value) {
            field = value
            removeAllViews()
            checkedViews.clear()
            // Setting an adapter drops all old cells and checks; data gets one 0 per adapter entry
            // before the adapter's checks are copied in.
            data = IntArray(value?.count ?: 0)
            if (value != null) {
                for (i in 0 until value.count) {
                    val child = value.getView()
                    addView(child)
                    if (value.data[i] == 1) {
                        addCheckedView(i, child)
                    }
                }
            }
            requestLayout()
        }

    private var itemClickListener: OnItemClickListener? = null

    private var slidingCheckListener: OnSlidingCheckListener? = null

    private var lastTouchedIndex = -1

    private var moved = false

    fun setScale(rows: Int, columns: Int) {
        // Counts below 1 become 1, which keeps the divisions in onMeasure, onLayout and indexAt
        // off zero; the arguments come rows first, then columns.
        columnNumbers = if (columns > 0) columns else 1
        rowNumbers = if (rows > 0) rows else 1
        requestLayout()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnSlidingCheckListener(listener: OnSlidingCheckListener?) {
        slidingCheckListener = listener
    }

    /**
     * Marks the cell at [index] checked.
     */
    fun addCheckedView(index: Int, view: View) {
        if (!checkedViews.contains(view)) {
            checkedViews.add(view)
        }
        if (index in data.indices) {
            data[index] = 1
        }
    }

    /**
     * Unchecks every cell.
     */
    fun clearAllViews() {
        for (view in checkedViews) {
            view.setBackgroundColor(Color.TRANSPARENT)
        }
        checkedViews.clear()
        data.fill(0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // The spec size is used whatever its mode; integer division gives 300 px over 7 columns 42
        // px cells and leaves 6 px unused on the right.
        val cellWidth = width / columnNumbers
        val cellHeight = height / rowNumbers
        for (i in 0 until childCount) {
            getChildAt(i).measure(
                MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY)
            )
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cellWidth = (r - l) / columnNumbers
        val cellHeight = (b - t) / rowNumbers
        for (i in 0 until childCount) {
            // Row-major: with 7 columns, child 9 sits in row 1, column 2.
            val column = i % columnNumbers
            val row = i / columnNumbers
            val left = column * cellWidth
            val top = row * cellHeight
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight)
        }
    }

    /**
     * Every touch comes to this layout's onTouchEvent, so the cells themselves never receive
     * touches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val index = indexAt(event.x, event.y)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                moved = false
                lastTouchedIndex = index
                // Keeps a scrolling parent from taking over the slide.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Acts only in multi-check mode, on entering another cell: down on 3, then moving
                // to 4 and 5 toggles 3, 4 and 5; moving back to 4 toggles it again.
                if (isMultiChecked && index >= 0 && index != lastTouchedIndex) {
                    if (!moved && lastTouchedIndex >= 0) {
                        toggle(lastTouchedIndex)?.let { slidingCheckListener?.onSlidingCheck(it) }
                    }
                    moved = true
                    lastTouchedIndex = index
                    toggle(index)?.let { slidingCheckListener?.onSlidingCheck(it) }
                }
            }
            MotionEvent.ACTION_UP -> {
                // A tap flips the cell under the finger at release, which may not be the one
                // pressed; in single-check mode moved stays false, so only this toggles.
                if (!moved && index >= 0) {
                    toggle(index)?.let { itemClickListener?.onItemClick(it) }
                }
                lastTouchedIndex = -1
            }
            MotionEvent.ACTION_CANCEL -> lastTouchedIndex = -1
        }
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming here.
        return true
    }

    private fun indexAt(x: Float, y: Float): Int {
        if (width == 0 || height == 0) {
            return -1
        }
        // The whole width is used, so x 299 of 300 px with 7 columns gives 6.97, column 6; a cell
        // past the last child gives -1.
        val column = (x * columnNumbers / width).toInt()
        val row = (y * rowNumbers / height).toInt()
        if (column !in 0 until columnNumbers || row !in 0 until rowNumbers) {
            return -1
        }
        val index = row * columnNumbers + column
        return if (index < childCount) index else -1
    }

    private fun toggle(index: Int): View? {
        val view = getChildAt(index) ?: return null
        if (checkedViews.contains(view)) {
            checkedViews.remove(view)
            if (index in data.indices) {
                data[index] = 0
            }
        } else {
            // In single-check mode every check is cleared first, so checking a cell leaves it the
            // only checked one; tapping the checked cell unchecks it.
            if (!isMultiChecked) {
                clearAllViews()
            }
            addCheckedView(index, view)
        }
        return view
    }
}
