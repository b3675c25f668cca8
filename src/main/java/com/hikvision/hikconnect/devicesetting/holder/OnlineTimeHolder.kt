/*
 * Builds the device-settings row for offline notification and keeps its switch in step with the
 * device's offlineNotify flag. When refresh reports the row available, update shows it and sets
 * the switch from that flag. Tapping the switch goes through onClick, which asks for confirmation
 * before turning notification off and switches straight on otherwise. switchOfflineNotifyEnable
 * posts the flipped value on an observable passed to the base class subscribe. Only after success
 * does it write the new value into the saved device record and call update again, so the switch
 * reflects the stored state rather than the tap alone.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.restful.bean.req.NotifySwitch
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.restful.model.cameramgr.NotifySwitchReq
import com.hikvision.hikconnect.sdk.restful.model.cameramgr.NotifySwitchResp
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DefaultObserver

@BindType(SettingType.TYPE_ONLINE_TIME)
class OnlineTimeHolder constructor(
    containerLayout: View, infoProvider: InfoProvider?, compositeDisposable: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {
    private var onlineTimeLayout: LinearLayout? = null
    private var offlineNotifyLayout: LinearLayout? = null
    private var offlineNotifySwitch: HikSwitchButton? = null
    private var onlineTimeTip: TextView? = null

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_online_time
    }

    override fun initView() {
        onlineTimeLayout = findView(R.id.online_time_layout)
        offlineNotifyLayout = findView(R.id.offline_notify_layout)
        offlineNotifySwitch = findView(R.id.offline_notify_button)
        onlineTimeTip = findView(R.id.online_time_tip)
    }

    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        return false
    }

    /**
     * Only the switch itself is handled; its id matches the view that update listens on.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.offline_notify_button -> {
                // infoProvider is asserted non-null here; missing device info ends the click with
                // no change.
                val activity = infoProvider!!.activity
                val ext = infoProvider!!.deviceInfo ?: return
                // A flag of 1 is shown as checked, so this tap turns notification off and must be
                // confirmed first.
                if (ext.deviceInfo.offlineNotify == 1) {
                    // No dialog is built for an activity that is already finishing, so the tap is
                    // dropped.
                    if (activity.isFinishing) {
                        return
                    }
                    // The positive button carries the cancel text and does nothing; the request
                    // runs only from the negative, confirming button.
                    AlertDialog.Builder(activity)
                        .setMessage(R.string.detail_notify_online_close_btn_tip)
                        .setPositiveButton(R.string.hc_public_cancel) { _, _ -> }
                        .setNegativeButton(
                            R.string.hc_public_certain
                        ) { _, _ -> switchOfflineNotifyEnable() }
                        .create().show()
                } else {
                    switchOfflineNotifyEnable()
                }
                return
            }
            else -> {
            }
        }
    }

    @SuppressLint("WrongConstant")
    override fun update() {
        val available = refresh()
        if (available) {
            val ext = infoProvider?.deviceInfo ?: return
            // Checked exactly when offlineNotify is 1; any other value, including 0 or 2, shows
            // unchecked.
            offlineNotifySwitch?.setChecked(ext.deviceInfo.offlineNotify == 1, true)
            offlineNotifySwitch?.setOnClickListener(this)
            onlineTimeLayout?.visibility = View.GONE
            onlineTimeTip?.visibility = View.GONE
            offlineNotifyLayout?.visibility = View.GONE
            setItemVisible(true)
            return
        }
        setItemVisible(false)
    }

    fun switchOfflineNotifyEnable() {
        val ext = infoProvider?.deviceInfo ?: return
        // The target is the opposite: 1 becomes 0, and any other value, not only 0, becomes 1.
        val status = if (1 == ext.deviceInfo.offlineNotify) {
            0
        } else {
            1
        }
        // Loading is shown before subscribing; both onNext and onError hide it again.
        showLoading()
        subscribe(
            Observable.fromCallable {
                // 网络不佳
                if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
                    // The code 99991 is raised here by the app itself and is matched in onError to
                    // show the enable or disable network toast.
                    throw YSNetSDKException("", 99991);
                }
                val notifySwitch = NotifySwitch()
                notifySwitch.reqType = 1
                notifySwitch.serial = ext.deviceSerial
                notifySwitch.status = status
                // Any exception thrown by postForm reaches onError; the response object is not
                // inspected here.
                YSNetSDK.getInstance().restfulUtils.postForm(
                    NotifySwitchReq().buidParams(notifySwitch), "/api/device/notify/switch",
                    NotifySwitchResp()
                )
                // Reached only if the post returned without throwing, so onNext always receives
                // true.
                true
            }, object : DefaultObserver<Boolean>() {
                override fun onError(e: Throwable) {
                    hideLoading()
                    // Only YSNetSDKException codes are handled; any other error just hides the
                    // loading indicator.
                    if (e is YSNetSDKException) {
                        val errorCode = e.errorCode
                        // Codes not listed below go to infoProvider.onValueChanged with the enable
                        // or disable failure text and the code itself.
                        when (errorCode) {
                            99991 -> showToast4(
                                if (status == 1) R.string.enable_fause_network else R.string.disable_fause_network
                            )
                            // These two codes hand the activity to ActivityUtilsService to restart
                            // it or relaunch the app, with no toast.
                            99997 ->
                                ARouter.getInstance()
                                    .navigation(ActivityUtilsService::class.java)
                                    .restartActivity(infoProvider!!.activity)
                            106002 ->
                                ARouter.getInstance()
                                    .navigation(ActivityUtilsService::class.java)
                                    .launchApp(infoProvider!!.activity)
                            // The cached device is marked status 2 and saved before the toast, so
                            // the stored record carries the changed status.
                            102003 -> {
                                ext.deviceInfo.status = 2
                                ext.deviceInfo.save()
                                showToast4(
                                    R.string.cameradetail_open_fail_not_online
                                )
                            }
                            else -> infoProvider!!.onValueChanged(
                                if (status == 1) R.string.enable_fause_exception else R.string.disable_fause_exception,
                                errorCode
                            )
                        }
                    }
                }

                override fun onNext(ok: Boolean) {
                    hideLoading()
                    if (ok) {
                        // The new value is written to the local record and saved before update,
                        // which reads it back to set the switch; on error the record is left
                        // untouched.
                        ext.deviceInfo.offlineNotify = status
                        ext.deviceInfo.save()
                        update()
                    }
                }

                override fun onComplete() {}
            })
    }
}
