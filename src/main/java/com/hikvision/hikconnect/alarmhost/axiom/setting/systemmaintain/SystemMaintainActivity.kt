/*
 * Lets the user reboot the alarm hub or run a basic factory reset on it, each only after
 * confirming in a dialog. Confirming starts a request against the device serial held by
 * AxiomHubDataManager, and a waiting dialog is shown while it runs. On success the waiting dialog
 * is closed and backToHome finishes the screen. On failure the base listener's failure handling
 * runs and the screen stays open.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.systemmaintain

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.widget.TitleBar
import kotlinx.android.synthetic.main.activity_system_maintain.*

class SystemMaintainActivity : BaseAxiomActivity() {
    // Built on the first restart call and reused after that, so this dialog is created at most
    // once per activity instance.
    private var restartDialog: AlertDialog? = null
    // Follows the same build-once rule as restartDialog, for the basic reset confirmation.
    private var simpleRecoverDialog: AlertDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_maintain)
        (title_bar as TitleBar).setTitle(R.string.system_maintenance)
        (title_bar as TitleBar).addBackButton()
    }

    fun restart(v: View) {
        if (restartDialog == null) {
            restartDialog = AlertDialog.Builder(this)
                    .setMessage(R.string.restart_alert)
                    .setPositiveButton(R.string.hc_public_confirm, DialogInterface.OnClickListener { dialog, which ->
                        requestRestart()
                    })
                    .setNegativeButton(R.string.hc_public_cancel, null)
                    .create()
        }
        restartDialog?.show()
    }

    fun simpleRecover(v: View) {
        if (simpleRecoverDialog == null) {
            simpleRecoverDialog = AlertDialog.Builder(this)
                    .setMessage(getString(R.string.simple_recover_alert))
                    .setPositiveButton(R.string.hc_public_confirm, DialogInterface.OnClickListener { dialog, which ->
                        requestSimpleRecover()
                    })
                    .setNegativeButton(R.string.hc_public_cancel, null)
                    .create()
        }
        simpleRecoverDialog?.show()
    }

    /**
     * 简单恢复
     */
    private fun requestSimpleRecover() {
        showWaitingDialog()
        // Passes "basic" as the reset type, together with the hub serial read when the request is
        // made.
        AxiomRepository.factoryReset(AxiomHubDataManager.getInstance().deviceSerial, "basic")
                .asyncRemote(object : AxiomAsyncListener<String, Throwable>(this@SystemMaintainActivity) {
                    override fun onFailure(e: Throwable) {
                        handleError(e as Exception)
                    }

                    override fun onError(bean: Any?) {
                        handleError(bean as Exception)
                    }

                    private fun handleError(e: Exception) {
                        // This must call super: an unqualified onFailure would hit the override
                        // above, which calls handleError again and loops forever.
                        super.onFailure(e)
                        this@SystemMaintainActivity.dismissWaitingDialog()
                    }

                    override fun onSuccess(result: String) {
                        // The waiting dialog is closed before backToHome finishes the activity, so
                        // it is not left showing on a finishing screen.
                        this@SystemMaintainActivity.dismissWaitingDialog()
                        backToHome(this@SystemMaintainActivity)
                    }
                })
    }

    /**
     * 重启
     */
    private fun requestRestart() {
        showWaitingDialog()
        // Reboot needs only the hub serial; success and failure are handled the same way as in
        // requestSimpleRecover.
        AxiomRepository.reboot(AxiomHubDataManager.getInstance().deviceSerial)
                .asyncRemote(object : AxiomAsyncListener<String, Throwable>(this@SystemMaintainActivity) {
                    override fun onFailure(e: Throwable) {
                        handleError(e as Exception)
                    }

                    override fun onError(bean: Any?) {
                        handleError(bean as Exception)
                    }

                    private fun handleError(e: Exception) {
                        // This is the same super call as in requestSimpleRecover, for the same
                        // reason of avoiding recursion.
                        super.onFailure(e)
                        this@SystemMaintainActivity.dismissWaitingDialog()
                    }

                    override fun onSuccess(result: String) {
                        this@SystemMaintainActivity.dismissWaitingDialog()
                        backToHome(this@SystemMaintainActivity)
                    }
                })
    }

    companion object {
        /**
         * Calls the routed ActivityUtilsService's setFullScreen with true and finishes this screen
         * after a successful reboot or reset.
         */
        private fun backToHome(activity: SystemMaintainActivity) {
            ARouter.getInstance().navigation(ActivityUtilsService::class.java).setFullScreen(activity, true)
            activity.finish()
        }
    }
}
