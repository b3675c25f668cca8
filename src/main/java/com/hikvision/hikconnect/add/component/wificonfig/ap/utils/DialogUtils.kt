/*
 * Builds the non-cancelable AlertDialogs used during AP-mode Wi-Fi setup, each from string
 * resources and the owning Activity. Buttons that need app logic take caller-supplied listeners,
 * while buttons that only close the dialog dismiss it inline. Because every dialog has
 * setCancelable(false), back presses and outside taps do nothing, so a button is the only way to
 * leave it. All factories except showCannotConnectDialog return the dialog unshown, leaving the
 * caller to decide when to show it and to keep the reference.
 */
package com.hikvision.hikconnect.add.component.wificonfig.ap.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.hikvision.hikconnect.add.component.R

object DialogUtils {
    /**
     * Both buttons go to the caller's listeners: the positive one leads to Wi-Fi settings and the
     * negative one cancels.
     */
    fun createOpenWifiDialog(
        context: Activity,
        setWifiListener: DialogInterface.OnClickListener,
        cancelListener: DialogInterface.OnClickListener
    ): AlertDialog {
        return AlertDialog.Builder(context)
            .setMessage(R.string.hc_add_please_open_wifi)
            .setPositiveButton(R.string.hc_add_go_to_set_wifi, setWifiListener)
            .setNegativeButton(R.string.hc_public_cancel, cancelListener)
            .setCancelable(false)
            .create()
    }

    fun createConnectRouterWifiDialog(context: Activity): AlertDialog {
        return AlertDialog.Builder(context)
            .setMessage(R.string.hc_public_net_repair_connect_wifi_tips)
            .setPositiveButton(
                R.string.hc_public_confirm
            ) { dialog, _ -> dialog.dismiss() }
            .setCancelable(false)
            .create()
    }

    fun createNotSupport5GWifiDialog(context: Activity): AlertDialog {
        return AlertDialog.Builder(context)
            .setMessage(R.string.hc_add_wifi_not_support_5G_tip)
            .setPositiveButton(
                R.string.hc_public_confirm
            ) { dialog, _ -> dialog.dismiss() }
            .setCancelable(false)
            .create()
    }

    /**
     * Unlike the other factories, this one shows the dialog at once and returns nothing, so the
     * caller holds no reference to dismiss it later.
     */
    fun showCannotConnectDialog(context: Activity, resetListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(context)
            .setMessage(R.string.hc_add_can_not_connect_reset_device)
            .setPositiveButton(R.string.hc_add_reset_device, resetListener)
            .setNegativeButton(
                R.string.hc_public_cancel
            ) { dialog, _ -> dialog.dismiss() }
            .setCancelable(false)
            .create().show()
    }

    /**
     * Cancel sits on the positive slot and manual setup on the negative slot, so the listeners map
     * in that order: cancelListener first, switchManualListener second.
     */
    fun createSwitchWifiErrorDialog(
        context: Activity,
        cancelListener: DialogInterface.OnClickListener,
        switchManualListener: DialogInterface.OnClickListener
    ): AlertDialog {
        // The string is resolved up front and passed as plain text; no format arguments are
        // applied.
        val hintResetFormat = context.getString(R.string.hc_add_ap_switch_wifi_error)
        return AlertDialog.Builder(context)
            .setMessage(hintResetFormat)
            .setPositiveButton(R.string.hc_public_cancel, cancelListener)
            .setNegativeButton(R.string.hc_add_ap_set_manual, switchManualListener)
            .setCancelable(false)
            .create()
    }

    fun createQuitInputVerifyDialog(
        context: Activity,
        continueListener: DialogInterface.OnClickListener,
        quiteListener: DialogInterface.OnClickListener
    ): AlertDialog {
        val hintResetFormat =
            context.getString(R.string.hc_add_ap_ask_quit_input_verify_and_add)
        return AlertDialog.Builder(context)
            .setMessage(hintResetFormat)
            .setPositiveButton(R.string.hc_add_ap_continue_add, continueListener)
            .setNegativeButton(R.string.hc_add_ap_give_up, quiteListener)
            .setCancelable(false)
            .create()
    }

    /**
     * Only Retry reaches the caller; Cancel just dismisses the dialog, so the caller gets no
     * callback for it.
     */
    fun createActivateFailedDialog(
        context: Activity,
        clickListener: DialogInterface.OnClickListener
    ): AlertDialog {
        return AlertDialog.Builder(context)
            .setMessage(R.string.hc_add_activate_device_alert_tips)
            .setPositiveButton(R.string.hc_public_retry, clickListener)
            .setNegativeButton(
                R.string.hc_public_cancel
            ) { dialog, _ -> dialog.dismiss() }
            .setCancelable(false)
            .create()
    }
}
