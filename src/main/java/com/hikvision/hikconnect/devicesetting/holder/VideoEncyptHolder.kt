/*
 * A settings row that shows a device's video encryption state and lets the user turn it on or off.
 * update() reads device info from infoProvider, shows the row only when refresh() allows it, sets
 * the switch from statusInfo.isEncrypt, and shows the change-password entry only when encryption
 * is on and supported. onClick turns taps into confirmation dialogs. Turning it off calls
 * updateDeviceEncryptV3, while turning it on either opens the password screen or calls
 * setDeviceConfig off the main thread. Both success paths write isEncrypt into statusInfo, save
 * it, and call update() again so the view follows the stored state.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.app.AlertDialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.encrypt.DeviceEncryptCloseActivity
import com.hikvision.hikconnect.devicesetting.encrypt.DeviceEncryptPasswordActivity
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.devicesetting.safemode.CheckOldSafeModeActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.devicemgt.DeviceInfoCtrl
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.login.LoginStateHelper
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceOperateApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import com.ys.yslog.YsLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

/**
 * 视频加密
 */
@BindType(value = SettingType.TYPE_VIDEO_ENTRY)
class VideoEncyptHolder(containerLayout: View, infoProvider: InfoProvider?, compositeDisposable: CompositeDisposable?) :
        AbstractSettingHolder(containerLayout, infoProvider, compositeDisposable) {

    /**
     * The switch is checked only when statusInfo.isEncrypt is exactly 1, and its taps reach
     * onClick through the encrypt_button id.
     */
    private var mSettingButton: HikSwitchButton? = null
    /**
     * This is the change-password row, shown only while encryption is on and the device reports
     * supportChangeSafePasswd other than 0.
     */
    private var mAnimationTextView: LinearLayout? = null
    private var mTipTextView: TextView? = null
    /**
     * This is the same CompositeDisposable passed to the superclass, and the close request's
     * subscription is added to it so the owner can dispose it.
     */
    private val mDisposables: CompositeDisposable? = compositeDisposable

    /**
     * The API is built on the first close request and then reused for later ones.
     */
    private val operateApi by lazy { RetrofitFactory.getDomainRetrofitAlt().create(DeviceOperateApi::class.java) }

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_video_encrypt
    }

    override fun initView() {
        mSettingButton = findView<HikSwitchButton>(R.id.encrypt_button)
        mAnimationTextView = findView<LinearLayout>(R.id.modify_password_layout)
        mTipTextView = findView<TextView>(R.id.enctypt_hint_tv)
    }

    /**
     * All four conditions must hold: info is present, supportEncrypt is nonzero, the device is
     * online, and isLocalMgt() is true. For example, an offline device with supportEncrypt 1 gives
     * false.
     */
    override fun checkSupport(info: DeviceInfoExt?): Boolean {
        return info != null && info.deviceSupport.supportEncrypt != 0 && info.isOnline && LoginStateHelper.isLocalMgt()
    }

    override fun update() {
        infoProvider?.run {
            // 获取设备信息详情
            val info = deviceInfo ?: return
            // The result of refresh() alone decides whether the row is shown, even though device
            // info was found.
            val visible = refresh()
            if (!visible) {
                setItemVisible(false)
                return
            }
            setItemVisible(true)
            // A missing statusInfo counts as 0, so any value other than 1 shows the switch as off.
            val mode = info.statusInfo?.isEncrypt ?: 0
            mSettingButton?.let { with(HikSwitchButton) { it.setCheckedNoAnimation(mode == 1) } }
            mTipTextView?.setText(R.string.encpty_hint_off)
            // 加密状态提示语保持显示
            mTipTextView?.visibility = View.VISIBLE
            // The listeners are set again on every update, and each call replaces the previous
            // listener instead of adding one.
            mSettingButton?.setOnClickListener(this@VideoEncyptHolder)
            mAnimationTextView?.setOnClickListener(this@VideoEncyptHolder)
            // For example, mode 1 with supportChangeSafePasswd 1 shows the row, while mode 1 with
            // 0, or mode 0 with anything, hides it.
            if (mode == 0 || info.deviceSupport.supportChangeSafePasswd == 0) {
                mAnimationTextView?.visibility = View.GONE
            } else {
                mAnimationTextView?.visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.encrypt_button) {
            // 日志埋点
            YsLog.log(AppBtnEvent(140012))
            // Device info is read at tap time, so the dialog choice uses the latest saved
            // isEncrypt value.
            val ctx = infoProvider!!.activity
            val info = infoProvider!!.deviceInfo ?: return
            // A value of 1 means encryption is on, so the tap offers to turn it off; any other
            // value offers to turn it on.
            if (info.statusInfo?.isEncrypt == 1) {
                // No dialog is shown for an activity that is finishing, because its window can no
                // longer host one.
                if (ctx.isFinishing) {
                    return
                }
                val progressBuilder = AlertDialog.Builder(ctx)
                        .setNegativeButton(R.string.hc_public_cancel) { _, _ -> }
                        .setPositiveButton(R.string.hc_public_certain) { _, _ ->
                            closeEncryptModeV3()
                        }
                progressBuilder.setMessage(ctx.getString(R.string.detail_safe_close_btn_tip))
                progressBuilder.create().show()
                return
            }

            val progressBuilder = AlertDialog.Builder(ctx)
                    .setNegativeButton(R.string.hc_public_cancel) { _, _ -> }
                    .setPositiveButton(R.string.hc_public_certain) { _, _ ->
                        openDeviceEncrypt()
                    }
            // The confirmation text depends on whether AccountManager currently returns user info.
            if (AccountManager.getUserInfo() != null) {
                progressBuilder.setMessage(ctx.getString(R.string.detail_safe_btn_company_tip))
            } else {
                progressBuilder.setMessage(ctx.getString(R.string.detail_safe_btn_tip))
            }
            progressBuilder.create().show()
        } else if (v.id == R.id.modify_password_layout) {
            // 日志埋点
            YsLog.log(AppBtnEvent(140013))
            val ctx = infoProvider!!.activity
            val info = infoProvider!!.deviceInfo ?: return
            //弹框提示
            AlertDialog.Builder(ctx)
                    .setTitle(R.string.change_verification_code)
                    .setMessage(R.string.modify_safemode_dialog_tip_tx)
                    .setNegativeButton(R.string.hc_public_cancel, null)
                    .setPositiveButton(R.string.hc_add_modify_safemode_modify_tx) { _, _ ->
                        val intent = Intent(ctx, CheckOldSafeModeActivity::class.java)
                        // The device serial travels under this exact extra key, so the receiving
                        // screen must read the same key.
                        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", info.deviceSerial)
                        ctx.startActivity(intent)
                        ctx.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade)
                    }
                    .show()
        }
    }

    /**
     * 关闭视频加密
     */
    private fun VideoEncyptHolder.closeEncryptModeV3() {
        showLoading()
        val deviceSerial = infoProvider?.deviceInfo?.deviceSerial ?: return
        // The request sends 0 with an empty string, does the network work on the io scheduler, and
        // delivers results on the main thread so the view calls in the callbacks run on the UI
        // thread.
        val disposable = operateApi.updateDeviceEncryptV3(deviceSerial, 0, "")
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    // Local state changes only after the server reports success, and update() then
                    // redraws the switch as off and hides the change-password row.
                    infoProvider?.deviceInfo?.statusInfo?.run {
                        isEncrypt = 0
                        save()
                    }
                    update()
                }, {
                    hideLoading()
                    if (it is YSNetSDKException) {
                        when (it.errorCode) {
                            // This error code opens DeviceEncryptCloseActivity for a result with
                            // request code 1010, and that result reaches the activity's
                            // onActivityResult, not this holder.
                            120002 -> {
                                val activity = infoProvider?.activity
                                val deviceId = infoProvider?.deviceInfo?.deviceSerial
                                if (activity != null && deviceId != null) {
                                    val intent = Intent(activity, DeviceEncryptCloseActivity::class.java)
                                    intent.putExtra("device_id", deviceId)
                                    activity.startActivityForResult(intent, 1010)
                                }
                            }
                            else -> showToast4(R.string.check_code_limit)
                        }
                    } else {
                        // Errors that are not YSNetSDKException get the same toast as unmatched
                        // error codes.
                        showToast4(R.string.check_code_limit)
                    }

                })
        mDisposables?.add(disposable)
    }

    //开启加密
    private fun VideoEncyptHolder.openDeviceEncrypt() {
        infoProvider?.run {
            val ctx = activity
            val info = deviceInfo ?: return
            // A password counts as absent when statusInfo is null, the password is empty, or it is
            // the literal text "null". In that case the user is sent to
            // DeviceEncryptPasswordActivity, and no state changes here.
            if (info.statusInfo == null || TextUtils.isEmpty(info.statusInfo?.encryptPwd) || "null" == info.statusInfo?.encryptPwd) {
                val intent = Intent(ctx, DeviceEncryptPasswordActivity::class.java)
                intent.putExtra("deviceID", info.deviceSerial)
                ctx.startActivity(intent)
            } else {
                val deviceInfo = infoProvider!!.deviceInfo
                showLoading()
                // The callable emits true whenever setDeviceConfig returns normally, and an
                // exception thrown inside it is delivered to onError instead.
                subscribe(Observable.fromCallable<Boolean> {
                    DeviceInfoCtrl.getInstance().setDeviceConfig(deviceInfo!!.deviceSerial, "")
                    true
                }, object : DefaultObserver<Boolean>() {
                    override fun onNext(aBoolean: Boolean) {
                        hideLoading()
                        if (aBoolean) {
                            // Success shows a toast, stores isEncrypt = 1, and redraws, which
                            // checks the switch and may show the change-password row.
                            showToast4(R.string.encrypt_password_open_success)
                            infoProvider!!.deviceInfo?.run {
                                statusInfo?.run {
                                    isEncrypt = 1
                                    save()
                                }
                            }
                            update()
                        }
                    }

                    override fun onError(e: Throwable) {
                        hideLoading()
                        // Non-YSNetSDKException errors only hide the loading view and show no
                        // message.
                        if (e is YSNetSDKException) {
                            when (e.errorCode) {
                                99991 -> showToast4(R.string.encrypt_password_open_fail_networkexception)
                                // These two error codes hand the current activity to
                                // ActivityUtilsService, to restart the activity or relaunch the
                                // app.
                                99997 -> ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                                        .restartActivity(infoProvider!!.activity)
                                106002 -> ARouter.getInstance().navigation(ActivityUtilsService::class.java).launchApp(infoProvider!!.activity)
                                else -> infoProvider!!.onValueChanged(R.string.encrypt_password_open_fail, e.errorCode)
                            }
                        }
                    }

                    // This is left empty because all handling happens in onNext and onError.
                    override fun onComplete() {

                    }
                }
                )
            }
        }

    }
}
