/*
 * A horizontal scrolling container whose subclasses supply the scroll range and draw from the
 * scroll offset. onTouchEvent turns one-finger drags into scroll steps, a two-finger horizontal
 * spread into a zoom scale, and a fast release into a Scroller fling that computeScroll then plays
 * back frame by frame. Drags and flings both move scaledScroll through applyScrollDelta, which
 * derives scroll from it and invalidates. The touch handler sets the dragging, dragScrolling and
 * zooming flags, and the end helpers clear them, so after a fling dragScrolling stays true until
 * computeScroll sees the Scroller finish.
 */
package com.hikvision.hikconnect.library.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller

abstract class BaseScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    companion object {
        private val TAG = BaseScrollView::class.java.simpleName
    }

    /**
     * scroll is the offset in unscaled content units and scaledScroll is the same offset at the
     * current scale; with scale 1.5, a scaledScroll of 300 gives a scroll of 200.
     */
    protected var scroll: Int = 0
    protected var scaledScroll: Int = 0
    protected var scale = 1.0
    private val scroller: Scroller
    protected val touchSlop: Int
    protected val minimumVelocity: Int
    protected val maximumVelocity: Int
    private var velocityTracker: VelocityTracker? = null

    private var lastMotionX: Int = 0
    protected var dragging: Boolean = false
    protected var dragScrolling: Boolean = false
    protected var zooming: Boolean = false
    private var initialSpan: Int = 0

    private var activePointerId: Int = 0

    /**
     * Turning scaling off also ends any zoom in progress.
     */
    var scalable: Boolean = false
        set(value) {
            field = value
            if (!field) {
                endZoom()
            }
        }

    abstract fun getScrollRange(): Int

    /**
     * The range in scaled units, used as the fling bound; a range of 1000 at scale 1.5 gives 1500.
     */
    fun getScaledScrollRange(): Int {
        return (getScrollRange() * scale).toInt()
    }

    var onScrollListener: OnScrollListener? = null

    init {
        scroller = Scroller(context)
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        minimumVelocity = configuration.scaledMinimumFlingVelocity
        maximumVelocity = configuration.scaledMaximumFlingVelocity
    }

    /**
     * No clamping here, so drags can move scaledScroll outside 0..getScaledScrollRange(); only
     * flings are bounded.
     */
    private fun applyScrollDelta(delta: Int) {
        if (delta != 0) {
            scaledScroll += delta
            scroll = (scaledScroll / scale).toInt()
            invalidate()
        }
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            // currX is an absolute scaled position, so the step is its distance from where the
            // view already is.
            val delta = scroller.currX - scaledScroll
            applyScrollDelta(delta)
            postInvalidateOnAnimation()
        } else if (!dragging && dragScrolling) {
            endDragScroll()
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                velocityTracker!!.clear()
                // A touch that lands while a fling is still running stops it and counts as a drag
                // at once, without waiting for the slop.
                dragging = !scroller.isFinished
                if (dragging) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    scroller.abortAnimation()
                }
                lastMotionX = ev.x.toInt()
                activePointerId = ev.getPointerId(0)
            }
            // The newest finger becomes the one that drives dragging.
            MotionEvent.ACTION_POINTER_DOWN -> run {
                val index = ev.actionIndex
                lastMotionX = ev.getX(index).toInt()
                activePointerId = ev.getPointerId(index)
            }
            MotionEvent.ACTION_MOVE -> run {
                // Zoom starts once two fingers are more than touchSlop apart horizontally. Scale
                // is the current span divided by the span at that moment, not multiplied onto the
                // earlier scale, so spans of 200 and then 300 give 1.5.
                if (scalable && ev.pointerCount == 2) {
                    val x0 = ev.getX(0)
                    val x1 = ev.getX(1)
                    if (!zooming) {
                        val distance = x0 - x1
                        if (Math.abs(distance) > touchSlop) {
                            parent?.requestDisallowInterceptTouchEvent(true)
                            zooming = true
                            initialSpan = Math.abs(distance).toInt()
                        }
                    }
                    if (zooming) {
                        scale = (Math.abs(x0 - x1) / initialSpan).toDouble()
                        scroll = (scaledScroll / scale).toInt()
                        invalidate()
                        // Returning here skips addMovement at the end, so zoom moves never reach
                        // the velocity tracker.
                        return true
                    }
                }
                val activePointerIndex = ev.findPointerIndex(activePointerId)
                if (activePointerIndex == -1) {
                    Log.e(TAG, "Invalid pointerId=$activePointerId in onTouchEvent")
                    return false
                }
                var x = ev.getX(activePointerIndex).toInt()
                // delta is positive when the finger moves left, which increases the scroll. The
                // first drag step drops the slop so the content does not jump: with a slop of 16,
                // a 20 px move yields 4.
                var delta = lastMotionX - x
                if (!dragging && Math.abs(delta) > touchSlop) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    dragging = true
                    if (delta > 0) {
                        delta -= touchSlop
                    } else {
                        delta += touchSlop
                    }
                }
                if (dragging) {
                    lastMotionX = x
                    dragScrolling = true
                    applyScrollDelta(delta)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (zooming) {
                    endZoom()
                }
                if (dragging) {
                    val tracker = velocityTracker!!
                    // Velocity is in pixels per second, capped at maximumVelocity; it is negated
                    // because a leftward finger speed means a growing offset.
                    tracker.computeCurrentVelocity(1000, maximumVelocity.toFloat())
                    val velocity = tracker.getXVelocity(activePointerId).toInt()
                    if (Math.abs(velocity) > minimumVelocity) {
                        val sv = -velocity
                        // A fling starts only if the content is not already at an edge and heading
                        // past it: at scaledScroll 0, a negative sv starts nothing.
                        if ((scaledScroll > 0 || sv > 0) && (scaledScroll < getScaledScrollRange() || sv < 0)) {
                            scroller.fling(scaledScroll, 0, sv, 0, 0, getScaledScrollRange(), 0, 0)
                            postInvalidateOnAnimation()
                        }
                        // dragScrolling stays true here; computeScroll clears it once the fling
                        // ends.
                        endTouch()
                    } else {
                        endTouch()
                        endDragScroll()
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> run {
                if (zooming) {
                    endZoom()
                }
                if (dragging) {
                    endTouch()
                    endDragScroll()
                }
            }
            MotionEvent.ACTION_POINTER_UP -> run {
                // Extracts the index of the lifted finger from the action bits.
                val pointerIndex = ev.action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = ev.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // When the driving finger lifts, control passes to the other of the first two
                    // pointers and the old velocity samples are dropped.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    lastMotionX = ev.getX(newPointerIndex).toInt()
                    activePointerId = ev.getPointerId(newPointerIndex)
                    velocityTracker?.clear()
                }
                lastMotionX = ev.getX(ev.findPointerIndex(activePointerId)).toInt()
                // Zoom ends when the lift leaves fewer than two fingers.
                if (zooming && ev.pointerCount < 3) {
                    endZoom()
                }
            }
        }
        velocityTracker?.addMovement(ev)
        return true
    }

    /**
     * Recycling the tracker means the next event obtains a fresh one.
     */
    private fun endTouch() {
        dragging = false
        velocityTracker?.apply {
            recycle()
            velocityTracker = null
        }
    }

    private fun endDragScroll() {
        if (dragScrolling) {
            dragScrolling = false
        }
    }

    private fun endZoom() {
        if (zooming) {
            zooming = false
        }
    }

    interface OnScrollListener

}
