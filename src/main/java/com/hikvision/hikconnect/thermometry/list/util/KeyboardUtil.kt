/*
 * Both helpers get the InputMethodManager from the view's context and do nothing when that service
 * is missing.
 */
package com.hikvision.hikconnect.thermometry.list.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard for an input view.
 */
object KeyboardUtil {

    @JvmStatic
    fun showKeyboard(view: View) {
        // showSoftInput acts on the focused view, so focus is requested first.
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        // Hiding needs only the view's window token, not focus.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
