/*
 * Drives a network repair screen that shows a progress animation and a countdown while a presenter
 * runs a chain of operates: network repair, then device search, then device add and redirect when
 * a device is being added. onCreate reads the launch extras into the presenter, builds the operate
 * chain, then starts the repair step and the countdown. The contract's view methods update the
 * screen as work goes on. Status updates recolour three tip lines, credential problems open input
 * dialogs, and the outcome either opens the success screen or reveals the complete button. That
 * button's visibility also decides whether back exits at once or asks first.
 */
package com.hikvision.hikconnect.add.netconnect.repair.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.netconnect.repair.operates.AbstractOperate
import com.hikvision.hikconnect.add.netconnect.repair.operates.OperateAddDevice
import com.hikvision.hikconnect.add.netconnect.repair.operates.OperateNetRepair
import com.hikvision.hikconnect.add.netconnect.repair.operates.OperateRedict
import com.hikvision.hikconnect.add.netconnect.repair.operates.OperateSearchDevice
import com.hikvision.hikconnect.add.netconnect.repair.operates.ResultOperate
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ConfigService
import com.hikvision.ys.pub.sadp.SadpDeviceInfo
import com.hikvision.ys.pub.utils.getStringExtraOrDefault
import com.hikvision.ys.pub.utils.hideSoftInput
import kotlinx.android.synthetic.main.activity_net_repair.*

/**
 * 网络修复
 * 主要流程：网络修复=》搜索设备=》添加设备
 *
 */
class NetRepairActivity : BaseActivity(), NetRepairContract.View {
    // Created on first use with this activity as its view; onCreate fills in its fields before any
    // operate is started.
    private val presenter by lazy {
        NetRepairPresenter(
                this
        )
    }

