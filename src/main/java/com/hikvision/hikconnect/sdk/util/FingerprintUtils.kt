/*
 * Drives fingerprint login prompts: start and stop hand off to FingerprintHelper, and
 * SimpleCallback is the default FingerprintHelper.Callback, showing a waiting dialog, updating its
 * text on help or failure and tearing it down on success, error or cancel. When no fingerprint is
 * enrolled, a separate dialog appears whose positive button depends on flag: 1 leads to the
 * account home screen, while 2 or 3 lead to the system Settings screen. The dialog and its text
 * view are state shared across the callback methods of one SimpleCallback instance.
 */
package com.hikvision.hikconnect.sdk.util

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Vibrator
import android.provider.Settings
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.hardware.fingerprint.FingerprintManagerCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.sdk.R
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService
import com.hikvision.hikconnect.sdk.common.FingerprintHelper
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.ys.yslog.YsLog

object FingerprintUtils {

    @JvmStatic
    fun startFingerprintAuth(callback: FingerprintUtils.SimpleCallback) {
        FingerprintHelper.authenticate(callback)
    }

    @JvmStatic
    fun stopFingerprintAuth() {
        FingerprintHelper.cancelAuthentication()
    }


    /**
     * 未录入指纹时的dialog提示
     */
    @JvmStatic
    fun showNoEnrolledFingerprintsDialog(context: Context, flag: Int){
        // The positive button's label and action both follow flag: 1 shows password login and
        // opens account home through ARouter; 2 and 3 show settings, log a button event and open
        // Settings; any other value gets the settings label and the click only closes the dialog.
        AlertDialog.Builder(context)
            .setTitle(R.string.cannot_use_fingerprints)
            .setMessage(R.string.no_enrolled_fingerprints_tip)
            .setPositiveButton(if (flag == 1) R.string.password_login else R.string.hc_settings,
                    DialogInterface.OnClickListener { _,_ ->
                        if (flag == 1) {
                            ARouter.getInstance().navigation(IAccountRouterService::class.java).openAccountHome(context)
                        } else if (flag == 2 || flag == 3) {
                            val event = AppBtnEvent(150023)
                            YsLog.log(event)
                            context.startActivity(
                                Intent(
                                    Settings.ACTION_SETTINGS
                                )
                            )
                        }
                    })
            .setNegativeButton(R.string.hc_public_cancel, DialogInterface.OnClickListener { dialog, _ ->
                val event = AppBtnEvent(150022)
                // Cancel logs its own button event before closing the dialog.
                YsLog.log(event)
                dialog.cancel()
            })
            .show()
    }


    /**
     * 默认实现的指纹认证回调
     */
    open class SimpleCallback(private val context: Context, private val flag: Int): FingerprintHelper.Callback {
        /**
         * The dialog and its text view are built together on the first start and reused until an
         * end callback sets dialog to null; dialogTextView keeps pointing at the old view until
         * the next start replaces it.
         */
        private var dialog: Dialog? = null
        private var dialogTextView: TextView? = null

        /**
         * Looked up once at construction, so the context must be able to provide the vibrator
         * service when the callback is created.
         */
        private val vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        override fun onNoEnrolledFingerprints() {
            showNoEnrolledFingerprintsDialog(context, flag)
        }

        override fun onAuthenticationStart() {
            // Building only when null means repeated starts reuse one dialog, while the end
            // callbacks clear it so the next round gets a fresh one.
            if (dialog == null) {
                dialogTextView = TextView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    compoundDrawablePadding = Utils.dpToPx(context, 10f)
                    setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.box_fingerprint_image, 0, 0)
                    gravity = Gravity.CENTER
                    setText(R.string.fingerprint_verify_tip)
                    setTextColor(context.resources.getColor(R.color.c4))
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.f4))
                    setPadding(0, Utils.dpToPx(context, 25f), 0, Utils.dpToPx(context, 25f))
                }

                // Back presses and outside touches cannot close it, so Cancel is the way out; its
                // cancel() fires the cancel listener, which stops the running authentication.
                dialog = AlertDialog.Builder(context)
                    .setView(dialogTextView)
                    .setNegativeButton(R.string.hc_public_cancel) { i, _ -> i.cancel() }
                    .setOnCancelListener { FingerprintHelper.cancelAuthentication() }
                    .setCancelable(false)
                    .create()
            }
            dialog!!.show()
        }

        override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
            // Dismiss only if showing, then drop the reference so the next start rebuilds the
            // dialog.
            dialog?.run {
                if (this.isShowing) {
                    dismiss()
                }
            }
            dialog = null

            // The canceled error code shows no toast; every other code shows errString as a long
            // toast.
            if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                Utils.showLongToast(context, errString!!.toString())
            }
        }

        override fun onAuthenticationFailed() {
            dialogTextView?.setText(R.string.fingerprint_failed)
            // The pattern is off 100 ms, on 300 ms, off 100 ms, on 300 ms, and -1 plays it once
            // without repeating.
            vibrator.vibrate(longArrayOf(100, 300, 100, 300), -1)
        }

        override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
            // Help text replaces the prompt in place, and the dialog stays open.
            dialogTextView?.setText(helpString)
        }

        override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
            dialog?.run {
                if (this.isShowing) {
                    dismiss()
                }
            }
            dialog = null
        }

        override fun onAuthenticationCancel() {
            dialog?.run {
                if (this.isShowing) {
                    dismiss()
                }
            }
            dialog = null
        }
    }

}
