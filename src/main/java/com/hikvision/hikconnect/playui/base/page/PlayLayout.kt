/*
 * RecyclerView container for play windows that only accepts a PlayLayoutManager and a PlayAdapter.
 * Every touch first passes through a gesture detector. A long press hands the event to a
 * ViewDragHelper, which lifts a child for dragging, and single or double taps inside the visible
 * rect notify listeners. While a child is dragged, a placeholder is painted at its old bounds. On
 * release, the first-found child within a third of the dragged child's size is reported with it to
 * the drag listeners. When the layout manager adds a view, it gets its selection state and may
 * take a controller parked by PlayFragment.onPause. Layout callbacks fire once, after the first
 * layout pass.
 */
package com.hikvision.hikconnect.playui.base.page

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import androidx.customview.widget.ViewDragHelper
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.page.layoutmanager.PlayLayoutManager
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlin.math.abs

/**
 * 播放窗口容器, 支持拖动子 view 以及单击、双击监听
 */
open class PlayLayout : RecyclerView {
    companion object {
        val TAG = PlayLayout::class.simpleName
    }

    /**
     * Set when a drag starts and cleared on release; draw paints it under the children.
     */
    private var placeHolderRect: Rect? = null

    /**
     * Never reset here, so layoutCallbacks run only after the first onLayout, and callbacks added
     * later do not run.
     */
    private var layoutCompleted = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    /**
     * Every child holder is treated as a PlayAdapter.ViewHolder, and a holder of another type
     * fails the cast.
     */
    override fun getChildViewHolder(view: View): ViewHolder {
        return getPlayViewHolder(view)
    }

    open fun getActualRect(): Rect {
        // The PlayLayoutManager's visible rect is preferred; otherwise the view's bounds in its
        // parent, minus padding, are used.
        val layoutManager = layoutManager as PlayLayoutManager?
        return layoutManager?.getVisibleRect()
                ?: Rect(left + paddingLeft, top + paddingTop, right - paddingRight, bottom - paddingBottom)
    }

    /**
     * A positive adapter windowSize wins; otherwise the attached child count is used. For example,
     * windowSize 0 with 4 children gives 4.
     */
    val windowCount: Int get() {
        return adapter?.run {
            if (windowSize > 0) {
                windowSize
            } else {
                childCount
            }
        } ?: childCount
    }

    /**
     * Counts only attached PlayViews whose controller reports isPlaying.
     */
    val playWindowCount: Int get() {
        return (0 until childCount)
                .map { getChildAt(it) }
                .filterIsInstance<PlayView>()
                .mapNotNull { it.playController }
                .filter { it.isPlaying  }
                .count()

    }

    fun setAdapter(adapter: PlayAdapter?) {
        super.setAdapter(adapter)
    }

    override fun getAdapter(): PlayAdapter? {
        return super.getAdapter() as PlayAdapter?
    }

