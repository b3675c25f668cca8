package com.hikvision.ys.pub.utils

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager

/** The string extra, or "" when it is missing. */
fun Intent.getNonNullStringExtra(key: String): String = getStringExtra(key) ?: ""

/** The string extra, or null when it is missing. */
fun Intent.getStringExtraOrNull(key: String): String? = getStringExtra(key)

/** The string extra, or defaultValue when it is missing. */
fun Intent.getStringExtraOrDefault(key: String, defaultValue: String): String = getStringExtra(key) ?: defaultValue

/** Closes the soft keyboard that view brought up. */
fun hideSoftInput(context: Context, view: View) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}
