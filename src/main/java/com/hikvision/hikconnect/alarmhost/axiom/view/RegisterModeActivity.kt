/*
 * Puts the hub's wireless receiver at the given address into register mode as soon as the screen
 * opens, and takes it out when the user confirms leaving. Each mode change goes through
 * sendRegisterMode, which sends a RegisterModeReq and shows a waiting dialog until the reply
 * comes. The system back key and the title-bar back button both lead to the same confirmation. The
 * screen closes only after a successful exit or after any failed request.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.RegisterModeReq
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant.RegisterModeDevTypeEnum
import com.hikvision.hikconnect.axiom2.http.bean.constant.RegisterModeEnum
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.ys.ezdatasource.Null
import kotlinx.android.synthetic.main.activity_register_mode.*

class RegisterModeActivity : BaseAxiomActivity() {

    private val serialNo: String = AxiomHubDataManager.getInstance().deviceSerial

    private var devType: RegisterModeDevTypeEnum? = null
    // Defaults to 0 when the intent carries no address extra.
    private var address: Int = 0
    private var exitDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_mode)

        address = intent.getIntExtra("address_key", 0)
        val devTypeValue = intent.getIntExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_TYPE", 0)
        // If the value maps to no type, devType is null and exDevType is sent as null.
        devType = RegisterModeDevTypeEnum.getDevTypeByValue(devTypeValue)

        title_bar.setTitle(R.string.register_mode)
        title_bar.addBackButton(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showExitDlg()
            }
        })

        // Register mode is entered straight away. A successful enter keeps the screen open.
        sendRegisterMode(RegisterModeEnum.enter)
    }

    private fun showExitDlg() {
        // The dialog is built once and reused on later back presses.
        if (exitDialog == null) {
            exitDialog = AlertDialog.Builder(this)
                    .setMessage(R.string.exit_register_mode_tip)
                    .setPositiveButton(R.string.hc_public_confirm, object : DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            sendRegisterMode(RegisterModeEnum.exit)
                        }
                    })
                    .setNegativeButton(R.string.hc_public_cancel, object : DialogInterface.OnClickListener{
                        // Cancel only closes the dialog and sends no request, so the mode is not
                        // changed.
                        override fun onClick(dialog: DialogInterface?, which: Int) {}
                    })
                    .create()
        }
        exitDialog?.show()
    }

    // Back never closes the screen directly; it must pass through the exit confirmation.
    override fun onBackPressed() {
        showExitDlg()
    }

    private fun sendRegisterMode(mode: RegisterModeEnum){
        var setReq = RegisterModeReq()
        setReq.registerMode = RegisterModeReq.RegisterMode()
        setReq.registerMode?.exDevType = devType?.name
        setReq.registerMode?.wirelessRecvAddress = address
        setReq.registerMode?.mode = mode.name

        showWaitingDialog()
        AlarmHostRepository.setRegisterMode(serialNo, setReq).asyncRemote(object : AxiomAsyncListener<Null, BaseException>(this@RegisterModeActivity) {
            override fun onFailure(e: BaseException) {
                super.onFailure(e)
                dismissWaitingDialog()

                // Any failure closes the screen, whether the request was to enter or to exit.
                finish()
            }

            override fun onError(t: Any?) {
                // Errors that are a BaseException are routed through the failure handling of
                // the base listener.
                if (t is BaseException) super.onFailure(t)
                // Errors that are not a BaseException skip the base handling but still dismiss the
                // dialog and close the screen.
                dismissWaitingDialog()

                finish()
            }

            override fun onSuccess(t: Null) {
                dismissWaitingDialog()

                // The screen finishes only after a successful exit.
                if (mode == RegisterModeEnum.exit){
                    finish()
                }
            }
        })
    }
}
