/*
 * Hosts the IPC channel settings fragment in one of three modes chosen by the "key_type" extra:
 * view, edit or add. In view mode it shows a connection-error banner and an edit button. That
 * button relaunches this same activity in edit mode for a result. Edit and add modes send their
 * save button to the fragment's saveChannel. Both back paths go through clearStatus, which in edit
 * mode checks for unsaved changes. When an edit returns RESULT_OK, the viewing screen copies the
 * returned ChannelInfo into itself and the fragment, refills the fields and queries the channel
 * status again to refresh the banner.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.ipc

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.constant.ChannelStatusEnum
import com.hikvision.hikconnect.alarmhost.axiom.model.ChannelInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.InputProxyChannelStatusList
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.Utils
import kotlinx.android.synthetic.main.activity_ipc_channel_setting.*

class IpcChannelSettingActivity : BaseAxiomActivity() {
    // Created in onCreate; later code dereferences it with !!, so it must not be used before
    // onCreate runs.
    private var fragment: IpcChannelSettingFragment? = null

    private var channelInfo: ChannelInfo? = null

    // 1: view settings, 2: edit channel, 3: add channel
    private var type: Int = 0
    private var channelId: Int = 0

    private var saveDialog: AlertDialog? = null


    // Read once when the activity is constructed and used as the account for the channel status
    // query.
    private val hubAccount: String = AxiomHubDataManager.getInstance().deviceSerial

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ipc_channel_setting)
        // The cast happens only when the extra is present, so channelInfo stays null when the
        // caller sent none.
        if (intent.getSerializableExtra("key_channel_info") != null) {
            channelInfo = intent.getSerializableExtra("key_channel_info") as ChannelInfo
        }
        // A missing type falls back to 1, so the screen opens read-only by default.
        type = intent.getIntExtra("key_type", 1)
        channelId = intent.getIntExtra("key_id", 0)
        fragment = IpcChannelSettingFragment.newInstance(type, channelId, channelInfo)
        when (type) {
            1 -> {
                title_bar.setTitle(R.string.hc_settings)
                // Request code 1001 is the one onActivityResult waits for. The child gets type 2
                // and the current channelInfo but no "key_id".
                title_bar.addRightButton(R.drawable.title_edit, View.OnClickListener {
                    startActivityForResult(Intent(this@IpcChannelSettingActivity, IpcChannelSettingActivity::class.java).apply {
                        putExtra("key_type", 2)
                        putExtra("key_channel_info", channelInfo)
                    }, 1001)
                })
                // The banner appears only for a resolved status other than connect or connecting.
                // Its top padding is dropped so the content sits right under it.
                val status = ChannelStatusEnum.fromName(channelInfo?.channelStatus?.chanDetectResult)
                if (status != null && status != ChannelStatusEnum.connect && status != ChannelStatusEnum.connecting) {
                    tv_error.visibility = View.VISIBLE
                    tv_error.setText(status.resId)
                    ly_content.setPadding(0, 0, 0, 0)
                }
            }
            2 -> {
                title_bar.setTitle(R.string.kEditDevice)
                title_bar.addRightButton(R.drawable.title_save, View.OnClickListener {
                    fragment?.saveChannel()
                })
            }
            3 -> {
                title_bar.setTitle(R.string.add_channel)
                title_bar.addRightButton(R.drawable.title_save, View.OnClickListener {
                    fragment?.saveChannel()
                })
            }
        }
        // The `!!` holds because fragment was assigned a few lines above, whatever the mode.
        supportFragmentManager.beginTransaction().add(R.id.ly_content, fragment!!).commit()
        // The title back button and the system back key share the same exit logic.
        title_bar.addBackButton(View.OnClickListener {
            clearStatus()
        })
    }

    // When no child consumes the touch, the keyboard is hidden and the event is still reported as
    // handled.
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return if (super.dispatchTouchEvent(event)) {
            true
        } else {
            hideInputMethod()
            true
        }
    }


    // Modes 1 and 3 close at once; only edit mode checks for unsaved changes.
    private fun clearStatus() {
        when (type) {
            1 -> {
                finish()
            }
            2 -> {
                // Leave without asking when a field is empty or nothing differs from the stored config
                val saved =
                    TextUtils.isEmpty(fragment!!.requireView().findViewById<EditText>(R.id.et_ip_address).text.toString().trim()) ||
                            TextUtils.isEmpty(fragment!!.requireView().findViewById<EditText>(R.id.et_port).text.toString()) ||
                            TextUtils.isEmpty(fragment!!.requireView().findViewById<EditText>(R.id.et_username).text.toString().trim()) ||


                            fragment!!.requireView().findViewById<EditText>(R.id.et_ip_address).text.toString().trim() == fragment!!.channelInfo?.channeConfig?.sourceInputPortDescriptor?.ipAddress &&
                            Integer.valueOf(fragment!!.requireView().findViewById<EditText>(R.id.et_port).text.toString()) == fragment!!.channelInfo?.channeConfig?.sourceInputPortDescriptor?.managePortNo &&
                            fragment!!.requireView().findViewById<EditText>(R.id.et_username).text.toString().trim() == fragment!!.channelInfo?.channeConfig?.sourceInputPortDescriptor?.userName && TextUtils.isEmpty(fragment!!.password
                        )

                // Example: the stored IP differs from the one typed and all fields are filled, so
                // saved is false and the prompt appears. If the port field is empty, saved is true
                // and the screen closes with no prompt.
                if (!saved) {
                    // Built once and reused on later back presses. Confirm calls saveChannel
                    // without finishing here, while cancel drops the edits by finishing.
                    if (saveDialog == null) {
                        saveDialog = AlertDialog.Builder(this@IpcChannelSettingActivity)
                            .setMessage(R.string.save_modify_tip)
                            .setPositiveButton(R.string.hc_public_confirm) { dialog, which ->
                                fragment?.saveChannel()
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
        clearStatus()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the edit child counts. Its data is cast without a null check.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            val channelInfo = data?.getSerializableExtra("key_channel_info") as ChannelInfo
            this.channelInfo = channelInfo
            // The fragment's own channelInfo is replaced too, so its next comparison or save uses
            // the edited config.
            fragment?.apply {
                this.channelInfo = channelInfo
                this.requireView().findViewById<EditText>(R.id.et_ip_address).setText(channelInfo.channeConfig?.sourceInputPortDescriptor?.ipAddress)
                val securityCap = CapabilityManager.getInstance().getSecurityCap(fragment?.deviceId)

                this.requireView().findViewById<EditText>(R.id.et_port).setText(channelInfo.channeConfig?.sourceInputPortDescriptor?.managePortNo.toString())
                // The stored user name is decrypted with the device's iteration count, or 100 when
                // no security capability is known.
                this.requireView().findViewById<EditText>(R.id.et_username).setText(AxiomAuthUtil.decrypt(channelInfo.channeConfig?.sourceInputPortDescriptor?.userName!!,
                    securityCap?.keyIterateNum ?: 100))

                // Label is the localized camera word followed by the source input port number.
                this.requireView().findViewById<TextView>(R.id.tv_channel_no).setText("${getString(R.string.kCamera)} ${channelInfo.channeConfig?.sourceInputPortDescriptor?.srcInputPort}")
            }
            // The status is re-queried only when the channel status has an id. The waiting dialog
            // is closed on success and on failure.
            this.channelInfo?.channelStatus?.id?.let {
                showWaitingDialog()
                AxiomRepository.getInputChannelStatus(hubAccount, it).asyncRemote(object : AxiomAsyncListener<InputProxyChannelStatusList.InputProxyChannelStatus?, Exception>(this@IpcChannelSettingActivity) {
                    override fun onSuccess(data: InputProxyChannelStatusList.InputProxyChannelStatus?) {
                        dismissWaitingDialog()
                        val status = ChannelStatusEnum.fromName(data?.chanDetectResult)
                        // Example: online true hides the banner even if the detect result names an
                        // error. Offline with a resolved status other than connect or connecting
                        // shows it. The else branch restores the 10 dp top padding.
                        if (data?.online != true && status != ChannelStatusEnum.connecting &&
                            status != ChannelStatusEnum.connect && status != null) {
                            tv_error.visibility = View.VISIBLE
                            tv_error.setText(status.resId)
                            ly_content.setPadding(0, 0, 0, 0)
                        } else {
                            tv_error.visibility = View.GONE
                            ly_content.setPadding(0, Utils.dpToPx(this@IpcChannelSettingActivity, 10f), 0, 0)
                        }
                    }

                    // The base listener handles the error first, and the banner keeps its previous
                    // state.
                    override fun onFailure(e: Exception) {
                        super.onFailure(e)
                        dismissWaitingDialog()
                    }
                })
            }
        }
    }

    companion object
}
