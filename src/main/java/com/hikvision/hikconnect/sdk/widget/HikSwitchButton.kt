/*
 * Draws a toggle switch as a rounded track with a white circular thumb and an optional on or off
 * label, and animates the change between on and off. All state lives in the integer `status` (1
 * on, 2 off, 3 turning on, 4 turning off). setChecked and animateSwitch move it to a transitional
 * value and start one shared ValueAnimator. Its update listener grows onRect or offRect and moves
 * the thumb, and its end or cancel listener settles status back to 1 or 2. calculateLayout, run
 * from onSizeChanged and after non-animated changes, derives every size and position from the view
 * size minus padding, so onDraw only reads precomputed fields.
 */
package com.hikvision.hikconnect.sdk.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import com.hikvision.hikconnect.sdk.R
import com.hikvision.hikconnect.sdk.util.LogUtil

/**
 * Colours, label texts, text size and colour, and border width come from the HikSwitchButton
 * styleable attributes, and the switch starts off (status 2).
 */
class HikSwitchButton @SuppressLint("Recycle") @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {

        // 绿色
        private val DEFAULT_ON_COLOR = Color.parseColor("#4dd865")

        // 灰色
        private val DEFAULT_OFF_COLOR = Color.parseColor("#bbbbbb")

        /**
         * Recomputes geometry from the current measured size, used after a state change without
         * animation or a cancelled one.
         */
        private fun HikSwitchButton.updateLayout() {
            // Before measurement both sizes are 0, so the derived geometry stays degenerate until
            // onSizeChanged recomputes it with real sizes.
            calculateLayout(measuredWidth, measuredHeight)
        }

