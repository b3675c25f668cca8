/*
 * On any click, asks the activity's presenter, if one exists, to set work mode for deviceId.
 */
package com.hikvision.hikconnect.axiom2.external

import android.view.View

internal class ExternalDeviceHeaderClickListener constructor(private val mActivity: ExternalDeviceActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        mActivity.presenter?.setWorkMode(mActivity.deviceId)

    }

}
