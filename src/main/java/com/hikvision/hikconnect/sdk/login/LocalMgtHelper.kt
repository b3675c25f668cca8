/*
 * Holds fixed integer size values and shows or hides a view by permission bits. The view is
 * VISIBLE when localPermission and requirePermission share a set bit, and GONE otherwise.
 */
package com.hikvision.hikconnect.sdk.login

import android.view.View

object LocalMgtHelper {

    private const val padding: Int = 8
    private const val margin: Int = 8
    private const val iconSize: Int = 8
    private const val textSizeLarge: Int = 15
    @JvmStatic
    val textSizeMedium: Int = 12
    @JvmStatic
    val textSizeSmall: Int = 12
    @JvmStatic
    val lineSpacing: Int = 12
    @JvmStatic
    val textWeight: Int = 3
    @JvmStatic
    val defaultTextSize: Int = textSizeLarge

    @JvmStatic
    fun setVisibilityByFlag(localPermission: Int, view: View, requirePermission: Int) {
        // For example, 5 and 4 gives 4, so the view is visible; 1 and 4 gives 0, so it is gone.
        if ((localPermission and requirePermission) > 0) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }
}
