/*
 * Shows live-play video windows as a RecyclerView that pages sideways by whole view widths and
 * lets a long-pressed window be dragged to reorder it or to delete it. Touches pass through
 * dispatchTouchEvent into a gesture detector. A long press hands the down event to a
 * ViewDragHelper, which captures the window only if the adapter allows it. While a drag is active,
 * draw() paints a top bar and records whether the window is over the delete zone, and the release
 * handler reads that flag to remove the item or swap it with a nearby window. The page index is
 * tracked from the layout manager's scroll offset in onScrolled and snapped to a page boundary
 * once scrolling goes idle.
 */
package com.hikvision.hikconnect.liveplay.base.page

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.view.GestureDetectorCompat
import androidx.customview.widget.ViewDragHelper
import androidx.recyclerview.widget.ExViewHolder
import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.yslog.YsLog

import kotlin.math.abs

/**
 * Most members read layoutManager through a cast to LivePlayLayoutManager, so one must be set
 * before gravity, actualRect, paging or touch handling is used.
 */
class LivePlayLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RecyclerView(context, attrs, defStyle) {
    companion object {
        private val TAG = LivePlayLayout::class.simpleName
    }

    var gravity: Int
        get() = layoutManager.gravity
        set(value) {
            // The setter requests a layout so the new gravity is applied on the next pass.
            layoutManager.gravity = value
            requestLayout()
        }
    var canDragChild = true
    /**
     * The content rectangle bounds the black background, and taps or down events outside it are
     * ignored.
     */
    val actualRect
        get() = layoutManager.contentRect
    var windowMode = WindowMode.ONE
        set(value) {
            // Acts only on a real change, and requests a layout even for DYNAMIC, which is never
            // forwarded to the layout manager.
            if (field != value) {
                field = value
                layoutManager.let {
                    if (it is WindowModeLayoutManager) {
                        // 动态排序固定平铺大小
                        if (value != WindowMode.DYNAMIC) {
                            it.windowMode = value
                        }
                    }
                }
                requestLayout()
            }
        }
    /**
     * In DYNAMIC mode this is the number of attached child views, so it can be zero when nothing
     * is shown.
     */
    val windowCount
        get() = if (windowMode == WindowMode.DYNAMIC) {
            childCount
        } else {
            windowMode.windowCount
        }
    /**
     * Counts children whose controller reports playing or loading. Views without a controller are
     * not counted.
     */
    val playWindowCount
        get() = run {
            var count = 0
            for (index in 0 until childCount) {
                getChildAt(index).let {
                    if (it is com.hikvision.hikconnect.liveplay.base.core.LivePlayView) {
                        it.playController?.isPlayingOrLoading()?.let { playing ->
                            if (playing) count++
                        }
                    }
                }
            }
            count
        }
    /**
     * One dp in pixels, used as the item margin, the offset on each side of every item, and the
     * width of the border drawn around each window.
     */
    internal val padding = Utils.dpToPx(context, 1f)

    /**
     * Every holder must be an ExViewHolder, otherwise the cast throws; getChildViewHolder is
     * routed through it as well.
     */
    fun getExViewHolder(itemView: View) = super.getChildViewHolder(itemView) as ExViewHolder
    override fun getChildViewHolder(itemView: View): ViewHolder = getExViewHolder(itemView)

    /**
     * removeItem runs when a window is dropped in the delete zone, and swapItems when it is
     * dropped near another window. onItemViewSelected runs whenever the layout manager reports an
     * added child, isItemHighlighted picks the border colour, and canDragItem decides whether a
     * long press may start a drag.
     */
    abstract class Adapter<VH : ExViewHolder> : RecyclerView.Adapter<VH>() {
        abstract fun removeItem(position: Int)
        abstract fun swapItems(fromPosition: Int, toPosition: Int)
        abstract fun onItemViewSelected(holder: VH)
        abstract fun isItemHighlighted(position: Int): Boolean
        abstract fun canDragItem(holder: VH): Boolean
    }

    fun setAdapter(adapter: Adapter<ExViewHolder>?) {
        super.setAdapter(adapter)
    }

    override fun getAdapter() = super.getAdapter() as Adapter<ExViewHolder>?

    override fun getLayoutManager() = super.getLayoutManager() as LivePlayLayoutManager

    override fun setLayoutManager(layout: LayoutManager?) {
        // Only a LivePlayLayoutManager or null is accepted. The margin is set before super so the
        // first layout already uses it, and the child-added callback is attached afterwards.
        if (layout != null && layout !is LivePlayLayoutManager) {
            throw IllegalArgumentException()
        }
        (layout as? LivePlayLayoutManager)?.let {
            it.itemMargin = padding
        }
        super.setLayoutManager(layout)
        (layout as? LivePlayLayoutManager)?.let {
            it.onChildAddedListener = { child ->
                adapter?.onItemViewSelected(getExViewHolder(child))
            }
        }
    }

