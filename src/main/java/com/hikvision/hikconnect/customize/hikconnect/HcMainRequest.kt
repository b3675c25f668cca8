/*
 * Switches to the main tab only when ActivityStack already holds a main activity, returning 3;
 * otherwise it does nothing and returns 2.
 */
package com.hikvision.hikconnect.customize.hikconnect

import android.app.Activity
import android.content.Context
import com.hikvision.hikconnect.customize.UriRequest
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.util.ActivityUtils

internal class HcMainRequest : UriRequest() {

    override fun processRequest(context: Context): Int {
        return if (ActivityStack.getInstance().mainActivity != null) {
            // The context must be an Activity here, or the cast throws ClassCastException.
            ActivityUtils.openMainTab(context as Activity, true)
            3
        } else {
            2
        }
    }

}
