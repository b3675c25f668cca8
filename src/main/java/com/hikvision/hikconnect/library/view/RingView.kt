/*
 * Draws a filled circle at the view's centre that grows by stepRadius every 500 ms on a background
 * thread and fades as it grows. Once the next step would pass half the smaller side, it restarts
 * from minRadius plus stepRadius. Setting the view VISIBLE starts the thread when it is stopped,
 * and any other visibility or detaching stops it and clears the circle. The background thread and
 * the UI thread share currentRadius, paint and stopped, and the background thread redraws through
 * postInvalidate.
 */
package com.hikvision.hikconnect.library.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.annotation.MainThread
import kotlin.math.min

class RingView(context: Context, attrs: AttributeSet?) : View(context, attrs), Runnable {
    /**
     * Paint.setColor also takes the colour's alpha, so a new colour overrides the fade until the
     * next step.
     */
    var baseColor: Int = 0
        set(value) {
            field = value
            paint.color = value
        }
    private val paint = Paint()
    var minRadius: Float = 0f
    var stepRadius: Float = 0f
    private var currentRadius: Float = 0f
    /**
     * This starts true so that the first VISIBLE call starts a thread. Later VISIBLE calls start
     * no second thread while this is false.
     */
    private var stopped = true
    private var thread: Thread? = null

    constructor(context: Context) : this(context, null)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingView)
        baseColor = typedArray.getColor(R.styleable.RingView_baseColor, Color.TRANSPARENT)
        minRadius = typedArray.getDimension(R.styleable.RingView_minRadius, 0f)
        stepRadius = typedArray.getDimension(R.styleable.RingView_stepRadius, 0f)
        typedArray.recycle()

        paint.isAntiAlias = true
        // The paint stays fully transparent until a measure pass or a step sets the fading alpha.
        paint.alpha = 0
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val maxRadius = min(width / 2, height / 2).toFloat()
        // Uses the same alpha formula as run(), recomputed once the size is known.
        val alpha = (maxRadius - currentRadius + stepRadius) * 255 / maxRadius
        paint.alpha = alpha.toInt()
    }

    override fun onDraw(canvas: Canvas) {
        // A radius of 0, which resetRing sets, draws nothing.
        if (currentRadius > 0) {
            val cx = width / 2
            val cy = height / 2
            canvas.drawCircle(cx.toFloat(), cy.toFloat(), currentRadius, paint)
        }
        super.onDraw(canvas)
    }
    @MainThread
    private fun resetRing(){
        // Setting stopped and interrupting the thread wake it and end its loop, so a thread still
        // asleep cannot run on beside the next one.
        stopped = true
        thread?.interrupt()
        currentRadius = 0f
        postInvalidate()
    }


    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            if (stopped) {
                stopped = false
                // Starts one step above minRadius, the same value run() wraps back to.
                currentRadius = minRadius + stepRadius
                postInvalidate()
                val thread = Thread(this)
                this.thread = thread
                thread.start()
            }
        } else {
            resetRing()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        resetRing()
    }

    override fun run() {
        // A stepRadius of 0 or less ends the thread at once, which leaves the circle at its
        // starting radius.
        while (!stopped && stepRadius > 0) {
            if (Thread.currentThread().isInterrupted) {
                break
            }

            try {
                Thread.sleep(500)
            } catch (e: Exception) {
                // Setting the flag again makes the check at the top of the loop end the thread
                // after this pass.
                Thread.currentThread().interrupt()
            }

            // Example: a 200x100 view gives maxRadius 50. With minRadius 0 and stepRadius 10, the
            // radius goes 10, 20 … 50 with alpha (50 - r + 10) * 255 / 50 = 255, 204, 153, 102,
            // 51. The next step would give 60, which is over 50, so it wraps back to 10.
            val maxRadius = min(width / 2, height / 2)
            if (currentRadius + stepRadius <= maxRadius) {
                currentRadius += stepRadius
            } else {
                currentRadius = minRadius + stepRadius
            }
            val alpha = ((maxRadius - currentRadius + stepRadius) * 255 / maxRadius).toInt()
            Log.d(TAG, "currentRadius:$currentRadius, alpha:$alpha, maxRadius:$maxRadius")
            paint.alpha = alpha
            postInvalidate()
        }
    }

    companion object {
        private val TAG = RingView::class.simpleName
    }
}
