/*
 * Drives the delete-device row: a delete button plus a prompt that shows while the device is
 * offline. A click logs a button event and refuses tenant devices with a toast. Otherwise it shows
 * one of three confirm dialogs: a value-added warning for hosted devices with an admin flag, a
 * hosted warning for other hosted devices, or a generic prompt. Every confirm button ends in
 * requestDeleteDevice. That method checks the network, deletes through DeviceOperateRepository,
 * and on success posts EventBus events and finishes the activity. On failure it maps
 * YSNetSDKException codes to a toast, an activity restart or an app launch.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.common.NetworkManager
import com.hikvision.hikconnect.sdk.data.device.DeviceOperateRepository
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.EvbezaUtils
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.ys.yslog.YsLog
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DefaultObserver
import org.greenrobot.eventbus.EventBus

/**
 * 删除设备holder
 */
@BindType(SettingType.TYPE_DELETE_DEVICE)
class DeleteHolder(containerLayout: View, provider: InfoProvider?, compositeDisposable: CompositeDisposable?) : AbstractSettingHolder(containerLayout, provider, compositeDisposable) {

    /**
     * Looked up in initView. update sets its click listener, not the row container's.
     */
    private var deleteButton: Button? = null
    /**
     * Looked up in initView; update toggles it between GONE and VISIBLE.
     */
    private var offlinePrompt: TextView? = null

    /**
     * The same layout is used for every device, since checkSupport accepts all of them.
     */
    override fun getItemType(): Int {
        return R.layout.layout_device_setting_delete
    }

    override fun update() {
        deleteButton?.setOnClickListener(this)

        // 设备离线时显示提示
        if (infoProvider?.deviceInfo?.isOnline == true){
            // The == true test treats a null provider or deviceInfo as offline, so the prompt
            // shows in that case too.
            offlinePrompt?.visibility = View.GONE
        }else{
            offlinePrompt?.visibility = View.VISIBLE
        }
    }

    override fun initView() {
        deleteButton = findView<Button>(R.id.delete_device)
        offlinePrompt = findView<TextView>(R.id.offline_prompt)
    }

    override fun onClick(v: View) {
        infoProvider?.run {
            val activity = activity
            // The event is logged before any check, so a blocked tenant delete is logged as well.
            YsLog.log(AppBtnEvent(140015))
            val deviceInfo = infoProvider!!.deviceInfo

            // 租户设备不可删除
            if (deviceInfo.isNotNull() && deviceInfo!!.deviceInfoEx.isNotNull() && deviceInfo.deviceInfoEx.isTenant) {
                // Tenant devices stop here, before any dialog is built.
                activity.showToast(R.string.tenant_device_cannot_delete)
                return
            }

            // 托管服务中的设备，删除前给出告警提示
            if (deviceInfo.isNotNull() && deviceInfo!!.deviceInfoEx.isNotNull() && deviceInfo.deviceInfoEx.isHostedDevice()) {
                // 有管理员标志位时提示增值服务删除告警，否则提示托管设备删除告警
                if (deviceInfo.deviceInfoEx.isSystemAdmin || deviceInfo.deviceInfoEx.isAdmin) {
                    // The two hosted branches differ only in their message. Cancel does nothing
                    // beyond closing the dialog, and confirm calls requestDeleteDevice.
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(R.string.images_view_delete_dialog_title)
                            .setMessage(R.string.added_value_service_delete_device_tips)//这里填充增值类删除告警文案

                            .setNegativeButton(R.string.hc_public_cancel) { dialog, which ->
                                // 取消
                            }

                            .setPositiveButton(R.string.hc_public_certain) { dialog, which ->
                                // 删除
                                requestDeleteDevice()
                            }

                    builder.create().show()
                    // Returning keeps the generic dialog below from also appearing.
                    return
                } else {
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(R.string.images_view_delete_dialog_title)
                            .setMessage(R.string.delete_hosted_device_alert)

                            .setNegativeButton(R.string.hc_public_cancel) { dialog, which ->
                                // 取消
                            }

                            .setPositiveButton(R.string.hc_public_certain) { dialog, which ->
                                // 删除
                                requestDeleteDevice()
                            }

                    builder.create().show()
                    return
                }
            }

            // Reached by non-tenant, non-hosted devices and by a null deviceInfo. Unlike the
            // hosted dialogs, this one has no title.
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(R.string.detail_del_device_btn_tip)
                   .setNegativeButton(R.string.hc_public_cancel) { _, _ ->
                       // 取消
                    }
                    .setPositiveButton(R.string.hc_public_certain) { dialog, which ->
                        // 删除
                        requestDeleteDevice()
                    }
            builder.create().show()
        }
    }