    /**
     * Invoked after every layout pass, once super has positioned the children.
     */
    var onLayoutListener: (() -> Unit)? = null
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        onLayoutListener?.invoke()
    }

    interface OnDragChildListener {
        fun onDragStart()
        fun onDragEnd()
    }

    /**
     * Gives each item a padding-wide frame. onDraw paints the frames under the children, and
     * onDrawOver paints the captured view's frame again so it stays visible above its siblings
     * while dragged.
     */
    private val itemDecoration = object : ItemDecoration() {
        private val shadowPaint = Paint()
        private val highlightPaint = Paint()

        init {
            shadowPaint.color = Color.BLACK
            highlightPaint.color =
                context.resources.getColor(R.color.c3)
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: State) {
            // Adjacent windows end up 2 × padding apart, and each one's frame fills half of that
            // gap.
            outRect.set(padding, padding, padding, padding)
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: State) {
            for (index in 0 until parent.childCount) {
                val child = parent.getChildAt(index)
                drawItemHighlight(canvas, child)
            }
        }

        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: State) {
            for (index in 0 until parent.childCount) {
                val child = parent.getChildAt(index)
                if (child == (parent as LivePlayLayout).viewDragHelper.capturedView) {
                    drawItemHighlight(canvas, child)
                }
            }
        }

        // Clips to the child grown by padding, then subtracts the child's own rectangle, so
        // drawPaint fills only the ring. For example, a 100×100 child with padding 3 gets a
        // 106×106 area minus the inner 100×100. Children with a negative layout position are
        // skipped.
        private fun drawItemHighlight(canvas: Canvas, child: View) {
            getChildLayoutPosition(child).let {
                if (it >= 0) {
                    canvas.save()
                    canvas.clipRect(child.left - padding, child.top - padding, child.right + padding, child.bottom + padding)
                    canvas.clipRect(child.left.toFloat(), child.top.toFloat(), child.right.toFloat(), child.bottom.toFloat(), Region.Op.DIFFERENCE)
                    canvas.drawPaint(
                        if (adapter?.isItemHighlighted(it) == true) {
                            highlightPaint
                        } else {
                            shadowPaint
                        }
                    )
                    canvas.restore()
                }
            }
        }
    }

    private var draggedRect: Rect? = null

    private val viewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
        // A null adapter or canDragChild set to false refuses the capture.
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            if (canDragChild && adapter?.canDragItem(getExViewHolder(child)) == true) {
                return true
            }
            return false
        }

        // Both clamps return the requested position unchanged, and the ranges are unbounded, so
        // the window follows the finger anywhere, including above the top edge where the delete
        // zone is.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return left
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return top
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            return Int.MAX_VALUE
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return Int.MAX_VALUE
        }

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            // Detaching and reattaching the view moves it to the end of the child list, so it is
            // drawn above the other windows during the drag. Its LayoutParams must be this class's
            // LayoutParams for the cast below.
            layoutManager.detachView(capturedChild)
            layoutManager.attachView(capturedChild)
            draggedRect = Rect(
                capturedChild.left - padding, capturedChild.top - padding,
                capturedChild.right + padding, capturedChild.bottom + padding)
            (capturedChild.layoutParams as LayoutParams).dragging = true
            dragChildListeners.forEach {
                it.onDragStart()
            }
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // Redraws during the move so the decoration frames follow the window, but only when a
            // decoration is installed.
            if (itemDecorationCount > 0) {
                invalidate()
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // inDeleteZone is set by draw(), so the decision follows the last frame drawn before
            // release.
            if (inDeleteZone) {
                // 关闭
                adapter?.removeItem(getChildLayoutPosition(releasedChild))
            } else {
                // 以在合适的位置拖动控件并重新排序
                val threshold = 3
                // A sibling is a drop target when its left and top edges are each within a third
                // of the released window's width and height. For example, a 300×180 window gives
                // dx 100 and dy 60, so a sibling offset by 90 and 50 matches. The loop does not
                // stop at the first match.
                val dx = releasedChild.width / threshold
                val dy = releasedChild.height / threshold
                for (index in 0 until childCount) {
                    val child = getChildAt(index)
                    if (child != releasedChild
                        && abs(child.left - releasedChild.left) < dx
                        && abs(child.top - releasedChild.top) < dy
                    ) {
                        val releasedHolder = getExViewHolder(releasedChild)
                        val targetHolder = getExViewHolder(child)
                        // 交换数据
                        adapter?.swapItems(releasedHolder.layoutPosition, targetHolder.layoutPosition)
                        // 交换位置
                        val originPos = releasedHolder.layoutPosition
                        // Exchanging mPosition makes each holder report the other's layout
                        // position before the next layout runs.
                        releasedHolder.mPosition = targetHolder.layoutPosition
                        targetHolder.mPosition = originPos
                    }
                }
            }
            // These steps run on every release: the drag flag is cleared, a layout is requested so
            // the layout manager places the released window back into a slot, and listeners are
            // told the drag ended.
            draggedRect = null
            (releasedChild.layoutParams as LayoutParams).dragging = false
            requestLayout()
            dragChildListeners.forEach {
                it.onDragEnd()
            }
        }
    })
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // A fast horizontal fling becomes a one-page step and is reported as handled, even when
        // the step itself does not scroll.
        if (layoutManager.canScrollHorizontally() && Math.abs(velocityX) >= minFlingVelocity) {
            LogUtil.debug(TAG, "fling velocityX=$velocityX")
            smoothScrolling = if (velocityX > 0) {
                scrollToNextPage()
            } else {
                scrollToPreviousPage()
            }
            return true
        }
        return false
    }

    var pageIndex = 0
        /**
         * Each assignment, even of the same value, resets customRatio to Float.MIN_VALUE (the
         * smallest positive float) and notifies every page listener.
         */
        private set(value) {
            field = value
            (layoutManager as? WindowModeLayoutManager)?.let {
                it.customRatio = Float.MIN_VALUE
            }
            onPageChangeListeners.forEach {
                it.onPageChanged(value)
            }
        }

    private var smoothScrolling = false
        set(value) {
            field = value
        }

    override fun onScrollStateChanged(state: Int) {
        LogUtil.debug(TAG, "onScrollStateChanged state=$state")
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                LogUtil.debug(TAG, "onScrollStateChanged layoutManager.scrollX=${layoutManager.scrollOffset}")
                // The remainder is the distance past the last page boundary, so this relies on a
                // non-zero width. With width 1000 and offset 2300 it is 300, below half, so the
                // view scrolls back to 2000. At 2700 it is 700, so the view scrolls forward to
                // 3000.
                val res = (layoutManager.scrollOffset) % width
                if (res > 0) {
                    if (res < width / 2) {
                        scrollToPreviousPage()
                    } else {
                        scrollToNextPage()
                    }
                } else {
                    // Already on a boundary: reassigning fires the setter so listeners hear the
                    // settled page.
                    pageIndex = pageIndex
                }
            }
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        LogUtil.debug(TAG, "onScrolled layoutManager.scrollX=${layoutManager.scrollOffset}")
        // The distance from the current page's start. With width 1000 and pageIndex 1, an offset
        // of 2000 gives 1000, so the page becomes 2. Only one step is taken per callback.
        val res = (layoutManager.scrollOffset) - pageIndex * width
        if (Math.abs(res) >= width) {
            if (res >= 0) {
                YsLog.log(AppBtnEvent(110035))
                pageIndex += 1
            } else {
                YsLog.log(AppBtnEvent(110036))
                pageIndex -= 1
            }
        }
    }

    override fun scrollToPosition(position: Int) {
        super.scrollToPosition(position)
        if (layoutManager.canScrollHorizontally()) {
            // For example, position 9 with four windows per page gives page 2. windowCount must be
            // non-zero here.
            pageIndex = position / windowCount
        }
    }

    private fun scrollToPreviousPage(): Boolean {
        if (layoutManager.canScrollHorizontally()) {
            // Unary minus binds before %, so an offset of 2300 with width 1000 gives -300,
            // scrolling back to 2000. On a boundary the result is 0 and nothing scrolls.
            val res = -(layoutManager.scrollOffset) % width
            if (res != 0) {
                smoothScrollBy(res, 0)
                return true
            }
        }
        return false
    }

    private fun scrollToNextPage(): Boolean {
        if (layoutManager.canScrollHorizontally()) {
            // An offset of 2300 gives 700, scrolling on to 3000. On a boundary the result equals
            // width and nothing scrolls.
            val res = width - (layoutManager.scrollOffset) % width
            if (res != width) {
                smoothScrollBy(res, 0)
                return true
            }
        }
        return false
    }

    private val gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
        // The long-press event is the original down event, so feeding it to the drag helper
        // captures the touched window. Haptic feedback fires only when that capture actually began
        // a drag.
        override fun onLongPress(e: MotionEvent) {
            viewDragHelper.processTouchEvent(e)
            if (viewDragHelper.viewDragState == ViewDragHelper.STATE_DRAGGING) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Taps and double taps count only inside actualRect, and the listeners are optional.
            if (actualRect.contains(e.x.toInt(), e.y.toInt())) {
                onClickListener?.invoke()
                return true
            }
            return false
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (actualRect.contains(e.x.toInt(), e.y.toInt())) {
                onDoubleClickListener?.invoke()
                return true
            }
            return false
        }
    })

    internal var onClickListener: (() -> Unit)? = null
    internal var onDoubleClickListener: (() -> Unit)? = null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // When focusable, every event goes to the gesture detector first. While a drag is active,
        // events go only to the drag helper and are consumed, so neither the children nor
        // scrolling see them.
        if (isFocusable) {
            gestureDetector.onTouchEvent(ev)
            if (viewDragHelper.viewDragState == ViewDragHelper.STATE_DRAGGING) {
                viewDragHelper.processTouchEvent(ev)
                return true
            }
            // A down event outside actualRect is refused, so the rest of that gesture is not
            // delivered here. Later events always pass on.
            return if (actualRect.contains(ev.x.toInt(), ev.y.toInt()) || ev.actionMasked != MotionEvent.ACTION_DOWN) {
                super.dispatchTouchEvent(ev)
            } else {
                false
            }
        }
        // Not focusable: no gestures or drags, but touches inside actualRect still reach the
        // children.
        return if (actualRect.contains(ev.x.toInt(), ev.y.toInt()) || ev.actionMasked != MotionEvent.ACTION_DOWN) {
            super.dispatchTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        // When not focusable, the list neither intercepts touches nor scrolls by itself.
        if (isFocusable) {
            return super.onInterceptTouchEvent(e)
        }
        return false
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (isFocusable) {
            return super.onTouchEvent(e)
        }
        return false
    }

    /**
     * Rewritten on each draw frame and read when the window is released.
     */
    private var inDeleteZone = false
    private val backgroundPaint = Paint()
    private val topBarPaint = Paint()
    private val deleteDrawable: Drawable = context.resources.getDrawable(R.drawable.live_delete)
    private val deletePressedDrawable: Drawable = context.resources.getDrawable(R.drawable.live_delete_p)
    private val topBarHeight = Utils.dpToPx(context, 49f)

    init {
        addItemDecoration(itemDecoration)
        backgroundPaint.color = Color.BLACK
        topBarPaint.color = context.resources.getColor(R.color.c3)
    }

    /**
     * The black background covers only actualRect and is painted before the children.
     */
    override fun draw(canvas: Canvas) {
        // 背景
        canvas.drawRect(
            actualRect.left.toFloat(), actualRect.top.toFloat(),
            actualRect.right.toFloat(), actualRect.bottom.toFloat(), backgroundPaint
        )
        super.draw(canvas)
        if (viewDragHelper.viewDragState == ViewDragHelper.STATE_DRAGGING) {
            // 顶部，用于显示关闭按钮
            canvas.drawRect(0f, 0f, width.toFloat(), topBarHeight.toFloat(), topBarPaint)
            val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            // In portrait the delete zone starts once the window's top goes above 0, and in
            // landscape once it goes above -topBarHeight/2. For example, a 148 px bar gives -74.
            // Both icons are sized from deleteDrawable and centred in the bar.
            when {
                ((!isLandscape && viewDragHelper.capturedView!!.top < 0) ||
                        (isLandscape && viewDragHelper.capturedView!!.top < -topBarHeight / 2)) -> {
                    // 拖入关闭区域
                    inDeleteZone = true
                    deletePressedDrawable.setBounds(
                        (width - deleteDrawable.intrinsicWidth) / 2,
                        (topBarHeight - deleteDrawable.intrinsicHeight) / 2,
                        (width + deleteDrawable.intrinsicWidth) / 2,
                        (topBarHeight + deleteDrawable.intrinsicHeight) / 2
                    )
                    deletePressedDrawable.draw(canvas)
                }
                else -> {
                    inDeleteZone = false
                    deleteDrawable.setBounds(
                        (width - deleteDrawable.intrinsicWidth) / 2,
                        (topBarHeight - deleteDrawable.intrinsicHeight) / 2,
                        (width + deleteDrawable.intrinsicWidth) / 2,
                        (topBarHeight + deleteDrawable.intrinsicHeight) / 2
                    )
                    deleteDrawable.draw(canvas)
                }
            }
        } else {
            inDeleteZone = false
        }
    }

    /**
     * Listeners can only be added, and they are notified in the order they were added.
     */
    val onPageChangeListeners = arrayListOf<OnPageChangeListener>()
    fun addOnPageChangeListener(listener: OnPageChangeListener) {
        onPageChangeListeners.add(listener)
    }

    interface OnPageChangeListener {
        fun onPageChanged(page: Int)
    }

    private val dragChildListeners = arrayListOf<OnDragChildListener>()
    fun addOnDragChildListener(listener: OnDragChildListener) {
        dragChildListeners.add(listener)
    }

    /**
     * dragging is set while the drag helper holds the view and cleared on release. The no-argument
     * constructor wraps content in both directions.
     */
    class LayoutParams : RecyclerView.LayoutParams {
        var dragging = false

        constructor(c: Context, attrs: AttributeSet) : super(c, attrs)
        constructor() : super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