    // Holds the progress image's frame animation so onDestroy can stop it; null only when the
    // image has no drawable.
    private var progressAnimation : AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_net_repair)
        title_bar.setTitle(R.string.add_net_repair)
        title_bar.addBackButton(View.OnClickListener {
            onBackPressed()
        })

        progress_img.setImageResource(R.drawable.add_network_repair_icon)
        progressAnimation = progress_img.drawable as AnimationDrawable?
        progressAnimation?.start()

        complete_btn.setOnClickListener {
            finish()
        }

        // Defaults to true, so a caller that omits the flag gets the add and redirect steps as
        // well.
        val isAddingDevice = intent.getBooleanExtra(KEY_IS_ADDING_DEVICE,true)
        // This extra is required: if it is missing, the non-null cast throws.
        val sadpDeviceInfo = intent.getSerializableExtra(KEY_SADP_DEVICE_INFO) as SadpDeviceInfo
        val devicePassword = intent.getStringExtra(KEY_DEVICE_PASSWORD)
        val verifyCode = intent.getStringExtra(KEY_VERIFY_CODE)
        // Falls back to "admin" when the extra is absent.
        val loginName = intent.getStringExtraOrDefault(KEY_LOGIN_NAME, "admin")

        presenter.apply {
            this.isAddingDevice = isAddingDevice
            this.sadpDeviceInfo = sadpDeviceInfo
            this.password = devicePassword
            // A missing verify code is stored as an empty string.
            this.verifyCode = verifyCode ?: ""
            this.loginName = loginName
            // If the router lookup or the cast to ConfigService throws, an empty string is stored
            // instead.
            this.serialNo = try {
                ((ARouter.getInstance().build("/common/config").navigation()) as ConfigService).getServerUrl()
            } catch (e: Exception) {
                ""
            }
            // Built back to front so each operate can take the one built before it. When not
            // adding a device, redirect and add are null, so search is constructed with null.
            redirectOperate =  if(this.isAddingDevice) {OperateRedict(this)} else {null}
            addDeviceOperate = if(this.isAddingDevice) {OperateAddDevice(redirectOperate,this)} else {null}
            searchDeviceOperate = OperateSearchDevice(addDeviceOperate,this)
            netRepairOperate = OperateNetRepair(searchDeviceOperate,this)
            // Only the repair operate is started directly; the countdown runs alongside it.
            netRepairOperate.start()
            startCountDown()
        }
    }

    override fun onBackPressed() {
        // The complete button is made visible only in showRepairFailed. So after a failure back
        // exits at once; otherwise the user must choose between exiting and waiting.
        if(complete_btn.visibility == View.VISIBLE) {
            finish()
        }  else {
            AlertDialog.Builder(this)
                    .setMessage(R.string.add_device_net_repair_waiting_tip)
                    .setNegativeButton(R.string.update_exit, { dialog, _ -> dialog.dismiss()
                        finish()
                    })
                    .setPositiveButton(R.string.wait, { dialog, _ -> dialog.dismiss() })
                    .setCancelable(false)
                    .create()
                    .show()
        }

    }

    override fun updateCountTime(time: Int) {
        count_time_tv.text = time.toString()
        // Zero or below hides the counter: time 0 sets GONE, while 5 shows "5".
        count_time_tv.visibility = if(time > 0) { View.VISIBLE} else {View.GONE}
    }

    override fun updateOperateStatus(repairOperate: OperateNetRepair, searchDeviceOperate: OperateSearchDevice, addDeviceOperate: OperateAddDevice?, redicatOperate: OperateRedict?) {
        // A null operate or null status text hides the tip with INVISIBLE, which keeps its layout
        // space; states other than the three listed leave the colour unchanged.
        fun setTipState(operate : AbstractOperate?,tipTV : TextView) {
            val stringId = operate?.statusStringRes
            if(operate == null || stringId == null) {
                tipTV.visibility = View.INVISIBLE
                return
            }
            tipTV.visibility = View.VISIBLE
            tipTV.setText(stringId)
            when(operate.state) {
                ResultOperate.SUCCESS -> tipTV.setTextColor(resources.getColor( R.color.c4 ))
                ResultOperate.FAILED -> tipTV.setTextColor(resources.getColor(R.color.c3) )
                ResultOperate.ON_GOING -> tipTV.setTextColor(resources.getColor( R.color.c13 ))
                else -> {
                }
            }
        }
        setTipState(repairOperate,repair_tips)
        setTipState(searchDeviceOperate,search_server_device_tips)
        setTipState(addDeviceOperate,add_device_tips)

        // Runs on every status update, so the wait dialog stays up only while redirect is
        // ON_GOING; a null redirect dismisses it.
        if(redicatOperate?.state == ResultOperate.ON_GOING) {
            showWaitDialog(R.string.device_add_wait)
        } else {
            dismissWaitDialog()
        }
    }

    override fun showVerifyCodeDialog() {
        val context = this
        val infalter = LayoutInflater.from(context)
        val dialogView: View = infalter.inflate(R.layout.verifycode_layout, null)
        val pwdET = dialogView.findViewById(R.id.new_password) as EditText
        pwdET.isFocusable = true
        (dialogView.findViewById(R.id.message1) as TextView).setText(R.string.realplay_verifycode_error_message0)
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.camera_detail_verifycode_error_title)
        builder.setView(dialogView)
        // The button labelled cancel exits the screen. The one labelled confirm stores the trimmed
        // code and restarts whichever operate the presenter holds as current.
        builder.setPositiveButton(R.string.hc_public_cancel) { _, _ ->
            hideSoftInput(context, pwdET)
            finish()
        }
        builder.setNegativeButton(R.string.hc_public_confirm) { dialog, _ ->
            val verCode = pwdET.text.toString()
            val newpwd = verCode.trim()
            hideSoftInput(context, pwdET)
            dialog.dismiss()
            context.presenter.verifyCode = newpwd
            context.presenter.currentOperate?.start()
        }
        builder.setCancelable(false)
        // The dialog is not shown once the activity is finishing.
        if (!this.isFinishing) {
            val dialog: AlertDialog = builder.create()
            dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            dialog.show()
        }

    }

    /**
     * 显示密码错误弹框
     */
    override fun showPasswordErrorDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.password_error_abcdef_alert)
                .setPositiveButton(R.string.hc_public_certain)
                { _, _ ->
                    presenter.apply {
                        // Clears the stored code before asking for a new one through
                        // showVerifyCodeDialog.
                        verifyCode = ""
                    }
                    showVerifyCodeDialog()
                }
        builder.create().show()
    }

    override fun navigateToSuccess() {
        val intent = Intent(this,NetRepairSuccessActivity::class.java)
        // Passes the adding flag and device serial to NetRepairSuccessActivity; finish then
        // removes this screen from the back stack.
        intent.putExtra("key_is_in_adding_process",presenter.isAddingDevice)
        intent.putExtra("key_device_serial_no",presenter.sadpDeviceInfo.deviceSerialNo)
        startActivity(intent)
        finish()
    }

    override fun showRepairFailed() {
        complete_btn.visibility = View.VISIBLE
        save_this_page_tips.visibility = View.VISIBLE
        // Replaces the animated drawable with a static failure image; progressAnimation still
        // refers to the old drawable, which onDestroy stops.
        progress_img.setImageResource(R.drawable.add_net_repair_failed)
    }

    override fun onDestroy() {
        // Stops the frame animation before the base class tears the activity down.
        progressAnimation?.stop()
        super.onDestroy()
    }

    companion object {
        /**
         * Intent extra keys a caller uses to start this screen; only the SADP device info has no
         * fallback.
         */
        const val KEY_IS_ADDING_DEVICE = "key_is_adding_device"
        const val KEY_SADP_DEVICE_INFO = "key_sadp_device_info"
        const val KEY_DEVICE_PASSWORD = "key_device_password"
        const val KEY_VERIFY_CODE = "key_verify_code"
        const val KEY_LOGIN_NAME = "key_login_name"
    }
}
