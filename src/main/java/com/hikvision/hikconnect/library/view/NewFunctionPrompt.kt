/*
 * Shows a popup with a text prompt and an arrow, placed below an anchor view. The Builder carries
 * the context, the host fragment and the text. Construction inflates the layout against the host's
 * view and fills in the text. The popup can be shown only through showWithOffset, which centres
 * the window under the anchor and moves the arrow to line up with the anchor's centre. The
 * inherited show methods all throw.
 */
package com.hikvision.hikconnect.library.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlinx.android.extensions.LayoutContainer

class NewFunctionPrompt private constructor(builder: Builder) : PopupWindow(builder.context), LayoutContainer {
    private val context: Context

    private val parentView: ViewGroup

    override val containerView: View?
        get() = contentView

    /**
     * Arrow width in pixels, taken from 12 dp. showWithOffset subtracts half of it so the arrow's
     * centre, not its left edge, meets the anchor's centre.
     */
    private val indicatorWidth: Int

    /**
     * Only the constructor that takes a fragment is public. Set text before build(), because it is
     * copied into the TextView during construction.
     */
    class Builder {
        val context: Context
        internal var activity: FragmentActivity? = null
        internal var fragment: Fragment? = null
        var text: CharSequence? = null

        private constructor(context: Context) {
            this.context = context
        }

        constructor(context: Context, fragment: Fragment) : this(context) {
            this.fragment = fragment
        }

        fun build(): NewFunctionPrompt = NewFunctionPrompt(this)

    }

    /**
     * Each inherited show method throws, so every display goes through showWithOffset and the
     * arrow is always positioned.
     */
    override fun showAsDropDown(anchor: View?) {
        throw UnsupportedOperationException("use show()")
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        throw UnsupportedOperationException("use show()")
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        throw UnsupportedOperationException("use show()")
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        throw UnsupportedOperationException("use show()")
    }

    /**
     * The anchor must already be measured, since its measured width gives its centre. xoff shifts
     * the window sideways, and yoff moves it down from the anchor's bottom edge.
     */
    @JvmOverloads
    fun showWithOffset(anchor: View, xoff: Int = 0, yoff: Int = 0) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Measuring with 0 specs (UNSPECIFIED) gives the popup's wrap-content width before it has
        // been shown.
        contentView.measure(0, 0)
        val centerX = location[0] + anchor.measuredWidth / 2
        val x = centerX - contentView.measuredWidth / 2
        // Only the top arrow is shown, because the popup always sits below the anchor.
        val indicatorBottom = contentView.findViewById<ImageView>(R.id.indicator_bottom)
        indicatorBottom.visibility = View.GONE
        val indicatorTop = contentView.findViewById<ImageView>(R.id.indicator_top)
        indicatorTop.visibility = View.VISIBLE
        val y = location[1] + anchor.measuredHeight + yoff
        // keep the arrow pointing at the anchor's horizontal center
        val indicatorMargin =
            location[0] + anchor.measuredWidth / 2 - indicatorWidth / 2 - Math.max(x + xoff, 0)
        // Example: anchor at x=100 with width 80, popup width 200, density 2 (arrow 24 px), xoff
        // 0. Then x = 140 - 100 = 40 and the margin is 140 - 12 - 40 = 88, which puts the arrow
        // centre at 40 + 88 + 12 = 140. A negative x + xoff counts as 0 in the margin. Both arrows
        // get the same margin.
        val indicatorTopMargin =
            contentView.findViewById<ImageView>(R.id.indicator_top).layoutParams as MarginLayoutParams
        indicatorTopMargin.leftMargin = indicatorMargin
        val indicatorBottomMargin =
            contentView.findViewById<ImageView>(R.id.indicator_bottom).layoutParams as MarginLayoutParams
        indicatorBottomMargin.leftMargin = indicatorMargin
        // This calls super because this class's own showAtLocation throws.
        super.showAtLocation(anchor, Gravity.NO_GRAVITY, x + xoff, y)
    }

    init {
        context = builder.context
        // When no activity is set, the fragment must already have created its view, or the cast
        // fails.
        parentView = if (builder.activity != null) builder.activity!!.window.decorView as ViewGroup else builder.fragment!!.view as ViewGroup
        // Converts 12 dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating.
        indicatorWidth = (12 * context.resources.displayMetrics.density + 0.5f).toInt()
        // An empty background drawable, together with isOutsideTouchable, lets a touch outside the
        // popup dismiss it.
        setBackgroundDrawable(BitmapDrawable())
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        // Passing parentView with attachToRoot false resolves the root's layout params without
        // adding the view to that parent.
        contentView = LayoutInflater.from(context).inflate(R.layout.new_function_prompt_layout, parentView, false)
        val textView = contentView.findViewById<TextView>(R.id.prompt_text)
        textView.text = builder.text
    }
}
