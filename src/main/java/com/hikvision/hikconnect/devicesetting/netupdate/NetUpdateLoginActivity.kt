/*
 * Collects login details for a device, found by the serial in the launching intent, and starts a
 * device update check with them. onCreate registers with EventBus, resolves deviceInfo, pre-fills
 * the form and wires the update button. The click checks the input, writes the port and
 * credentials into the shared deviceInfo and runs checkUpdate inside an Rx chain. The result
 * arrives later through onEventMainThread: state 5 opens NetUpdateActivity, state 4 shows a
 * failure. onDestroy unregisters from EventBus.
 */
package com.hikvision.hikconnect.devicesetting.netupdate

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.update.DeviceUpdateManager
import com.hikvision.hikconnect.sdk.eventbus.device.DeviceUpdateEvent
import com.hikvision.hikconnect.sdk.exception.HCNetSDKException
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.MultiEditTextLayout
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver
import kotlinx.android.synthetic.main.net_update_login_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.Callable

class NetUpdateLoginActivity : BaseActivity() {
    /**
     * Set once in onCreate and then read and changed by the click handler and the event handler;
     * the later non-null assertions rely on it being set before the form is shown.
     */
    private var deviceInfo: DeviceInfoEx? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        // Registration happens before the null check, so the unregister in onDestroy still
        // balances it when the activity finishes early.
        EventBus.getDefault().register(this)
        setContentView(R.layout.net_update_login_activity)
        val serial = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        // When no local record is found for the serial, the result is null and the activity
        // finishes at once.
        deviceInfo = (DeviceManager.getDevice(serial).local() as DeviceInfoExt?)?.deviceInfoEx
        if (deviceInfo == null) {
            finish()
            return
        }
        title_bar.addBackButton()
        title_bar.setTitle(R.string.detail_version)
        val multiEditTextLayout: MultiEditTextLayout = password_multi_edit_layout
        multiEditTextLayout.setEyeEnable(true)
        // A null or empty stored login name falls back to "admin".
        username_et.setText(if (deviceInfo!!.loginName.isNullOrEmpty()) "admin" else deviceInfo!!.loginName)
        password_et.setText(deviceInfo!!.loginPassword)
        local_ip_et.setText(deviceInfo!!.username)
        val ex = deviceInfo!!.extInfo
        // The port is pre-filled only when hiddnsInfo exists; otherwise the field stays empty and
        // the user must enter it.
        if (ex.hiddnsInfo != null) {
            local_port_et.setText(ex.hiddnsInfo!!.localHiddnsCmdPort.toString())
        }
        update_tv.setOnClickListener {
            val ip = local_ip_et.text.toString()
            val port = local_port_et.text.toString()
            val userName = username_et.text.toString()
            val passWord = password_et.text.toString()

            // The checks run in order and only the first failure shows a toast. For example, with
            // a user name and password filled in and port "80a", toIntOrNull returns null, so the
            // address toast appears.
            when {
                userName.isEmpty() -> showToast(R.string.login_user_name_is_null)
                passWord.isEmpty() -> showToast(R.string.login_password_is_null)
                ip.isEmpty() || port.isEmpty() || port.toIntOrNull() == null -> showToast(R.string.company_addr_is_empty)
                else -> {
                    // The port was checked above to parse as an Int, so toInt does not throw here.
                    deviceInfo!!.setSdkPort(port.toInt())
                    showWaitingDialog()
                    // defer moves the credential writes and the signalLevel read to subscription
                    // time, inside the composed chain.
                    Observable.defer(Callable<Observable<Int>> {
                        // The credentials go into deviceInfo before checkUpdate runs, so the check
                        // uses the values just typed.
                        deviceInfo!!.loginName = userName
                        deviceInfo!!.loginPassword = passWord
                        // The emitted value is signalLevel itself; checkUpdate runs only when it
                        // is not -1. When it is -1, no update check starts and onNext closes the
                        // waiting dialog.
                        Observable.just(deviceInfo!!.signalLevel.apply {
                            if (this != -1) {
                                DeviceUpdateManager.getInstance().checkUpdate(deviceInfo!!)
                            }
                        })
                    }).run {
                        compose(Utils.ioMainTransformer())
                            .subscribe(object : DefaultObserver<Int>() {
                                override fun onNext(any: Int) {
                                    // Any value other than -1 does nothing here, and the waiting
                                    // dialog stays open for the update event.
                                    if (any == -1) {
                                        showToast(R.string.hc_public_operational_fail)
                                        dismissWaitingDialog()
                                    }
                                }

                                override fun onError(e: Throwable) {
                                    if (e is HCNetSDKException) {
                                        // 330001 is reported for wrong login credentials
                                        if (e.errorCode != 330001) {
                                            showToast(R.string.hc_public_kNetDvrErrorNetworkConnectFail)
                                        } else {
                                            showToast(R.string.device_login_password_error)
                                        }
                                    } else {
                                        showToast(R.string.hc_public_operational_fail)
                                    }
                                    // The error path dismisses the dialog here. When a check starts it
                                    // stays open until a state 4 or 5 update event arrives.
                                    dismissWaitingDialog()
                                }

                                // Completion needs no work, because either onNext or a later
                                // update event closes the dialog.
                                override fun onComplete() {
                                }
                            })
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it closes dialogs and starts or finishes activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(deviceUpdateEvent: DeviceUpdateEvent) {
        // Events are matched by deviceVersion, the key DeviceUpdateManager posts them under (for a
        // DeviceInfoEx it is the serial); any event whose id differs from that value is ignored.
        if (deviceUpdateEvent.deviceId != deviceInfo!!.deviceVersion) {
            return
        }
        // The login state is reset for every matching event, whatever its state.
        deviceInfo!!.updateLoginState(false)
        // State 5 opens NetUpdateActivity for the same serial with type 1 and the auto-update
        // flag. This activity then finishes, so going back skips the login form.
        if (deviceUpdateEvent.updateInfo.state == 5) {
            dismissWaitingDialog()
            val intent = Intent(this, NetUpdateActivity::class.java)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceInfo!!.deviceSerial)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE", 1)
            intent.putExtra("com.hikvision.hikconnectEXTRA_DEVICE_IS_AUTO_UPDATE", true)
            startActivity(intent)
            finish()
        } else {
            // States other than 4 and 5 change nothing on screen, and the waiting dialog stays
            // open.
            if (deviceUpdateEvent.updateInfo.state == 4) {
                dismissWaitingDialog()
                showToast(R.string.upgraded_failed)
            }
        }
    }
}
