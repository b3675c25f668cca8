/*
 * Lets the user rename a device and then moves the setup chain on to its next step. onCreate reads
 * the serial from "KEY_DEVICE_ID", loads the local device and closes the screen if none exists.
 * Saving checks the name and the network, then hands the rename to the presenter. A success, like
 * the Skip button, posts a channel-list refresh and calls CompleteProcessController with
 * MODIFY_DEVICE. A failure is handled by error code.
 */
package com.hikvision.hikconnect.add.complete

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.ys.pub.utils.getNonNullStringExtra
import com.ys.devicemgr.DeviceManager
import kotlinx.android.synthetic.main.activity_modify_alias_name.*
import org.greenrobot.eventbus.EventBus
import java.util.regex.Pattern

/**
 * description: 修改设备别名页面
 */
class ModifyAliasNameActivity : BaseActivity(), ModifyAliasNameContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is locked before super.onCreate runs.
        lockPortrait(this)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_modify_alias_name)

        deviceId = intent.getNonNullStringExtra("KEY_DEVICE_ID")
        device = DeviceManager.getDevice(deviceId).local() as? DeviceInfoExt

        // Finishing here means every later device!! runs only with a loaded device.
        if (device == null) {
            finish()
            return
        }

        title_bar.setTitle(R.string.add_modify_alias_name)
        title_bar.addBackButton()
        // Skip calls onAliasSaved directly, so the list refresh is posted and the chain moves on
        // without a rename.
        title_bar.addRightButton(getString(R.string.add_process_skip)) {
            onAliasSaved()
        }

        // The 32-character input cap and the hint text use the same number.
        et_name.filters = arrayOf(InputFilter.LengthFilter(32))
        input_hint.text = getString(R.string.detail_modify_device_name_limit_tip, 32)
        et_name.setText(device!!.deviceInfo.name)
        et_name.setSelection(et_name.text.length)
        et_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val finalStr = s.toString()
                if (finalStr.length > 0) {
                    // The pattern matches any name that holds at least one of the listed forbidden
                    // characters, at any position.
                    val pattern = Pattern.compile("^.*[\\\\/:\\*\\?\"<>\\|'%&]+.*$")
                    val matcher = pattern.matcher(finalStr)
                    // Drop the last typed character when the name contains an illegal one
                    if (matcher.matches()) {
                        // Only the final character is cut, and setText fires this watcher again.
                        // Cutting therefore repeats until no forbidden character is left: "a?bc"
                        // becomes "a?b", then "a?", then "a", with a toast each time.
                        val end = finalStr.length - 1
                        val newStr = finalStr.substring(0, end)
                        et_name.setText(newStr)
                        et_name.setSelection(et_name.text.toString().length)
                        Utils.showLongToastRes(this@ModifyAliasNameActivity, R.string.camera_name_contain_illegel_word)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_name.requestFocus()
        save_btn.setOnClickListener{
            saveAliasName(this)
        }
    }

    /**
     * Both fields are filled in onCreate before any callback can use them.
     */
    private var deviceId: String = ""
    private var device: DeviceInfoExt? = null

    /**
     * Created on first use, which comes after device has been set.
     */
    private val presenter by lazy { ModifyAliasNamePresenter(this, this) }

    override fun onAliasSaved() {
        EventBus.getDefault().post(RefreshChannelListViewEvent())
        // The controller opens whatever step follows MODIFY_DEVICE in supportedItems.
        CompleteProcessController.startProcess(CompleteProcessController.SimpleSetItem.MODIFY_DEVICE, this, device!!)
    }

    override fun onSaveFailed(errorCode: Int) {

        // Three codes get a special action (restart, offline toast, app launch) and return early.
        // Every other code falls through to the generic failure toast, which shows the code.
        when (errorCode) {
            99997 -> {
                ARouter.getInstance().navigation(ActivityUtilsService::class.java)?.restartActivity(this)
                return
            }
            102003 -> {
                showToast(R.string.camera_not_online)
                return
            }
            106002 -> {
                ARouter.getInstance().navigation(ActivityUtilsService::class.java)?.launchApp(this)
                return
            }
            else -> {}
        }

        showToast(R.string.detail_modify_fail, errorCode)
    }


    companion object {

        /**
         * The name is trimmed first, so a name of only spaces counts as empty. The network is
         * checked before the presenter is called.
         */
        fun saveAliasName(activity: ModifyAliasNameActivity) {
            val name = activity.et_name.text.toString().trim()
            if (TextUtils.isEmpty(name)) {
                activity.showToast(R.string.kErrorDeviceNameNull)
                return
            }
            if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
                activity.showToast(R.string.offline_warn_text)
                return
            }
            activity.presenter.modifyDeviceName(activity.device!!, name)
        }
    }
}
