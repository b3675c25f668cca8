/*
 * A FrameLayout that implements Checkable, so its drawable state carries state_checked while
 * checked and state-list drawables on it can follow that state.
 */
package com.hikvision.hikconnect.axiom2.widget.tag

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout

class TagView(context: Context) : FrameLayout(context), Checkable {

    private var checked = false

    companion object {
        private val CHECKED_STATE = intArrayOf(android.R.attr.state_checked)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so mergeDrawableStates has room to append the checked state
        // without overflowing the array.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) View.mergeDrawableStates(drawableState, CHECKED_STATE)
        return drawableState
    }

    override fun setChecked(check: Boolean) {
        // The drawable state is refreshed only on a real change, so setting the same value twice
        // does no redraw work.
        if (checked != check) {
            checked = check
            refreshDrawableState()
        }
    }

    /**
     * Expects the tag content to be the first child; with no child added, the null from getChildAt
     * fails the non-null return type.
     */
    fun getTagView(): View = getChildAt(0)

    override fun toggle() {
        // Goes through setChecked, so toggling also refreshes the drawable state.
        isChecked = !checked
    }


}
