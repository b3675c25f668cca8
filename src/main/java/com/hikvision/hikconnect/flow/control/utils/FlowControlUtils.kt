package com.hikvision.hikconnect.flow.control.utils

import android.app.Activity
import android.app.Application
import androidx.appcompat.app.AlertDialog
import com.hikvision.hikconnect.flow.control.R

/**
 * Adapt to the width of 640 screens
 */
fun applyScreenDensity(activity: Activity, application: Application) {
    // Treats the longer side as the width, so the result is the same in portrait and landscape.
    val dm = application.resources.displayMetrics
    val baseWidth = 640
    val width = if (dm.heightPixels > dm.widthPixels) dm.heightPixels else dm.widthPixels
    // Float division, so density keeps its fraction: a 1920 px long side gives 3 and densityDpi
    // 480.
    val density = width.toFloat() / baseWidth
    activity.resources.displayMetrics.run {
        this.density = density.toFloat()
        this.scaledDensity = density.toFloat()
        this.densityDpi = (160 * density).toInt()
    }
}

/**
 * Copy the density from application to activity
 */
fun copyDensity(activity: Activity, application: Application) {
    // Undoes applyScreenDensity by putting the application's unmodified metrics back on the
    // activity.
    val applicationMetrics = application.resources.displayMetrics
    val activityDisplayMetrics = activity.resources.displayMetrics
    activityDisplayMetrics.run {
        this.density = applicationMetrics.density
        this.scaledDensity = applicationMetrics.scaledDensity
        this.densityDpi = applicationMetrics.densityDpi
    }
}

/**
 * Show the dialog who tell the user the flow control package has been disabled.
 */
fun showPassengerFlowDisabledDialog(activity: Activity): AlertDialog =
    AlertDialog.Builder(activity)
        .setTitle(R.string.passenger_flow_disabled_title)
        .setMessage(R.string.flow_c_group_disable)
        .setPositiveButton(R.string.i_know) { _, _ -> activity.finish() }
        .setCancelable(false)
        .show()
