package com.hikvision.hikconnect.sdk.util

import android.view.View

/**
 * True when the view exists and is shown.
 */
fun View?.isVisible(): Boolean = this != null && visibility == View.VISIBLE

/**
 * True when there is no view, or it is gone (takes no room).
 */
fun View?.isGone(): Boolean = this == null || visibility == View.GONE
