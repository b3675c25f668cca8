/*
 * Settings screen for one remote control, driven by a presenter that loads and saves its
 * configuration. The remote's id, name and serial arrive as intent extras, are shown at once, and
 * are replaced once the presenter calls showRemoteCtrlInfo. Taps on the name, enable switch, user
 * row and delete button go through onClick. For edits, it asks the presenter for a config, changes
 * one field, sets editType and calls saveConfig. Key-function edits open another screen with
 * request code 1001 and are merged back into the presenter's remoteCtrlInfo in onActivityResult.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import com.hikvision.hikconnect.axiom2.widget.EditNameDialog
import kotlinx.android.synthetic.main.activity_remote_ctrl_setting_axiom2_component.*

/**
 * 遥控器设置页
 */
class RemoteCtrlSettingActivity : BaseActivity(), View.OnClickListener, RemoteCtrlSettingContract.View {

    /** 遥控器id. */
    private var remoteCtrlId: Int = 0
    // Created in onCreate and used afterwards through presenter?.run, so calls made before it
    // exists do nothing.
    private var presenter: RemoteCtrlSettingPresenter? = null
    // The dialogs are built on first use and then reused, so settings given at build time stay
    // fixed for the activity's life.
    private var actionSheetDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    private var editNameDialog: EditNameDialog? = null
    private var editNameDialogName: String? = null
    private var deleteDialog: AlertDialog? = null
    private var remoteCtrlName: String? = null
    private var remoteCtrlSeq: String? = null
    // Filled by showRemoteCtrlInfo and read when the rename dialog is first built.
    private var capInfo: RemoteCtrlCapInfo? = null
    /** 页面入口. */
    private var flag = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote_ctrl_setting_axiom2_component)

        remoteCtrlId = intent.getIntExtra("remote_ctrl_id_key", 0)
        // Callers that pass no flag, such as startActivityForResult2, get 2. Only 1 changes how
        // the screen exits.
        flag = intent.getIntExtra("flag_key", 2)
        remoteCtrlName = intent.getStringExtra("remote_ctrl_name")
        remoteCtrlSeq = intent.getStringExtra("remote+ctrl_seq")

        // The presenter gets this activity both as a context and as the view it reports back to.
        presenter = RemoteCtrlSettingPresenter(this, remoteCtrlId, this)
        title_bar.setTitle(R.string.setting)
        tv_name.setOnClickListener(this)
        iv_enable.setOnClickListener(this)
        ly_user.setOnClickListener(this)
        ly_key_function.setOnClickListener(this)
        delete_btn.setOnClickListener(this)
        title_bar.addBackButton(View.OnClickListener { finishSetting() })

        showDeviceInfo()

        // The guide link is always the one from ExtDeviceModelEnum.DS_PKF1_WE, whatever the actual
        // model is.
        if (!ExtDeviceModelEnum.DS_PKF1_WE.userGuide.isNullOrEmpty()) {
            user_guide.visibility = View.VISIBLE
            user_guide.setOnClickListener {
                ARouter.getInstance().navigation(Axiom2Service::class.java).gotoWebActivity(
                    this,
                    ExtDeviceModelEnum.DS_PKF1_WE.userGuide
                )
            }
        }

        // Loading starts only after every listener is set, so the result can update a fully wired
        // screen.
        presenter?.getRemoteCtrl()
    }

    private fun showDeviceInfo() {
        // Empty or null values keep the text already on screen instead of blanking it.
        if (!remoteCtrlName.isNullOrEmpty()) {
            tv_name.text = remoteCtrlName
        }
        if (!remoteCtrlSeq.isNullOrEmpty()) {
            tv_seq.text = getString(R.string.scan_device_serial_no) + remoteCtrlSeq
        }
        iv_photo.setImageResource(ExtDevType.RemoteControl.smallImgResId)
    }

    override fun onBackPressed() {
        finishSetting()
    }

    /**
     * 退出
     */
    private fun finishSetting() {
        // When flag is 1, Axiom2MainActivity is started with 10 before this screen closes. Both
        // the title bar back button and the system back key come through here.
        if (flag == 1) {
            Axiom2MainActivity.start(this, 10)
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the key-function screen started in onClick is handled. Each list is
        // replaced in place only when the returned list is non-null. Nothing changes if the
        // presenter has no remoteCtrlInfo yet.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                val keyInfo = data?.getSerializableExtra("type_info") as RemoteCtrlInfo
                presenter?.run {
                    if (keyInfo.SelKeyList != null) {
                        if (remoteCtrlInfo?.SelKeyList == null) {
                            remoteCtrlInfo?.SelKeyList = mutableListOf()
                        }
                        remoteCtrlInfo?.SelKeyList?.clear()
                        remoteCtrlInfo?.SelKeyList?.addAll(keyInfo.SelKeyList!!)
                    }
                    if (keyInfo.CombKeyList != null) {
                        if (remoteCtrlInfo?.CombKeyList == null) {
                            remoteCtrlInfo?.CombKeyList = mutableListOf()
                        }
                        remoteCtrlInfo?.CombKeyList?.clear()
                        remoteCtrlInfo?.CombKeyList?.addAll(keyInfo.CombKeyList!!)
                    }
                }
            }
        }
    }

    override fun showEditNameDialog(name: String?) {
        // Stored so that a blank entry can reopen the dialog with the name it was first opened
        // with.
        editNameDialogName = name
        if (null == editNameDialog) {
            editNameDialog = EditNameDialog(this, object : EditNameDialog.OnClickListener {
                override fun onConfirm(newName: String?) {
                    if (newName == null || newName.isBlank()) {
                        showToastRes(R.string.kErrorDeviceNameNull)
                        showEditNameDialog(editNameDialogName)
                        return
                    }

                    presenter?.run {
                        val config = buildConfig()
                        config.RemoteCtrl.name = newName
                        editType = OPT_NAME
                        saveConfig(config)
                    }
                }
            }).setTitleRes(R.string.axiom_device_name)
                .setMaxLength(capInfo?.name?.max ?: 32)
                .setNegativeButton(R.string.hc_public_cancel)
                .setPositiveButton(R.string.hc_public_confirm)
                .setHintRes(R.string.hint_input_name)
                .createDialog()
        }
        editNameDialog?.show(name)
    }

    override fun showActionSheet(list: List<ActionSheetListDialog.ItemInfo>) {
        if (null == actionSheetDialog) {
            // The list is bound only on the first call, but a click indexes presenter.userItems by
            // position. The two must stay in the same order.
            actionSheetDialog = ActionSheetListDialog(this, list, object : ActionSheetListDialog.ActionSheetListClickListener {
                override fun onItemClick(position: Int) {
                    presenter?.run {
                        val config = buildConfig()
                        config.RemoteCtrl.relatedNetUserName = userItems[position].value
                        editType = OPT_RELATED_USER
                        saveConfig(config)
                    }
                }
            })
        }
        actionSheetDialog?.show()
    }

    override fun onClick(v: View?) {
        presenter?.run {
            when (v?.id) {
                R.id.tv_name -> view.showEditNameDialog(remoteCtrlInfo?.name)
                R.id.iv_enable -> {
                    val config = buildConfig()
                    // Toggles the current state: true becomes false, while false or null becomes
                    // true.
                    config.RemoteCtrl.enabled = remoteCtrlInfo?.enabled != true
                    editType = OPT_ENABLED
                    saveConfig(config)
                }
                R.id.ly_user -> view.showActionSheet(userItems)
                R.id.ly_key_function -> {
                    // The current config goes to the key-function screen as "type_info". The
                    // edited copy comes back in onActivityResult under the same key. The cast
                    // assumes the context is an Activity.
                    val intent = Intent(context, KeyforbFunctionSettingActivity::class.java)
                    intent.putExtra("type_info", remoteCtrlInfo)
                    val activity = context as Activity
                    activity.startActivityForResult(intent, 1001)
                }
                R.id.delete_btn -> view.showDeleteDialog()
            }
        }
    }

    override fun showDeleteDialog() {
        if (null == deleteDialog) {
            deleteDialog = AlertDialog.Builder(this)
                .setMessage(R.string.is_to_delete)
                .setPositiveButton(R.string.hc_public_confirm, DialogInterface.OnClickListener { _, _ ->
                    presenter?.delete()
                })
                .setNegativeButton(R.string.hc_public_cancel, null)
                .create()
        }
        deleteDialog?.show()
    }

    override fun showRemoteCtrlInfo(info: RemoteCtrlInfo, resp: CloudUserManageListResp?, capInfo: RemoteCtrlCapInfo?) {
        remoteCtrlName = info.name
        remoteCtrlSeq = info.seq
        this.capInfo = capInfo
        // Updates the cached name and serial first, so the header shows the device's own values
        // instead of the intent extras.
        showDeviceInfo()

        // Without a related user name or the user list, the user row is cleared. Otherwise
        // Axiom2Util turns the stored name into the text shown.
        if (info.relatedNetUserName.isNullOrEmpty() || resp == null) {
            tv_user.text = ""
        } else {
            tv_user.text = Axiom2Util.resolveDisplayName(info.relatedNetUserName, resp)
        }

        iv_enable.setImageResource(if (info.enabled == true) {
            R.drawable.autologin_on
        } else {
            R.drawable.autologin_off
        })
    }

    companion object {

        /**
         * Opens the screen with flag 2 and no serial.
         */
        fun startActivity(remoteCtrlId: Int?, activity: Context, name: String?) {
            startActivityWithFlag(remoteCtrlId, activity, 2, name, null)
        }

        fun startActivityWithFlag(remoteCtrlId: Int?, activity: Context, flag: Int,
                                  name: String?, seq: String?) {
            val intent = Intent(activity, RemoteCtrlSettingActivity::class.java)
            // A null id is read back by getIntExtra as its default, 0.
            intent.putExtra("remote_ctrl_id_key", remoteCtrlId)
            intent.putExtra("flag_key", flag)
            intent.putExtra("remote_ctrl_name", name)
            intent.putExtra("remote+ctrl_seq", seq)
            activity.startActivity(intent)
        }

        /**
         * Uses request code 1002 and passes no flag, so the screen behaves as flag 2. The context
         * must be an Activity.
         */
        fun startActivityForResult2(remoteCtrlId: Int?, activity: Context, name: String?, seq: String?) {
            val intent = Intent(activity, RemoteCtrlSettingActivity::class.java)
            intent.putExtra("remote_ctrl_id_key", remoteCtrlId)
            intent.putExtra("remote_ctrl_name", name)
            intent.putExtra("remote+ctrl_seq", seq)
            (activity as Activity).startActivityForResult(intent, 1002)
        }
    }
}
