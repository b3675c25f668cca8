/*
 * Declares what a verification presenter needs from its dialog: a context and fragment managers to
 * host further UI, plus hooks to close the dialog or show a device-locked message.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.main

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.hikvision.hikconnect.axiom2.base.BaseContract

class VerifyContract {
    interface View : BaseContract.View {
        fun getNonNullContext(): Context
        fun getActivityFragmentManager(): FragmentManager
        fun getActivity(): FragmentActivity?
        fun closeDialog()
        fun showDeviceLockedDialog()
    }

    interface Presenter : BaseContract.Presenter
}
