/*
 * Draws a progress ring: a full background circle with an arc over it, running clockwise from the
 * top. Colors, stroke width, progress and max come from XML attributes read at construction, and
 * setProgress caps the value at max and redraws.
 */
package com.hikvision.hikconnect.axiom2.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.util.Utils

class RingProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): View(context, attrs, defStyleAttr){
    private val backgroundPaint: Paint
    private val progressPaint: Paint
    private val arcBounds = RectF()
    private val ringWidth: Float

    private var progress: Int
    private var max: Int

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgress)

        val backgroundColor = typedArray.getColor(R.styleable.RingProgress_backgroundColor,
                context.resources.getColor(R.color.common_line))
        val progressColor = typedArray.getColor(R.styleable.RingProgress_progressColor,
                context.resources.getColor(R.color.c1))
        ringWidth = typedArray.getDimension(R.styleable.RingProgress_ringWidth, Utils.dp2px(context, 10f).toFloat())

        backgroundPaint = Paint()
        backgroundPaint.color = backgroundColor
        backgroundPaint.isAntiAlias = true
        backgroundPaint.strokeWidth = ringWidth
        backgroundPaint.style = Paint.Style.STROKE

        progressPaint = Paint()
        progressPaint.color = progressColor
        progressPaint.strokeWidth = ringWidth
        progressPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.STROKE

        progress = typedArray.getInt(R.styleable.RingProgress_progress, 0)
        max = typedArray.getInt(R.styleable.RingProgress_max, 100)

        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Both center coordinates come from width alone, so the ring fits a view whose height is
        // at least its width.
        val center = width / 2f
        // The radius is inset by half the stroke so the stroke's outer edge meets the view edge;
        // for example, width 200 with ring 20 gives center 100 and radius 90.
        val radio = center - ringWidth / 2f
        canvas.drawCircle(center, center, radio, backgroundPaint)

        arcBounds.top = center - radio
        arcBounds.left = center - radio
        arcBounds.bottom = center + radio
        arcBounds.right = center + radio
        // The 1f forces float division, and the sweep starts at -90 degrees (the top), so progress
        // 25 of max 100 sweeps 90 degrees.
        canvas.drawArc(arcBounds, -90f, 1f * progress / max * 360f, false, progressPaint)
    }

    fun setProgress(progress: Int) {
        // Only values above max are capped; setMax neither re-caps nor redraws, so set max before
        // progress.
        this.progress = if(progress > max) max else progress
        invalidate()
    }

    fun setMax(max: Int) {
        this.max = max
    }
}
