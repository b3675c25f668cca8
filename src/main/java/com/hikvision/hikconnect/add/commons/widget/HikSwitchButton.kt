/*
 * Draws an animated on/off switch made of a rounded track, a white circular thumb and optional
 * labels, styled from XML attributes. onSizeChanged derives all geometry from the view size and
 * padding, and the status setter snaps the thumb to the matching end once the view has a width.
 * While status is ON_SCROLLING or OFF_SCROLLING, a 200 ms animator grows a coloured rectangle
 * across the track and drags the thumb along with its edge. When the animation ends or is
 * cancelled, the status settles to ON or OFF. onDraw reads the status, the rectangles and
 * thumbCenter that these paths share.
 */
package com.hikvision.hikconnect.add.commons.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.sdk.util.LogUtil

class HikSwitchButton @SuppressLint("Recycle") @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    //状态相关:
    private val ON: Int = 1 //开
    private val OFF: Int = 2 //关
    /**
     * The scrolling states are transient: the animator listeners turn ON_SCROLLING into ON and
     * OFF_SCROLLING into OFF.
     */
    private val ON_SCROLLING: Int = 3 //正向滚动中
    private val OFF_SCROLLING: Int = 4 //反向滚动中
    /**
     * Only the settled states move the thumb here, because the animator owns thumbCenter.x while
     * scrolling. During construction width is 0, so the assignment in init skips thumbCenter,
     * which is only assigned later in init.
     */
    var status: Int = OFF
        set(value) {
            field = value
            if (width > 0 && (value == ON || value == OFF)) {
                thumbCenter.x = if (value == ON) {
                    (width - paddingRight - borderWidth - thumbRadius).toFloat()
                } else {
                    (paddingLeft + borderWidth + thumbRadius).toFloat()
                }
            }
            invalidate()
        }
    private var animator: ValueAnimator? = null
    /**
     * Animator fraction from 0 to 1, shaped by the accelerate-decelerate interpolator.
     */
    private var animationProgress: Float
    /**
     * onRect grows rightward in onColor during ON_SCROLLING, and offRect grows leftward in
     * offColor during OFF_SCROLLING.
     */
    private val onRect: RectF
    private val offRect: RectF
    /**
     * Whole padded content area, rebuilt in onSizeChanged.
     */
    private var backgroundRect: RectF
    private var pendingStatus: Int

    //滑动相关:
    private val thumbCenter: PointF
    private var onTextX: Float
    private var offTextX: Float
    private var textBaseline: Float
    /**
     * Placeholder until onSizeChanged sets it to half the content height minus borderWidth.
     */
    private var thumbRadius = 20

    //内容大小:去除padding后
    private var contentWidth: Int
    private var contentHeight: Int

    //数据相关:
    private var textSize: Float
    private var onColor: Int
    private var offColor: Int
    private var borderWidth: Int
    private var textColor: Int
    private var textOn: String?
    private var textOff: String?

    //画笔相关:
    lateinit var paint: Paint
    lateinit var textPaint: Paint

    init {
        status = OFF

        animationProgress = 0f

        onRect = RectF()
        offRect = RectF()
        backgroundRect = RectF()
        pendingStatus = -1

        thumbCenter = PointF()
        onTextX = 0f
        offTextX = 0f
        textBaseline = 0f

        contentWidth = 0
        contentHeight = 0

        textSize = 20f
        textColor = Color.WHITE
        onColor = DEFAULT_ON_COLOR
        offColor = DEFAULT_OFF_COLOR
        borderWidth = 4
        textOn = null
        textOff = null

        // Attribute values override the defaults set just above, and the array is recycled once it
        // has been read.
        val array: TypedArray = context!!.obtainStyledAttributes(attrs, R.styleable.HikSwitchButton)
        textSize =
            array.getDimensionPixelSize(R.styleable.HikSwitchButton_hikSwitchBtnTextSize, 20)
                .toFloat()
        textColor = array.getColor(R.styleable.HikSwitchButton_hikSwitchBtnTextColor, Color.WHITE)
        textOn = array.getString(R.styleable.HikSwitchButton_hikSwitchBtnTextOn)
        textOff = array.getString(R.styleable.HikSwitchButton_hikSwitchBtnTextOff)
        onColor = array.getColor(R.styleable.HikSwitchButton_hikSwitchBtnOnColor, DEFAULT_ON_COLOR)
        offColor =
            array.getColor(R.styleable.HikSwitchButton_hikSwitchBtnOffColor, DEFAULT_OFF_COLOR)
        borderWidth =
            array.getDimensionPixelOffset(R.styleable.HikSwitchButton_hikSwitchBtnBorderWidth, 4)
        array.recycle()

        paint = Paint()
        paint.isAntiAlias = true

        textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.color = textColor
        textPaint.textSize = textSize
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.style = Paint.Style.FILL
        textPaint.typeface = Typeface.DEFAULT_BOLD

        if (animator == null) {
            animator = ValueAnimator.ofFloat(0.0f, 1.0f)
            animator?.duration = 200
            animator?.interpolator = AccelerateDecelerateInterpolator()
            animator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    animationProgress = animation?.animatedValue as Float
                    LogUtil.debug(
                        "HikSwitchButton",
                        "animateValue:$animationProgress"
                    )
                    // Example with width 200, no padding, height 60 and border 4: the span is 140
                    // and the radius 26, so progress 0 gives right 60 and thumb x 30 (the OFF
                    // spot), 0.5 gives 130 and 100, and 1 gives 200 and 170 (the ON spot).
                    if (status == ON_SCROLLING) {
                        onRect.left = 0f + paddingLeft
                        onRect.top = 0f + paddingTop
                        onRect.right =
                            ((measuredWidth - paddingLeft - paddingRight - contentHeight) * animationProgress + paddingLeft + contentHeight)
                        onRect.bottom = (measuredHeight - paddingBottom).toFloat()
                        thumbCenter.x = (onRect.right - borderWidth - thumbRadius)
                        LogUtil.debug(
                            "HikSwitchButton",
                            "onPathRoundRect:$onRect"
                        )
                    } else if (status == OFF_SCROLLING) {
                        // Mirror of the branch above: in that example left runs from 140 at
                        // progress 0 to 0 at 1, moving the thumb from 170 back to 30.
                        offRect.left =
                            (((measuredWidth - paddingLeft - paddingRight - contentHeight) * (1.0f - animationProgress))) + paddingLeft
                        offRect.right = (measuredWidth - paddingRight).toFloat()
                        offRect.top = 0f + paddingTop
                        offRect.bottom = (measuredHeight - paddingBottom).toFloat()
                        thumbCenter.x = (offRect.left + borderWidth + thumbRadius)
                        LogUtil.debug(
                            "HikSwitchButton",
                            "onPathRoundRect:$offRect"
                        )
                    }
                    postInvalidate()
                }
            })
            animator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }

                // Assigning the settled status goes through the setter, which snaps thumbCenter to
                // the exact end position whatever the last frame drew.
                override fun onAnimationEnd(animation: Animator?) {
                    if (status == OFF_SCROLLING) {
                        status = OFF
                        invalidate()
                    } else if (status == ON_SCROLLING) {
                        status = ON
                        invalidate()
                    }
                }

                // Cancel settles the status the same way, so the end callback that follows finds a
                // settled status and does nothing.
                override fun onAnimationCancel(animation: Animator?) {
                    if (status == OFF_SCROLLING) {
                        status = OFF
                        invalidate()
                    } else if (status == ON_SCROLLING) {
                        status = ON
                        invalidate()
                    }
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }
            })
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        LogUtil.debug(
            "HikSwitchButton",
            "onSizeChanged"
        )

        val metrics = textPaint.fontMetrics
        // fontMetrics.top is negative and bottom is positive, so subtracting their mean centres
        // the glyph box on the vertical middle.
        textBaseline = h / 2 - metrics.top / 2 - metrics.bottom / 2
        contentWidth = w - paddingLeft - paddingRight
        contentHeight = h - paddingTop - paddingBottom
        // With width 200, height 60 and no padding, the ON label centres at 70, left of the thumb
        // at 170, and the OFF label at 130, right of the thumb at 30.
        onTextX = (contentWidth - contentHeight) / 2 + paddingLeft.toFloat()
        // Off-text centre is the midpoint of the right-hand region. It adds paddingLeft,
        // like the on-text.
        offTextX = ((contentWidth + contentHeight) / 2).toFloat() + paddingLeft
        // This only logs: height 70 with width 200 (210 > 200) triggers it, and layout still goes
        // on.
        if (contentHeight * 3 > contentWidth) {
            LogUtil.error("HikSwitchButton", "height is too small !!!")
        }
        // Insets the thumb by borderWidth inside the track: height 60 and border 4 give radius 26.
        thumbRadius = (contentHeight / 2 - borderWidth)
        backgroundRect = RectF(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (paddingLeft + contentWidth).toFloat(),
            (paddingTop + contentHeight).toFloat()
        )
        // Scrolling states are left alone because the animator positions the thumb then.
        if (status == ON) {
            thumbCenter.x = (w - paddingRight - borderWidth - thumbRadius.toFloat())
        } else if (status == OFF) {
            thumbCenter.x = (paddingLeft + borderWidth + thumbRadius.toFloat())
        }
        // Uses half the full height, without taking padding into account.
        thumbCenter.y = (h / 2).toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The track shows the starting colour of the transition, and the growing rectangle drawn
        // over it carries the target colour.
        if (status == ON || status == OFF_SCROLLING) {
            paint.color = onColor
        } else {
            paint.color = offColor
        }
        canvas?.drawRoundRect(
            backgroundRect,
            (contentHeight / 2).toFloat(),
            (contentHeight / 2).toFloat(),
            paint
        )
        if (status == ON_SCROLLING) {
            if (status == ON_SCROLLING) {
                paint.color = onColor
                canvas?.drawRoundRect(
                    onRect,
                    (contentHeight / 2).toFloat(),
                    (contentHeight / 2).toFloat(),
                    paint
                )
            }
        } else if (status == OFF_SCROLLING) {
            if (status == OFF_SCROLLING) {
                paint.color = offColor
                canvas?.drawRoundRect(
                    offRect,
                    (contentHeight / 2).toFloat(),
                    (contentHeight / 2).toFloat(),
                    paint
                )
            }
        }

        // Labels appear only in settled states, so they are hidden for the whole animation.
        if (status == ON && !textOn.isNullOrBlank()) {
            canvas?.drawText(textOn!!, onTextX, textBaseline, textPaint)
        } else if (status == OFF && !textOff.isNullOrBlank()) {
            canvas?.drawText(textOff!!, offTextX, textBaseline, textPaint)
        }
        // The thumb is painted last, so it lies on top of the track and the text.
        paint.color = Color.WHITE
        canvas?.drawCircle(thumbCenter.x, thumbCenter.y, thumbRadius.toFloat(), paint)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling a running animation fires onAnimationCancel, which settles the status before
        // the animator reference is cleared.
        if (animator != null && animator!!.isRunning) {
            animator?.cancel()
            animator = null
        }
    }

    companion object {
        /**
         * Fallback colours used when the on and off colour attributes are absent.
         */
        private val DEFAULT_ON_COLOR: Int = Color.parseColor("#4dd865")
        private val DEFAULT_OFF_COLOR: Int = Color.parseColor("#bbbbbb")
    }
}
