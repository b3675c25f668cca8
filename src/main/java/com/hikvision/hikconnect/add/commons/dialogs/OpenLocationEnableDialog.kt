/*
 * Shows a location-services prompt as a dialog fragment. The positive button opens the system
 * location settings. The negative button dismisses the dialog and, when forceClose is set, also
 * finishes the host activity.
 */
package com.hikvision.hikconnect.add.commons.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.hikvision.hikconnect.add.R

class OpenLocationEnableDialog : DialogFragment() {

    /**
     * Defaults to true and is read from the arguments in onCreate, so a missing bundle or key
     * still finishes the activity on decline.
     */
    private var forceClose = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        forceClose = arguments?.getBoolean(KEY_FORCE_CLOSE, true) ?: true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialog = AlertDialog.Builder(context)
            .setMessage(R.string.open_location_provide_enable_tips)
            .setNegativeButton(R.string.hc_public_permission_not_yet, object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    dismissAllowingStateLoss()
                    if (forceClose) {
                        activity?.finish()
                    }
                }
            })
            .setPositiveButton(R.string.hc_public_on, object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    dismissAllowingStateLoss()
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    activity?.startActivity(intent)
                }
            })
            .setCancelable(true)
            .create()
        // The back button can cancel the dialog, but a tap outside it cannot.
        alertDialog.setCanceledOnTouchOutside(false)
        return alertDialog
    }

    companion object {
        private const val KEY_FORCE_CLOSE = "key_force_close"
        fun show2(fragmentManager: FragmentManager, tag: String?) {
            // A DialogFragment already registered under the tag is reused and its dialog shown
            // again, so repeated calls do not add a second instance.
            var dialog = fragmentManager.findFragmentByTag(tag) as? DialogFragment
            if (dialog == null) {
                dialog = OpenLocationEnableDialog()
                val bundle = Bundle()
                // Always passes true, so dialogs created here finish the activity when the user
                // declines.
                bundle.putBoolean(KEY_FORCE_CLOSE, true)
                dialog.arguments = bundle
                dialog.show(fragmentManager, tag)
            } else {
                dialog.dialog?.show()
            }
        }
    }
}
