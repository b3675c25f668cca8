/*
 * Hosts an IPC channel settings fragment in one of three modes chosen by the "key_type" extra: 1
 * views a channel, 2 edits it and 3 adds one. onCreate reads the channel info, type and id from
 * the intent, builds the fragment, sets the title bar for the mode and adds the fragment to
 * ly_content. The back button in the title bar and the system back key both go through
 * checkSaveAndExit, which in edit mode compares the fragment's fields with the stored config and
 * may ask to save. In view mode the edit button starts this same activity in edit mode. The result
 * of that screen replaces channelInfo, refills the fragment's fields and fetches the channel
 * status again to show or hide the error banner.
 */
package com.hikvision.hikconnect.axiom2.setting.ipc

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.ChannelStatusEnum
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelStatusList
import com.hikvision.hikconnect.axiom2.setting.ipc.model.ChannelInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.util.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_ipc_channel_setting_axiom2_component.*

class IpcChannelSettingActivity : BaseActivity() {

    // Read once, when the activity object is constructed, from the shared data manager; used only
    // for the status request after an edit.
    private val deviceId = Axiom2DataManager.getInstance().serialNo
    private var fragment: IpcChannelSettingFragment? = null

    private var channelInfo: ChannelInfo? = null
    // Defaults to 1 (view) when the extra is absent; the values 1, 2 and 3 select the branches in
    // onCreate and checkSaveAndExit.
    private var channelType = 1
    private var channelId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipc_channel_setting_axiom2_component)

        // When the extra is absent, channelInfo stays null and the fragment is created with null.
        if (intent.getSerializableExtra("key_channel_info") != null) {
            channelInfo = intent.getSerializableExtra("key_channel_info") as ChannelInfo
        }
        channelType = intent.getIntExtra("key_type", 1)
        channelId = intent.getIntExtra("key_id", 0)

        // Created before the title-bar branches so that the save buttons' lambdas can reach it,
        // and added to the layout only after them.
        fragment = IpcChannelSettingFragment.newInstance(channelType, channelId, channelInfo)

        when(channelType) {
            1 -> {
                title_bar.setTitle(R.string.hc_settings)
                // Opens a second copy of this screen in edit mode with the current channelInfo;
                // request code 1001 is matched in onActivityResult.
                title_bar.addRightButton(R.drawable.title_edit) {
                    val intent = Intent(this, IpcChannelSettingActivity::class.java)
                    intent.putExtra("key_type", 2)
                    intent.putExtra("key_channel_info", channelInfo)
                    startActivityForResult(intent, 1001)
                }
                // The banner is shown only for a known status other than connect or connecting.
                // Its top padding is removed while it shows; onActivityResult restores 10dp when
                // it hides the banner.
                val channelStatus = ChannelStatusEnum.fromValue(channelInfo?.channelStatus?.chanDetectResult)
                if (channelStatus != null && channelStatus != ChannelStatusEnum.connect
                    && channelStatus != ChannelStatusEnum.connecting) {
                    tv_error.visibility = View.VISIBLE
                    tv_error.setText(channelStatus.resId)
                    ly_content.setPadding(0, 0, 0, 0)
                }
            }
            2 -> {
                title_bar.setTitle(R.string.kEditDevice)
                title_bar.addRightButton(R.drawable.title_save) {
                    // Saving is left to the fragment; this button does not finish the activity
                    // itself.
                    fragment?.saveConfig()
                }
            }
            3 -> {
                title_bar.setTitle(R.string.add_channel)
                title_bar.addRightButton(R.drawable.title_save) {
                    fragment?.saveConfig()
                }
            }
        }

        supportFragmentManager.beginTransaction().add(R.id.ly_content, fragment!!).commit()
        title_bar.setBackClickListener {
            checkSaveAndExit()
        }
    }

    // Types 1 and 3 close at once, so entries typed in add mode are dropped without asking.
    private fun checkSaveAndExit() {
        when(channelType) {
            1 -> {
                finish()
            }
            2 -> {
                // Stays false when any of the three fields is empty, so an emptied field lets the
                // screen close without a prompt.
                var isDataModify = false
                val ip = fragment!!.requireView().findViewById<EditText>(R.id.et_ip_address).text.toString().trim()
                val port = fragment!!.requireView().findViewById<EditText>(R.id.et_port).text.toString()
                val userName = fragment!!.requireView().findViewById<EditText>(R.id.et_username).text.toString().trim()

                // Unchanged only when address, port and user name match the stored config and no password was entered
                if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port) && !TextUtils.isEmpty(userName)) {
                    // The first mismatch decides. For example, with the same address, port 8000
                    // against a stored 8000, the same user name and no password typed, the result
                    // is false and the screen finishes. Any typed password counts as a change.
                    isDataModify = when {
                        ip != fragment?.channelInfo?.channeConfig?.sourceInputPortDescriptor?.ipAddress -> true
                        port.toInt() != fragment?.channelInfo?.channeConfig?.sourceInputPortDescriptor?.managePortNo -> true
                        userName != fragment?.channelInfo?.channeConfig?.sourceInputPortDescriptor?.userName -> true
                        else -> {
                            !TextUtils.isEmpty(fragment?.password)
                        }
                    }
                }

                if (isDataModify) {
                    // The dialog is built once and reused. Confirm hands off to the fragment's
                    // save, and cancel closes the screen without saving.
                    if (saveDialog == null) {
                        saveDialog = AlertDialog.Builder(this).setMessage(R.string.save_modify_tip)
                            .setPositiveButton(R.string.hc_public_confirm) { dialog, which ->
                                fragment?.saveConfig()
                            }
                            .setNegativeButton(R.string.hc_public_cancel) { dialog, which ->
                                finish()
                            }
                            .create()
                    }
                    saveDialog?.show()
                } else {
                    finish()
                }
            }
            3 -> {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        checkSaveAndExit()
    }

    // Created on first need in checkSaveAndExit and kept for later back presses.
    private var saveDialog: AlertDialog? = null
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the edit screen started from the settings title bar
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // Takes the edited copy returned by the edit screen in place of the current one.
            channelInfo = data?.getSerializableExtra("key_channel_info") as ChannelInfo

            fragment?.let {
                // The fragment's copy is replaced as well, so later change checks in
                // checkSaveAndExit compare against the edited values.
                it.channelInfo = channelInfo!!
                it.requireView().findViewById<EditText>(R.id.et_ip_address).setText(channelInfo?.channeConfig?.sourceInputPortDescriptor?.ipAddress)
                CapabilityManager.getInstance().getSecurityCap(it.deviceId)

                val userName = channelInfo?.channeConfig?.sourceInputPortDescriptor?.userName!!
                it.requireView().findViewById<EditText>(R.id.et_port).setText(channelInfo?.channeConfig?.sourceInputPortDescriptor?.managePortNo.toString())
                it.requireView().findViewById<EditText>(R.id.et_username).setText(userName)
                it.requireView().findViewById<TextView>(R.id.tv_channel_no).text = it.getString(R.string.kCamera).toString() + " " + channelInfo?.channeConfig?.sourceInputPortDescriptor?.srcInputPort
            }
            // The status is fetched again only when the channel has a status id; the loading
            // indicator stays until onNext or onError runs.
            channelInfo?.channelStatus?.id?.let {
                showLoadingDefault()
                Axiom2HttpUtil.getInputChannelStatus(deviceId, channelInfo?.channelStatus?.id!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Axiom2Subscriber<Any?>(this) {
                        override fun onNext(o: Any) {
                            val status = o as InputProxyChannelStatusList.InputProxyChannelStatus
                            hideLoading()
                            val channelStatus = ChannelStatusEnum.fromValue(status.chanDetectResult)

                            // The banner is hidden when the device reports online, when the result
                            // maps to connect or connecting, or when it maps to no known status.
                            // Otherwise it shows that status's text. For example, online false
                            // with a result that maps to connect still hides the banner.
                            if (status.online == true || channelStatus == ChannelStatusEnum.connecting || channelStatus == ChannelStatusEnum.connect || channelStatus == null) {
                                tv_error.visibility = View.GONE
                                ly_content.setPadding(0, Utils.dp2px(this@IpcChannelSettingActivity, 10.0f), 0, 0)
                                return
                            }
                            tv_error.visibility = View.VISIBLE
                            tv_error.setText(channelStatus.resId)
                            ly_content.setPadding(0, 0, 0, 0)
                        }

                        // The loading indicator is hidden first, then error handling passes to the
                        // base subscriber.
                        override fun onError(e: Throwable) {
                            hideLoading()
                            super.onError(e)
                        }
                    })
            }

        }
    }

    companion object
}
