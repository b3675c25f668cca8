/*
 * Turns raw touch events on a view into press, drag and two-finger pinch callbacks for subclasses.
 * onTouch follows one active pointer and its last recorded position, and moves to another pointer
 * when fingers are added or lifted so that positions do not jump. On ACTION_MOVE a pinch is
 * checked first and, once active, takes precedence over dragging for that event. Each gesture
 * starts only past the system touch slop, which is also when the parent is told not to intercept.
 * Both gesture flags reset on up or cancel, and every event is consumed.
 */
package com.hikvision.hikconnect.liveplay.base.widget

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.hikvision.hikconnect.sdk.util.LogUtil
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

//region 自定义触摸事件
abstract class CustomTouchListener(
    context: Context
) : View.OnTouchListener {

    private var downX = 0F    //上次记录的X坐标值
    private var downY = 0F    //上次记录的Y坐标值
    /**
     * Stays fixed for the whole pinch, so onScale reports a factor relative to the start and not
     * to the previous move.
     */
    private var baseDistance = 0F    //记录开始缩放时的两点距离

    /**
     * Pointer ids stay stable while pointer indexes shift, so ACTION_MOVE looks up the index from
     * this id on every event.
     */
    private var activePointerId = 0

    private var dragging = false    //是否在拖拽,DragEvent
    private var scaling = false    //是否正在缩放,ScaleEvent

    private val viewConfiguration: ViewConfiguration
    /**
     * Device-scaled distance in pixels that a finger must exceed before a drag or pinch begins.
     */
    private val touchSlop: Int

    /**
     * Reassigned on every event before any callback runs, so subclasses can read it inside
     * callbacks; reading it before the first event throws.
     */
    protected lateinit var view: View

    init {
        viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        view = v
        when (event.actionMasked) {
            //第一个手指触碰屏幕
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(0)
                downX = event.x
                downY = event.y
                onPressDown(event.x, event.y)
            }

            //抬起最后一个手指或取消
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Clearing both flags means the next gesture must pass the slop again;
                // baseDistance is left as is and replaced at the next pinch start.
                if (scaling) {
                    scaling = false
                }
                if (dragging) {
                    dragging = false
                }
            }

            //其他手指触碰屏幕
            MotionEvent.ACTION_POINTER_DOWN -> {
                // The new finger becomes the active one, and its position is recorded so the next
                // move does not report the gap between fingers as a drag.
                val newPointerIndex = event.actionIndex
                downX = event.getX(newPointerIndex)
                downY = event.getY(newPointerIndex)
                activePointerId = event.getPointerId(newPointerIndex)
            }

            //抬起其他手指
            MotionEvent.ACTION_POINTER_UP -> {
                // Because the infix calls apply left to right, this is (action and mask) shr
                // shift, the index of the finger going up.
                val upIndex = event.action and MotionEvent.ACTION_POINTER_INDEX_MASK shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val upId = event.getPointerId(upIndex)
                if (upId == activePointerId) {
                    // POINTER_UP always leaves another pointer down, so index 1 or 0 names a
                    // finger that stays.
                    val newPointerIndex = if (upIndex == 0) 1 else 0
                    downX = event.getX(newPointerIndex)
                    downY = event.getY(newPointerIndex)
                    activePointerId = event.getPointerId(newPointerIndex)
                } else {
                    // Re-reads the active finger's position, which drops any movement since the
                    // last recorded point.
                    val activePointerIndex = event.findPointerIndex(activePointerId)
                    if (activePointerIndex != -1) {
                        downX = event.getX(activePointerIndex)
                        downY = event.getY(activePointerIndex)
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val activePointerIndex = event.findPointerIndex(activePointerId)
                //检查id是否有效
                if (activePointerIndex == -1) {
                    LogUtil.error(tag, "Invalid pointerId=$activePointerId in onTouchEvent")
                    return true
                }
                //是否有双指操作
                if (event.pointerCount == 2) {
                    val firstxPosition = event.getX(0)
                    val secondxPosition = event.getX(1)
                    val firstyPosition = event.getY(0)
                    val secondyPosition = event.getY(1)
                    val newDistance =
                        sqrt((abs(firstxPosition - secondxPosition).toDouble().pow(2)) + abs(firstyPosition - secondyPosition).toDouble().pow(2)).toFloat()
                    //开始缩放
                    if (!scaling && newDistance > touchSlop) {
                        v.parent.requestDisallowInterceptTouchEvent(true)
                        scaling = true
                        baseDistance = newDistance
                        onScaleStart(newDistance)
                    }
                    //正在缩放
                    if (scaling) {
                        LogUtil.debug(tag, """distance=$newDistance baseDistance=$baseDistance""")
                        // Example: base 200px, now 300px gives scale 1.5; fingers at (100,100) and
                        // (300,100) give centre (200,100).
                        onScale(newDistance / baseDistance, newDistance, (firstxPosition + secondxPosition) / 2, (firstyPosition + secondyPosition) / 2)
                        // Returning here skips drag handling, and downX/downY are not updated
                        // while pinching.
                        return true
                    }
                }
                val x = event.getX(activePointerIndex)
                val y = event.getY(activePointerIndex)

                // Previous minus current, so positive when the finger moves left or up; onDrag
                // negates it to report movement in screen direction.
                var dx = downX - x
                var dy = downY - y

                //开始拖拽
                if (!dragging && (abs(dx) > touchSlop || abs(dy) > touchSlop)) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    dragging = true
                    onDragStart(downX, downY)
                    // Removes the dead zone from each axis that passed it. Example: slop 8, x from
                    // 100 to 112 gives dx -12, then -4, so onDrag gets dX 4.
                    if (abs(dx) > touchSlop) {
                        if (dx > 0) {
                            dx -= touchSlop.toFloat()
                        } else {
                            dx += touchSlop.toFloat()
                        }
                    }
                    if (abs(dy) > touchSlop) {
                        if (dy > 0) {
                            dy -= touchSlop.toFloat()
                        } else {
                            dy += touchSlop.toFloat()
                        }
                    }
                }

                //正在拖拽
                if (dragging) {
                    // Rebasing makes each later onDrag report only the movement since the previous
                    // move.
                    downX = x
                    downY = y
                    onDrag(-dx, -dy, x, y)
                }
            }
        }
        return true
    }

    abstract fun onPressDown(x: Float, y: Float)

    abstract fun onScaleStart(distance: Float)
    abstract fun onScale(scale: Float, distance: Float, centerX: Float, centerY: Float)

    abstract fun onDragStart(x: Float, y: Float)
    abstract fun onDrag(dX: Float, dY: Float, x: Float, y: Float)

    companion object {
        val tag = CustomTouchListener::class.simpleName
    }
}
//endregion
