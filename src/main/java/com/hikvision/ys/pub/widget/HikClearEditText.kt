/*
 * An edit text whose end drawable is read once from the layout at construction and is shown only
 * while the field holds text. A text watcher reapplies the drawables after every change. Touch
 * handling clears the text when a finger lifts over that drawable's area.
 */
package com.hikvision.ys.pub.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/**
 * A text field that shows its end drawable (if any) only while it holds text; tapping that drawable
 * clears the text.
 */
class HikClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Captured before the first update can hide it; every later update puts back this same
     * drawable.
     */
    private val clearDrawable = compoundDrawablesRelative[2]

    init {
        updateClearIcon()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateClearIcon()
        })
    }

    private fun updateClearIcon() {
        val d = compoundDrawablesRelative
        // The start, top and bottom drawables stay as they are; only the end slot toggles.
        setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], if (text.isNullOrEmpty()) null else clearDrawable, d[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawablesRelative[2]
        // The end side is the left edge under a right-to-left layout. For example, with width 300,
        // paddingRight 10 and an icon width of 24, a lift at x >= 266 clears the field. Nothing
        // happens while the field is empty, because the icon is hidden then.
        if (icon != null && event.action == MotionEvent.ACTION_UP &&
            (if (layoutDirection == View.LAYOUT_DIRECTION_RTL) event.x <= paddingLeft + icon.intrinsicWidth
            else event.x >= width - paddingRight - icon.intrinsicWidth)) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