        @JvmStatic
        fun HikSwitchButton.setCheckedNoAnimation(open: Boolean) {
            // @JvmStatic lets Java call this as a static taking the button. Status jumps straight
            // to 1 or 2 and the thumb is placed at its resting end.
            setChecked(open, false)
        }
    }

    /**
     * Shared by the track, the transition overlay and the thumb, so onDraw sets its colour before
     * each shape.
     */
    lateinit var paint: Paint
    lateinit var textPaint: Paint


    // 关闭背景
    private var offColor: Int = DEFAULT_OFF_COLOR

    // 开启背景
    private var onColor: Int = DEFAULT_ON_COLOR

    // HikSwitchButton 外层矩形
    private var trackRect = RectF()

    // HikSwitchButton 开启背景矩形
    private var onRect = RectF()

    // HikSwitchButton 关闭背景矩形
    private var offRect = RectF()

    // HikSwitchButton On text
    private var onText: String? = null

    // HikSwitchButton Off text
    private var offText: String? = null

    // text baseline
    private var textBaseline = 0f

    /**
     * on text position X
     */
    private var onTextX = 0f

    /**
     * off text position X
     */
    private var offTextX = 0f

    /**
     * Content width inside horizontal padding, set by calculateLayout.
     */
    private var trackWidth = 0

    /**
     * Content height inside vertical padding. Half of it is the corner radius for every pill
     * shape, and it is also the width of the collapsed overlay at the start of an animation.
     */
    private var trackHeight = 0

    private var placeholderColor = Color.WHITE

    /**
     * 边框宽度
     */
    private var borderWidth: Int = 4

    /**
     * The animator's update listener owns x while status is 3 or 4, and calculateLayout owns it in
     * resting states. y is always the vertical middle of the view.
     */
    private var thumbCenter = PointF()

    /**
     * Thumb半径
     */
    private var thumbRadius: Int = 20

    /**
     * 控件状态：1 开启，2 关闭，3 正在开启，4 正在关闭
     */
    var status = 2

    /**
     * Eased progress from 0 to 1 reported by the animator, used only within the update listener.
     */
    private var animatedFraction = 0F

    private var textSize = 20F

    private var textColor = Color.WHITE

    /**
     * One animator serves both directions; `status` tells the listener which rectangle to grow.
     */
    private var animator: ValueAnimator? = null

    init {
        val a = context?.obtainStyledAttributes(attrs, R.styleable.HikSwitchButton)
        // If context is null, `a` is null and the elvis throws, so the view can't be built without
        // a context. The default of 20 is in pixels.
        textSize = a?.getDimensionPixelSize(
            R.styleable.HikSwitchButton_hikSwitchBtnTextSize,
            20
        )?.toFloat() ?: throw NullPointerException()
        textColor = a.getColor(R.styleable.HikSwitchButton_hikSwitchBtnTextColor, Color.WHITE)
        onText = a.getString(R.styleable.HikSwitchButton_hikSwitchBtnTextOn)
        offText = a.getString(R.styleable.HikSwitchButton_hikSwitchBtnTextOff)
        onColor = a.getColor(R.styleable.HikSwitchButton_hikSwitchBtnOnColor, DEFAULT_ON_COLOR)
        offColor = a.getColor(R.styleable.HikSwitchButton_hikSwitchBtnOffColor, DEFAULT_OFF_COLOR)
        // Default border of 4 pixels; it insets the thumb from the track edge.
        borderWidth = a.getDimensionPixelOffset(R.styleable.HikSwitchButton_hikSwitchBtnBorderWidth, 4)
        a.recycle()
        paint = Paint()
        paint.isAntiAlias = true
        textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.color = textColor
        textPaint.textSize = textSize
        // With CENTER alignment, onTextX and offTextX give the horizontal centre of each label.
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.style = Paint.Style.FILL
        textPaint.typeface = Typeface.DEFAULT_BOLD
        if (animator == null) {
            initAnimator()
        }
    }

    private fun initAnimator() {
        // Runs from 0 to 1 over 200 ms with ease-in-out.
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.duration = 200
        animator?.interpolator = AccelerateDecelerateInterpolator()
        animator?.addUpdateListener {
            animatedFraction = it.animatedValue as Float
            LogUtil.debug("HikSwitchButton", "animateValue:$animatedFraction")
            if (status == 3) {
                onRect.left = paddingLeft.toFloat()
                onRect.top = paddingTop.toFloat()
                // The on-colour pill grows rightward from a circle-sized shape at the left. With
                // width 120, no padding and trackHeight 40, right = 40 + 80*f, and the thumb
                // follows 4+16 px inside that edge, e.g. x = 60 at f = 0.5.
                onRect.right = paddingLeft + trackHeight.toFloat() + (measuredWidth - paddingLeft - paddingRight - trackHeight) * animatedFraction
                onRect.bottom = (measuredHeight - paddingBottom).toFloat()
                thumbCenter.x = onRect.right - borderWidth - thumbRadius
                LogUtil.debug("HikSwitchButton", "onPathRoundRect:$onRect")
            } else if (status == 4) {
                // Mirror of the opening case: the off-colour pill's left edge moves from the right
                // end (80 in the same example) to paddingLeft, and the thumb follows it leftward.
                offRect.left = paddingLeft + (measuredWidth - paddingLeft - paddingRight - trackHeight) * (1 - animatedFraction)
                offRect.right = (measuredWidth - paddingRight).toFloat()
                offRect.top = paddingTop.toFloat()
                offRect.bottom = (measuredHeight - paddingBottom).toFloat()
                thumbCenter.x = offRect.left + borderWidth + thumbRadius
                LogUtil.debug("HikSwitchButton", "onPathRoundRect:$offRect")
            }
            // postInvalidate only schedules a redraw, so onDraw picks up the updated rectangles on
            // the next frame.
            postInvalidate()
        }

        animator?.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator?) {

            }

            // At f = 1 the thumb already sits at the resting position calculateLayout would give,
            // so no relayout is needed here. For example, when opening, right = w - paddingRight,
            // so x = w - paddingRight - borderWidth - thumbRadius.
            override fun onAnimationEnd(animation: Animator?) {
                if (status == 4) {
                    status = 2
                    invalidate()
                } else if (status == 3) {
                    status = 1
                    invalidate()
                }
            }

            // A cancel can stop short of f = 1, so after settling status the layout is recomputed
            // to snap the thumb to its resting end. ValueAnimator.cancel also calls onAnimationEnd
            // afterwards, and by then status is already 1 or 2, so that call changes nothing.
            override fun onAnimationCancel(animation: Animator?) {
                if (status == 4) {
                    status = 2
                    invalidate()
                } else if (status == 3) {
                    status = 1
                    invalidate()
                }
                updateLayout()
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
    }

    /**
     * Acts only from the resting state opposite the target. Calls asking for the current state, or
     * made mid-animation (status 3 or 4), are ignored.
     */
    fun animateSwitch(checked: Boolean) {
        if (status == 2 && checked) {
            status = 3
            // The animator may have been dropped in onDetachedFromWindow, so it is rebuilt lazily
            // here.
            if (animator == null) {
                initAnimator()
            }
            animator?.start()
        } else if (status == 1 && !checked) {
            status = 4
            if (animator == null) {
                initAnimator()
            }
            animator?.start()
        }
    }

    fun setChecked(checked: Boolean, animation: Boolean) {
        if (animation) {
            animateSwitch(checked)
        } else {
            // Status must be set before updateLayout, because calculateLayout reads it to choose
            // the thumb's resting end.
            status = if (checked) 1 else 2
            updateLayout()
            invalidate()
        }
    }

    fun isChecked(): Boolean {
        // Both transitional states report false, including 4 (turning off from on).
        return status == 1
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        LogUtil.debug("HikSwitchButton", "onSizeChanged")
        calculateLayout(w, h)
        invalidate()
    }

    private fun calculateLayout(w: Int, h: Int) {
        val metrics = textPaint.fontMetrics
        // The label's glyph box is centred vertically by subtracting the average of top (negative)
        // and bottom. With h = 40, top = -20 and bottom = 5, baseline = 20 + 10 - 2.5 = 27.5.
        textBaseline = (h / 2).toFloat() - metrics.top / 2 - metrics.bottom / 2
        trackWidth = w - paddingLeft - paddingRight
        trackHeight = h - paddingTop - paddingBottom
        // The on label is centred in the space left of a right-side thumb, and the off label in
        // the space right of a left-side thumb. With trackWidth 120, trackHeight 40 and no
        // padding, they sit at 40 and 80, using integer division.
        onTextX = (paddingLeft + (trackWidth - trackHeight) / 2).toFloat()
        offTextX = (paddingLeft + (trackWidth + trackHeight) / 2).toFloat()
        // This only logs when the width is under three heights; layout continues regardless.
        if (trackHeight * 3 > trackWidth) {
            LogUtil.error("HikSwitchButton", "height is too small !!!")
        }
        // The thumb is inset from the track by borderWidth, e.g. 40 / 2 - 4 = 16.
        thumbRadius = trackHeight / 2 - borderWidth

        createTrackRect(trackWidth, trackHeight)
        // In states 3 and 4, x is left as the animator set it.
        if (status == 1) {
            thumbCenter.x = w - paddingRight - borderWidth - thumbRadius.toFloat()
        } else if (status == 2) {
            thumbCenter.x = paddingLeft + borderWidth + thumbRadius.toFloat()
        }
        thumbCenter.y = (h / 2).toFloat()
    }

    private fun createTrackRect(width: Int, height: Int) {
        // A new RectF is created on each layout, spanning the full padded content area.
        trackRect = RectF(paddingLeft.toFloat(), paddingTop.toFloat(), (paddingLeft + width).toFloat(), (paddingTop + height).toFloat())
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // While turning off, the base stays on-coloured and the growing offRect covers it. While
        // turning on, the reverse happens.
        if (status == 1 || status == 4) {
            paint.color = onColor
        } else {
            paint.color = offColor
        }
        // A corner radius of half the height gives the track semicircular ends.
        canvas?.drawRoundRect(trackRect, (trackHeight / 2).toFloat(), (trackHeight / 2).toFloat(), paint)

        if (status == 3) {
            if (status == 3) {
                paint.color = onColor
                canvas?.drawRoundRect(onRect, (trackHeight / 2).toFloat(), (trackHeight / 2).toFloat(), paint)
            }
        } else if (status == 4) {
            if (status == 4) {
                paint.color = offColor
                canvas?.drawRoundRect(offRect, (trackHeight / 2).toFloat(), (trackHeight / 2).toFloat(), paint)
            }
        }

        //draw text
        if (status == 1 && !onText.isNullOrBlank()) {
            // Labels are drawn only in resting states, so they are hidden throughout an animation.
            canvas?.drawText(onText!!, onTextX, textBaseline, textPaint)
        } else if (status == 2 && !offText.isNullOrBlank()) {
            canvas?.drawText(offText!!, offTextX, textBaseline, textPaint)
        }

        //draw thumb circle
        paint.color = Color.WHITE
        // The thumb is drawn last so it sits above the track, the overlay and the label.
        canvas?.drawCircle(thumbCenter.x, thumbCenter.y, thumbRadius.toFloat(), paint)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.let {
            if (it.isRunning) {
                // Cancelling runs the cancel listener, which settles status. The animator is then
                // dropped and rebuilt on the next animateSwitch.
                it.cancel()
                animator = null
            }
        }
    }
}