    override fun setLayoutManager(layout: RecyclerView.LayoutManager?) {
        // Null is allowed; any manager that is not a PlayLayoutManager throws.
        if (layout != null && layout !is PlayLayoutManager) {
            throw IllegalArgumentException()
        }
        super.setLayoutManager(layout)
        (layout as? PlayLayoutManager)?.let { layoutManager ->
            layoutManager.setViewAddedListener { view ->
                adapter?.also { playAdapter ->
                    val viewHolder = getPlayViewHolder(view)
                    LogUtil.debugLazy(PlayAdapter.TAG, playAdapter::onAddViewLog)
                    val itemView = viewHolder.itemView
                    if (itemView is PlayView) {
                        // Only the window showing the adapter's selected source is marked
                        // attached.
                        itemView.attachState.value = itemView.playSource == playAdapter.getSelectedSource()
                        // A controller is taken only by a window without one, and only when this
                        // adapter is not the one that parked the controllers. remove ensures each
                        // parked controller goes to one window at most; a source with no entry
                        // leaves the window without a controller.
                        if (itemView.playController == null && playAdapter.hashCode() != PlayAdapter.ownerHash) {
                            itemView.playController = PlayAdapter.pendingControllers.remove(itemView.playSource)
                        }
                    }
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // The flag is set before the callbacks run, so a layout triggered by a callback does not
        // run them again.
        if (!layoutCompleted) {
            layoutCompleted = true
            layoutCallbacks.forEach { callback ->
                callback.invoke()
            }
        }
    }

    internal val layoutCallbacks = arrayListOf<() -> Unit>()

    fun getPlayViewHolder(view: View): PlayAdapter.ViewHolder {
        return super.getChildViewHolder(view) as PlayAdapter.ViewHolder
    }

    internal val viewDragHelper: ViewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Capture needs both the canDragChild switch and the adapter's approval for this
            // holder.
            return canDragChild && (adapter?.shouldHandle(getPlayViewHolder(child)) == true)
        }

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            val it = layoutManager
            // Detaching and re-attaching moves the child to the end of the child list, so it is
            // drawn above the others.
            it?.detachView(capturedChild)
            it?.attachView(capturedChild) // 被抓住的view, 提升显示顺序到最上方
            // The child's bounds before the drag starts, painted by draw as the placeholder.
            placeHolderRect = Rect(capturedChild.left, capturedChild.top, capturedChild.right, capturedChild.bottom)
            val layoutParams = capturedChild.layoutParams
            if (layoutParams is LayoutParams) {
                layoutParams.isDragging = true
            }
            with(dragListeners) {
                forEach {
                    getPlayViewHolder(capturedChild)
                    it.onDragCaptured()
                }
            }
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // No clamping is applied, and with the drag ranges of Int.MAX_VALUE below, the child
            // can move freely on both axes.
            return left
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return top
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            dragListeners.forEach {
                getPlayViewHolder(changedView)
                it.onDragPositionChanged(top)
            }
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val releasedViewHolder = getPlayViewHolder(releasedChild)
            // The drop target must lie within a third of the dragged child's size on both axes.
            // For a 300x200 child, that means left edges under 100 px apart and top edges under 66
            // px apart, using the child's position after the drag. When several children match,
            // the last one in child order is kept.
            val disWidth = releasedChild.width / 3
            val disHeight = releasedChild.height / 3
            var onDragNearlyPlayHolder: PlayAdapter.ViewHolder? = null
            // 查找与被释放view距离很近的其他view
            with(this@PlayLayout) {
                childIterator@for (childIndex in 0 until childCount) {
                    with(getChildAt(childIndex)) {
                        onDragNearlyPlayHolder = when {
                            this == releasedChild -> onDragNearlyPlayHolder
                            abs(left - releasedChild.left) < disWidth -> {
                                if (abs(top - releasedChild.top) < disHeight) {
                                    getPlayViewHolder(this)
                                } else {
                                    onDragNearlyPlayHolder
                                }
                            }
                            else -> onDragNearlyPlayHolder
                        }
                    }
                }
            }
            placeHolderRect = null
            val layoutParams = releasedChild.layoutParams as LayoutParams
            layoutParams.isDragging = false
            // Once isDragging is false, a new layout lets the layout manager position the released
            // child again.
            requestLayout()
            dragListeners.forEach {
                it.onDragReleased(releasedViewHolder, onDragNearlyPlayHolder)
            }
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            return Int.MAX_VALUE
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return Int.MAX_VALUE
        }

    })

    var canDragChild = true

    private val placeHolderPaint: Paint by lazy {
        Paint().apply {
            // Created on the first draw that has a placeholder.
            color = context.resources.getColor(R.color.c11)
        }
    }

    private val gestureDetector = GestureDetectorCompat(
            context,
            object : GestureDetector.SimpleOnGestureListener() {

                override fun onLongPress(e: MotionEvent) {
                    // The long-press event is the gesture's down event, and feeding it to the
                    // helper tries to capture the child under the finger. The haptic feedback runs
                    // only if that capture started a drag.
                    viewDragHelper.processTouchEvent(e)
                    if (viewDragHelper.viewDragState == ViewDragHelper.STATE_DRAGGING) {
                        this@PlayLayout.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                    }
                }

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    // Taps outside the visible rect are not consumed and do not reach the click
                    // listeners.
                    val isInRect = getActualRect().contains(e.x.toInt(), e.y.toInt())
                    return if (isInRect) {
                        clickListeners.forEach { it.onClick(this@PlayLayout) }
                        true
                    } else {
                        false
                    }
                }


                override fun onDoubleTap(e: MotionEvent): Boolean {
                    val isInRect = getActualRect().contains(e.x.toInt(), e.y.toInt())
                    return if (isInRect) {
                        doubleTapListeners.forEach { it.invoke() }
                        true
                    } else {
                        false
                    }
                }
            }
    )

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The gesture detector sees every event in focusable-in-touch-mode, but once a drag is
        // active, events go only to the drag helper and children get none. A down outside the
        // visible rect returns false, which keeps the rest of that gesture from this view.
        return if (isFocusableInTouchMode) {
            gestureDetector.onTouchEvent(ev)
            when {
                viewDragHelper.viewDragState == ViewDragHelper.STATE_DRAGGING -> {
                    viewDragHelper.processTouchEvent(ev)
                    return true
                }
                getActualRect().contains(ev.x.toInt(), ev.y.toInt()) || ev.actionMasked != MotionEvent.ACTION_DOWN -> super.dispatchTouchEvent(ev)
                else -> false
            }
        } else {
            // Without focusable-in-touch-mode there is no tap, double-tap or drag detection, only
            // the visible-rect filter on down events.
            when {
                getActualRect().contains(ev.x.toInt(), ev.y.toInt()) || ev.actionMasked != MotionEvent.ACTION_DOWN -> super.dispatchTouchEvent(ev)
                else -> false
            }
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        //非 focusableInTouchMode 时不拦截触摸事件
        return if (isFocusableInTouchMode) {
            super.onInterceptTouchEvent(e)
        } else {
            false
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        //非 focusableInTouchMode 时不处理触摸事件
        return if (isFocusableInTouchMode) {
            super.onTouchEvent(e)
        } else {
            false
        }
    }

    private val clickListeners = arrayListOf<OnClickListener>()
    val doubleTapListeners = arrayListOf<() -> Unit>()

    override fun setOnClickListener(l: OnClickListener?) {
        // Clicks are dispatched by the gesture detector to clickListeners, so the framework's
        // single listener is blocked.
        throw IllegalAccessException("please use addOnClickListener")
    }

    fun addOnClickListener(listener: OnClickListener) {
        clickListeners.add(listener)
    }

    fun removeOnClickListener(listener: OnClickListener) {
        clickListeners.remove(listener)
    }

    /**
     * Notified of drag capture, movement and release by viewDragHelper's callback.
     */
    var dragListeners = arrayListOf<OnDragChildListener>()

    override fun draw(canvas: Canvas) {

        placeHolderRect?.also {
            // The placeholder is drawn before the children, so the dragged child is drawn above
            // it.
            canvas.drawRect(it.left.toFloat(), it.top.toFloat(),
                    it.right.toFloat(), it.bottom.toFloat(), placeHolderPaint)
        }

        super.draw(canvas)
    }

    /**
     * Every method has an empty default, so listeners override only the events they need.
     */
    interface OnDragChildListener {
        fun onDragCaptured() {
            // do nothing
        }

        /**
         * @param top top of the dragging view
         */
        fun onDragPositionChanged(top: Int) {
            // do nothing
        }

        /**
         * toHolder is null when no other child was within a third of the dragged child's size.
         */
        fun onDragReleased(fromHolder: PlayAdapter.ViewHolder, toHolder: PlayAdapter.ViewHolder?) {
            // do nothing
        }
    }

    class LayoutParams : RecyclerView.LayoutParams {

        constructor(c: Context, attrs: AttributeSet) : super(c, attrs)
        constructor(width: Int, height: Int) : super(width, height)

        /**
         * Set on drag capture and cleared on release.
         */
        var isDragging = false
    }
}
