/*
 * Shows a sound collection switch row for online devices that support audio on/off. It loads the
 * switch state and lets the user toggle it. The numeric loadState drives which one of three views
 * is visible: a progress bar, the switch, or a retry text. update triggers the first load, and
 * loadSwitchStatus fetches the switch list, caches it on the device and camera info, and refreshes
 * the views. onClick either retries the load or sends the opposite of soundEnabled to
 * SwitchStatusInfoRepository. soundEnabled and the cached camera state change only when that
 * request succeeds.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import com.ys.devicemgr.data.datasource.SwitchStatusInfoRepository
import com.ys.devicemgr.model.filter.DeviceSwitchType
import com.ys.devicemgr.model.filter.SwitchStatusInfo
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import io.reactivex.disposables.CompositeDisposable

/**
 * description: 拾音器
 */
@BindType(SettingType.TYPE_SOUND_COLLECT)
class SoundCollectHolder(
    containerLayout: View,
    provider: InfoProvider?,
    compositeDisposable: CompositeDisposable?
) : AbstractSettingHolder(
    containerLayout, provider, compositeDisposable
) {

    private var soundSwitch: HikSwitchButton? = null
    private var progressBar: ProgressBar? = null
    private var retryView: TextView? = null
    /**
     * Only changes after a load or a successful toggle; the switch click computes its target value
     * from this field.
     */
    private var soundEnabled = false// 按钮开关
    private var loadState = 0//设备开关获取的加载状态 0:未知,1:开始加载，2:加载成功；3:加载失败
    /**
     * Limits the automatic status load to the first visible update; after that, a reload happens
     * only through the retry view.
     */
    private var firstShow = true// 第一次显示
    /**
     * Kept so that loadState 2 can search it for the sound entry; null is treated as having no
     * entry.
     */
    private var switchStatusList: List<SwitchStatusInfo>? = null// 摄像头开关状态
    private var cameraInfo: CameraInfoExt? = null

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_sound_collect
    }

    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        if (ext == null) {
            return false
        }
        // Caught here as a side effect whenever support is checked, so later status results and
        // toggles can update the camera's cached switch state.
        cameraInfo = ext.getCameraInfoExt()
        // Only a flag value of exactly 1 counts as support.
        return ext.isOnline && ext.deviceSupport.supportAudioOnoff == 1
    }

    override fun initView() {
        soundSwitch = findView<HikSwitchButton>(R.id.sound_collect_btn)
        progressBar = findView<ProgressBar>(R.id.sound_collect_progressbar)
        retryView = findView<TextView>(R.id.sound_collect_retry)
    }

    override fun update() {
        if (refresh()) {
            setItemVisible(true)
            //声音监测开关
            soundSwitch?.setChecked(soundEnabled, false)
            //声音监测设备开关状态获取
            if (firstShow && infoProvider != null) {
                // Set to 1 before the request, so the progress bar shows while the status loads.
                loadState = 1
                updateSwitchView()
                loadSwitchStatus()
            }
            // Listeners are attached on each visible update; onClick tells the two views apart by
            // id.
            retryView?.setOnClickListener(this)
            soundSwitch?.setOnClickListener(this)
            firstShow = false
        } else {
            setItemVisible(false)
        }
    }

    /**
     * Each state leaves exactly one of the progress bar, switch and retry view visible; a
     * loadState outside 0 to 3 leaves the views unchanged.
     */
    fun updateSwitchView() {
        when (loadState) {
            0 -> {//未知的状态
                progressBar?.visibility = View.GONE
                soundSwitch?.visibility = View.VISIBLE
                retryView?.visibility = View.GONE
            }
            1 -> {//开始加载
                progressBar?.visibility = View.VISIBLE
                soundSwitch?.visibility = View.GONE
                retryView?.visibility = View.GONE
            }
            2 -> {//加载开关成功，查询不到声音开关视为失败，查询到则判断是否开启开关
                // Takes the first entry whose type matches the sound id; return@loop leaves the
                // run block early. For example, a list holding another switch type and then a
                // sound entry with isEnable true shows the switch as checked.
                var switchStatusInfo: SwitchStatusInfo? = null
                switchStatusList?.also { list ->
                    run loop@{
                        list.forEach {
                            if (it.type == DeviceSwitchType.SOUND.id) {
                                switchStatusInfo = it
                                return@loop
                            }
                        }
                    }
                }
                // A successful load without a sound entry, including a null list, looks the same
                // as a failed load: the retry view is shown and soundEnabled is false.
                if (switchStatusInfo == null) {
                    soundEnabled = false
                    retryView?.visibility = View.VISIBLE
                    progressBar?.visibility = View.GONE
                    soundSwitch?.visibility = View.GONE
                } else {
                    soundSwitch?.visibility = View.VISIBLE
                    progressBar?.visibility = View.GONE
                    retryView?.visibility = View.GONE
                    // The variable is written inside a lambda, so Kotlin cannot smart-cast it; the
                    // null check just above keeps !! from throwing here.
                    soundEnabled = switchStatusInfo!!.isEnable
                    soundSwitch?.setChecked(soundEnabled, false)
                }
            }
            3 -> {//加载失败
                soundEnabled = false
                retryView?.visibility = View.VISIBLE
                progressBar?.visibility = View.GONE
                soundSwitch?.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.sound_collect_retry) {//重试
            infoProvider?.also {
                // Retry uses the same steps as the first load: show the spinner, then fetch.
                loadState = 1
                updateSwitchView()
                loadSwitchStatus()
            }
        } else if (v.id == R.id.sound_collect_btn) {//设置开关
            infoProvider?.also {
                // Captured before the request, so both callbacks refer to the value that was asked
                // for, even if soundEnabled changes in the meantime.
                val enable = !soundEnabled
                val ext = it.getDeviceInfo()!!
                // Each callback below hides this loading indicator first.
                showLoading()
                SwitchStatusInfoRepository.setSwitchStatus(
                    ext.deviceSerial,
                    DeviceSwitchType.SOUND,
                    enable
                )
                    .asyncGet(object : AsyncListener<Any, Exception>() {
                        override fun onError(err: Exception) {
                            super.onError(err)
                            hideLoading()
                            // Assumes every error is a YSNetSDKException. Code 106002 calls
                            // launchApp, 99997 calls restartActivity, and 99991 gets the network
                            // toast; any other code gets the general exception toast, with wording
                            // chosen by enable.
                            when ((err as YSNetSDKException).errorCode) {
                                106002 -> {
                                    ARouter.getInstance()
                                        .navigation(ActivityUtilsService::class.java)
                                        .launchApp(infoProvider!!.activity)
                                }
                                99997 -> {
                                    ARouter.getInstance()
                                        .navigation(ActivityUtilsService::class.java)
                                        .restartActivity(infoProvider!!.activity)
                                }
                                99991 -> {
                                    if (enable) {
                                        showToast4(R.string.enable_fause_network)
                                    } else {
                                        showToast4(R.string.disable_fause_network)
                                    }
                                }
                                else -> {
                                    if (enable) {
                                        showToast4(R.string.enable_fause_exception)
                                    } else {
                                        showToast4(R.string.disable_fause_exception)
                                    }
                                }
                            }
                        }

                        override fun onResult(result: Any?, from: From?) {
                            hideLoading()
                            // soundEnabled and the camera cache are updated only here, so a failed
                            // toggle leaves the switch at its old value.
                            soundEnabled = enable
                            cameraInfo?.setSwitchStatus(DeviceSwitchType.SOUND, enable)
                            // Animates instead of calling setChecked, so the user sees the change
                            // they asked for.
                            soundSwitch?.animateSwitch(soundEnabled)
                            if (enable) {
                                showToast4(R.string.alarm_setted_success)
                            } else {
                                showToast4(R.string.alarm_setted_close_success)
                            }
                        }
                    })
            }
        }
    }

    /**
     * 加载开关状态
     */
    private fun loadSwitchStatus() {
        infoProvider?.getDeviceInfo()?.also {
            // The callbacks run against the device info captured here as it.
            SwitchStatusInfoRepository.getSwitchStatusInfo(it.deviceSerial)
                .asyncRemote(object : AsyncListener<List<SwitchStatusInfo>, Exception>() {
                    override fun onError(err: Exception) {
                        super.onError(err)
                        // The failure state is shown before the error code is examined, so the
                        // retry view appears even when the app is relaunched or restarted.
                        loadState = 3
                        updateSwitchView()
                        when ((err as YSNetSDKException).errorCode) {
                            106002 -> {
                                ARouter.getInstance()
                                    .navigation(ActivityUtilsService::class.java)
                                    .launchApp(infoProvider!!.activity)
                            }
                            99997 -> {
                                ARouter.getInstance()
                                    .navigation(ActivityUtilsService::class.java)
                                    .restartActivity(infoProvider!!.activity)
                            }
                            else -> {
                                showToast4(R.string.load_fail_networkexception)
                            }
                        }
                    }

                    override fun onResult(result: List<SwitchStatusInfo>?, from: From?) {
                        val list = result
                        // Set before updateSwitchView, so that the state-2 branch looks for the
                        // sound entry in the new list.
                        loadState = 2
                        switchStatusList = list
                        //缓存开关状态信息(DeviceInfoExt和CameraInfoExt各保存一份开关状态)
                        it.switchStatusInfos = (list?.filter { info -> info.channelNo == 0 })
                        cameraInfo?.switchStatusInfos = (
                            list?.filter { info -> info.channelNo == cameraInfo?.channelNo }
                        )
                        updateSwitchView()
                    }
                })
        }
    }
}