    /**
     * Always true, so the row is offered for every device, even when ext is null.
     */
    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        return true
    }

    /**
     * 请求删除设备
     */
    private fun requestDeleteDevice() {
        // The serial may be null; it is passed to deleteDevice unchanged.
        val deviceInfo = infoProvider?.deviceInfo
        val deviceSerial = deviceInfo?.deviceSerial

        // The loading indicator shown here is hidden in both onNext and onError.
        showLoading()
        // The callable runs when subscribe subscribes. If no network is available it throws code
        // 99991, which onError turns into the network-failure toast.
        val observable = Observable.fromCallable {
            if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
                throw YSNetSDKException("", 99991)
            }

            // get() waits for the delete to finish, and any exception it throws reaches onError.
            // true is emitted only after it returns, so onNext always receives true.
            DeviceOperateRepository.deleteDevice(deviceSerial).get()
            true
        }

        subscribe(observable, object: DefaultObserver<Boolean>(){
            override fun onComplete() {
            }

            override fun onNext(t: Boolean) {
                hideLoading()
                val activity = infoProvider!!.activity
                val deviceInfoExt = infoProvider!!.deviceInfo
                // If deviceInfo became null, the loading is hidden but nothing else happens and
                // the screen stays open.
                if(t && deviceInfoExt != null){
                    showToast4(R.string.detail_del_device_success)
                    // Both events are posted before finish, so listeners learn of the deletion
                    // even though this screen closes.
                    EventBus.getDefault().post(RefreshChannelListViewEvent(2))
                    EventBus.getDefault().post(DeviceDeleteEvent(deviceInfoExt.deviceSerial))

                    // Evbeza devices keep extra data on the phone, which is removed here so
                    // nothing remains for the deleted serial.
                    if (deviceInfoExt.deviceModel == DeviceModel.EVBEZA) {//删除Pyronix设备时同时删除本地保存的信息
                        EvbezaUtils.removeLocalInfo(deviceInfoExt.deviceSerial)
                    }

                    activity.finish()
                }
            }

            override fun onError(e: Throwable) {
                hideLoading()
                // Errors that are not YSNetSDKException only hide the loading, with no message.
                if(e is YSNetSDKException){
                    infoProvider!!
                    when (e.errorCode) {
                        99991 -> showToast4(R.string.alarm_message_del_fail_network_exception)
                        // Code 99997 restarts the current activity and 106002 launches the app,
                        // both through ActivityUtilsService found via ARouter.
                        99997 -> {
                            val service = ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                            service.restartActivity(infoProvider!!.activity as Activity)
                        }
                        106002 -> {
                            val service = ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                            service.launchApp(infoProvider!!.activity as Context)
                        }
                        else -> {
                            // Any other code is shown inside the failure toast. Here the
                            // provider's activity must be a DeviceSettingActivity, or the cast
                            // throws ClassCastException.
                            val result = e.errorCode
                            (infoProvider!!.activity as DeviceSettingActivity).showToast(R.string.alarm_message_del_fail_txt, result)
                        }
                    }
                }
            }
        })
    }
}
