/*
 * Offers a device transfer row in the device settings screen. A click first asks the server,
 * through DeviceOptionRepository.checkDeviceSharing, whether the device is shared with other
 * users. The answer arrives as a YSNetSDKException code in onError. handleDeviceShareResult then
 * either asks for confirmation before transferring or goes straight to navigateToTransfer, which
 * opens the settings flow through the ARouter DeviceSettingService. Any other outcome shows a
 * failure toast and logs the code.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.google.common.base.Optional
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.data.device.DeviceOptionRepository
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DefaultObserver

/**
 * 转让设备
 */
@BindType(SettingType.TYPE_DEVICE_TRANSFER)
class DeviceTransferHolder(
        containerLayout: View, infoProvider: InfoProvider?,
        compositeDisposable: CompositeDisposable?
) : AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {

    /**
     * 转让布局
     */
    private var transferLayout: LinearLayout? = null

    override fun getItemType(): Int = R.layout.layout_device_setting_device_transfer

    /**
     * Returns false for every device, whatever deviceInfoExt holds.
     */
    override fun checkSupport(deviceInfoExt: DeviceInfoExt?): Boolean {
        return false
    }

    override fun initView() {
        transferLayout = findView<LinearLayout>(R.id.device_transfer_layout)
    }

    /**
     * The click listener is attached only when the row is shown.
     */
    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            transferLayout?.setOnClickListener(this)
        } else {
            setItemVisible(false)
        }
    }

    /**
     * 跳转到转让界面
     */
    private fun navigateToTransfer(deviceInfoExt: DeviceInfoExt) {
        // Returns without doing anything when there is no activity or ARouter finds no
        // DeviceSettingService implementation.
        val activity = infoProvider?.getActivity() ?: return
        val navigation = ARouter.getInstance().navigation(DeviceSettingService::class.java) ?: return
        navigation.openDeviceSettingBySerial(activity, deviceInfoExt.deviceSerial)
    }

    override fun onClick(v: View?) {
        // Nothing happens without device info. Loading is shown before the request and hidden in
        // both onNext and onError.
        val deviceInfoExt = infoProvider?.getDeviceInfo() ?: return
        val observable = DeviceOptionRepository.checkDeviceSharing(deviceInfoExt.deviceSerial).rxGet()
        showLoading()
        subscribe(observable, object : DefaultObserver<Optional<BaseRespV3>>() {
            // A normal response counts as failure here: it shows the failure toast and logs the
            // meta code, or null when the Optional is empty.
            override fun onNext(t: Optional<BaseRespV3>) {
                hideLoading()
                showToast4(R.string.device_share_info_get_failed)
                LogUtil.printDebug("DeviceTransferHolder", "get device is shared to others error:" + t.orNull()?.meta?.code)
            }

            override fun onError(e: Throwable) {
                hideLoading()
                if (e is YSNetSDKException) {
                    // 121000 is handled as shared and 121001 as not shared. Other SDK codes show a
                    // toast and are logged, while exceptions of any other type only hide loading.
                    when (e.errorCode) {
                        121000 -> handleDeviceShareResult(true)
                        121001 -> handleDeviceShareResult(false)
                        else -> {
                            showToast4(R.string.device_share_info_get_failed)
                            LogUtil.printDebug("DeviceTransferHolder", "get device is shared to others error:${e.errorCode}")
                        }
                    }
                }
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * 处理设备分享结果
     *
     * @param isShared 是否分享给其他用户
     */
    private fun handleDeviceShareResult(isShared: Boolean) {
        val deviceInfoExt = infoProvider?.getDeviceInfo()
        if (deviceInfoExt != null) {
            val activity = infoProvider?.getActivity() ?: return
            // A shared device needs confirmation: the positive button transfers and cancel does
            // nothing. A device that is not shared transfers at once.
            if (isShared) {
                val dialog = AlertDialog.Builder(activity)
                        .setMessage(R.string.share_device_transfer_operate_tips)
                        .setNegativeButton(R.string.hc_public_cancel) { dialogInterface, i -> }
                        .setPositiveButton(R.string.device_transfer_action) { dialogInterface, i -> navigateToTransfer(deviceInfoExt) }
                        .create()
                dialog?.show()
            } else {
                navigateToTransfer(deviceInfoExt)
            }
        }
    }

    companion object
}
