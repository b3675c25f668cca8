/*
 * Base for the reset-instruction fragments. It holds the device type, the add-flow flag and the
 * delegate that the host sets, and performReset calls the delegate, doing nothing when none is
 * set.
 */
package com.hikvision.hikconnect.add.reset

import android.view.View

import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType

open class HowToResetFragment : BaseFragment() {
    var isAddFlow: Boolean? = false
    var deviceType: AddDeviceType? = null
    var delegate: ResetCompleteDelegate? = null
    fun performReset() {
        delegate?.onResetComplete()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
