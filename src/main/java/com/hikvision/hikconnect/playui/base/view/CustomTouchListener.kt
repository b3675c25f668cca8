/*
 * Turns raw touch events on the view it is attached to into two callbacks for subclasses: a pinch
 * scale factor with its midpoint, and scroll deltas for one tracked finger. onTouch keeps one
 * active pointer id and its last position, and hands the tracked role to another finger as fingers
 * go down or up. The framework touch slop decides when pinching begins and trims the first drag
 * step. Once scaling or dragging starts, the parent is told not to intercept. Both states last
 * until up or cancel, and each path through onTouch returns true, so the view consumes the events.
 */
package com.hikvision.hikconnect.playui.base.view

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Desc: 手动处理多点触控，实现双指缩放与单指拖动
 */
abstract class CustomTouchListener(context: Context) : View.OnTouchListener {

    companion object {
        private val tag = CustomTouchListener::class.java.simpleName
    }

    private var lastX = 0F

    private var lastY = 0F

    private var baseDistance = 0F

    private var activePointerId = 0

    private var isDragging = false

    private var isScaling = false

    /**
     * Set from the argument of each onTouch call so subclasses can reach the touched view inside
     * their callbacks; reading it before the first event throws.
     */
    protected lateinit var view: View

    private val viewConfiguration: ViewConfiguration = ViewConfiguration.get(context)

    /**
     * Framework distance in pixels a finger may move before it counts as a drag; here it is also
     * the minimum finger separation for a pinch to start.
     */
    private val touchSlop = viewConfiguration.scaledTouchSlop


    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // save view
        this.view = v
        val action = event.actionMasked
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                // A new gesture starts with the first finger as the tracked pointer.
                activePointerId = event.getPointerId(0)
                lastX = event.x
                lastY = event.y
                start(event.x, event.y)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = event.actionIndex
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // Only a two-finger handoff is handled: if the lifted finger is at index 0,
                    // tracking moves to index 1, otherwise to index 0. lastX and lastY jump to
                    // that finger so the next move does not produce a jump.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    lastX = event.getX(newPointerIndex)
                    lastY = event.getY(newPointerIndex)
                    activePointerId = event.getPointerId(newPointerIndex)
                } else {
                    // Another finger lifted and indices may have shifted, so the tracked finger's
                    // position is re-read by its id.
                    val index = event.findPointerIndex(activePointerId)
                    if (index != -1) {
                        lastX = event.getX(index)
                        lastY = event.getY(index)
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(activePointerId)
                // The tracked id is not in this event, so the move is consumed without any
                // callback.
                if (pointerIndex == -1) {
                    LogUtil.error(tag, "Invalid pointerId=$activePointerId in onTouchEvent")
                    return true
                }

                if (event.pointerCount == 2) {

                    val x1 = event.getX(0)
                    val x2 = event.getX(1)

                    val y1 = event.getY(0)
                    val y2 = event.getY(1)

                    // 计算两点之间的距离

                    val distance = sqrt((abs(x1 - x2).toDouble().pow(2) + abs(y1 - y2).toDouble().pow(2))).toFloat()

                    // Scaling begins the first time two fingers are more than the slop apart, and
                    // that distance becomes the reference; for example, with base 200 px and
                    // fingers now 300 px apart, onScale gets 1.5 and the midpoint.
                    if (!isScaling && distance > touchSlop) {
                        // 通知父容器不要去拦截
                        v.parent.requestDisallowInterceptTouchEvent(true)
                        isScaling = true
                        baseDistance = distance
                        onScaleStart()
                    }

                    // While scaling with two fingers, the drag code below is skipped. isScaling
                    // stays true until up or cancel, so if one finger lifts, moves fall through to
                    // dragging, and a returning second finger scales against the old base
                    // distance.
                    if (isScaling) {

                        LogUtil.debug(tag, "distance=$distance baseDistance=$baseDistance")

                        this.onScale(
                                distance / baseDistance,
                                (x1 + x2) / 2F,
                                (y1 + y2) / 2F
                        )
                        return true
                    }

                }
                val x = event.getX(pointerIndex)
                val y = event.getY(pointerIndex)
                // Deltas are last minus current, so onScroll receives current minus last.
                var min = (lastX - x)
                var may = (lastY - y)
                // On the move that starts a drag, the slop is taken off each axis that passed it
                // so the content does not jump: with slop 8 and a finger 20 px to the right, min
                // is -20, becomes -12, and onScroll gets 12.
                if (!isDragging && (abs(min) > touchSlop || abs(may) > touchSlop)) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    isDragging = true
                    if (abs(min) > touchSlop) {
                        if (min > 0) {
                            min -= touchSlop
                        } else {
                            min += touchSlop
                        }
                    }
                    if (abs(may) > touchSlop) {
                        if (may > 0) {
                            may -= touchSlop
                        } else {
                            may += touchSlop
                        }
                    }
                }
                // lastX and lastY advance only while dragging, so before the slop is passed the
                // delta keeps growing from the down position.
                if (isDragging) {
                    lastX = x
                    lastY = y
                    onScroll(-min, -may)
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                val pointerIndex = event.actionIndex
                val x = event.getX(pointerIndex)
                val y = event.getY(pointerIndex)
                lastX = x
                lastY = y
                // The newest finger becomes the tracked one, and its position becomes the drag
                // origin.
                activePointerId = event.getPointerId(pointerIndex)
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // Only the flags are reset; positions and baseDistance are overwritten by the next
                // down or scale start.
                if (isScaling) {
                    isScaling = false
                }
                if (isDragging) {
                    isDragging = false
                }
            }
        }
        return true
    }


    abstract fun onScale(scale: Float, pivotX: Float, pivotY: Float)

    abstract fun onScaleStart()

    abstract fun onScroll(distanceX: Float, distanceY: Float)

    private fun start(x: Float, y: Float) {

    }
}
