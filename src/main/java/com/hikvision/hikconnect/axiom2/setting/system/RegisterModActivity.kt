/*
 * Puts the device into register mode when the screen opens and takes it out before leaving.
 * Opening sends an enter request; the exit button, or confirming the dialog raised by either back
 * control, sends an exit request. Each request shows a loader, runs on an IO thread and reports on
 * the main thread; an exit request closes the activity when it finishes.
 */
package com.hikvision.hikconnect.axiom2.setting.system

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.RegisterModeReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.RegisterModeEnum
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.sdk.widget.TitleBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RegisterModActivity : BaseActivity() {
    /**
     * Read once from the shared data manager when the activity object is built, before onCreate;
     * every request targets this serial.
     */
    private val deviceId: String = Axiom2DataManager.getInstance().getSerialNo()
    private var exitDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_mod_axiom2_component)
        findViewById<TitleBar>(R.id.title_bar).setOnBackClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showExitDialog()
            }
        })

        findViewById<Button>(R.id.btn_exit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                sendRegisterMode(RegisterModeEnum.exit)
            }
        })

        // Sent on every creation, including a recreation after a configuration change, since
        // savedInstanceState is not checked.
        sendRegisterMode(RegisterModeEnum.enter)
    }

    private fun showExitDialog() {
        // Built on the first back press and reused afterwards.
        if (exitDialog == null) {
            exitDialog = AlertDialog.Builder(this).setMessage(R.string.exit_register_mode_tip)
                    .setPositiveButton(R.string.hc_public_confirm, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            sendRegisterMode(RegisterModeEnum.exit)
                        }
                    })
                    .setNegativeButton(R.string.hc_public_cancel, object : DialogInterface.OnClickListener {
                        // Cancel only dismisses the dialog, so the device stays in register mode.
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                        }
                    }).create()
        }
        exitDialog?.show()
    }

    private fun sendRegisterMode(mode: RegisterModeEnum) {
        val req = RegisterModeReq()
        req.registerMode = RegisterModeReq.RegisterMode()
        // The constant's name, for example "exit" for RegisterModeEnum.exit, is the mode string
        // sent.
        req.registerMode?.mode = mode.name
        showLoadingDefault()
        Axiom2HttpUtil.setRegisterMode(deviceId, req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Axiom2Subscriber<Any?>(this) {
                    // The loader hides for either mode, but only an exit request closes the
                    // screen.
                    override fun onRequestFinished() {
                        super.onRequestFinished()
                        hideLoading()
                        if (mode == RegisterModeEnum.exit) {
                            finish()
                        }
                    }

                    // The response body is ignored; only completion matters.
                    override fun onNext(t: Any) {
                    }
                })
    }

    /**
     * The system back key asks for confirmation instead of closing the screen.
     */
    override fun onBackPressed() {
        showExitDialog()
    }
}
