/*
 * Lets the user rename all channels of one device in a single batch. onCreate reads the device id
 * from the intent, loads the local device and hands it to MultiChannelAdapter, which supplies the
 * channel-number-to-name map; the title bar's save button calls saveCameraNames. That method
 * checks the names, joins them into one "channel#name" list and sends them with a single
 * batchUpdateName request. On success it writes the names into the local camera records, posts
 * refresh events and finishes with RESULT_OK. On failure it shows a toast and stays open with the
 * edits kept.
 */
package com.hikvision.hikconnect.devicesetting.camera

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.eventbus.UpdateChannelListEvent
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory
import com.hikvision.hikconnect.sdk.pre.biz.device.IDeviceBiz
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.multi_channel_edit_activity.*
import org.greenrobot.eventbus.EventBus

/**
 * 编辑多通道设备的通道名称
 *
 * @see [com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel.ACUSENCE]
 */

class MultiEditChannelActivity : BaseActivity() {
    private var deviceId: String = ""
    private var device: DeviceInfoExt? = null
    private var adapter: MultiChannelAdapter?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.multi_channel_edit_activity)
        deviceId = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        device =  DeviceManager.getDevice(deviceId).local() as DeviceInfoExt?
        title_bar.addBackButton()
        title_bar.setTitle(R.string.edit_device_name)
        title_bar.addRightButton(R.drawable.title_save, 0, View.OnClickListener {
            saveCameraNames()
        })
        channel_rv.layoutManager = LinearLayoutManager(this)
        // The device must exist locally for this id, because device!! throws when the lookup
        // returned null.
        adapter = MultiChannelAdapter(this, device!!, true)
        channel_rv.adapter = adapter
        hint_tv.text = getString(R.string.detail_modify_device_name_limit_tip, 32)
    }

    private fun saveCameraNames() {
        // Collects one "channelNo#name" entry per channel, in the order getChannelNames yields
        // them.
        val updates = ArrayList<String>()
        val data = adapter?.getChannelNames()
        // The dialog is shown before validation, so the blank-name exit below must dismiss it
        // itself.
        showWaitingDialog()
        data?.forEach {
            val name = it.value
            // One null or blank name aborts the whole save before any request is sent, so no
            // channel is renamed.
            if (name.isNullOrBlank()) {
                showToast(R.string.kErrorDeviceNameNull)
                dismissWaitingDialog()
                return
            }

            // For example, channel 1 named Door becomes "1#Door".
            updates.add("${it.key}#$name")
        }

        Observable.just(updates)
                .map<String>(Function<Any, String> {
                    val sb = StringBuilder()
                    for (i in updates.indices) {
                        if (i != 0) {
                            sb.append(",")
                        }
                        sb.append(updates[i])
                    }
                    sb.toString()
                }).flatMap<Any>(Function<String, ObservableSource<out Any>> { camNames ->

                    BizFactory.create(IDeviceBiz::class.java).batchUpdateName(
                            device?.deviceInfo?.name,
                            deviceId,
                            camNames
                    )
                }, false)
                .compose(Utils.ioMainTransformer())
                .subscribe(Consumer {
                    dismissWaitingDialog()
                    // The names are read from the adapter again rather than from updates. The
                    // DeviceManager camera only gets its name set in memory, while the matching
                    // entry in the device's camera list is also saved.
                    adapter?.getChannelNames()!!.forEach {
                        val name = it.value
                        val channelNo = it.key
                        val camera = DeviceManager.getCamera(deviceId, channelNo!!).local() as CameraInfoExt?

                        camera?.cameraInfo?.cameraName = name


                        device?.getCameraInfoExts<CameraInfoExt>()?.forEach {
                            if (it.channelNo == channelNo) {
                                it.cameraInfo.cameraName = name

                                it.cameraInfo.save()
                            }
                        }
                    }

                    // ACUSENCE devices also get UpdateChannelListEvent, and every device gets
                    // RefreshChannelListViewEvent.
                    if (device?.deviceModel == DeviceModel.ACUSENCE) {
                        EventBus.getDefault().post(UpdateChannelListEvent())
                    }

                    EventBus.getDefault().post(RefreshChannelListViewEvent())
                    setResult(Activity.RESULT_OK)
                    finish()
                }, Consumer {
                    // On failure nothing local is changed, so the user can retry from the same
                    // screen.
                    dismissWaitingDialog()
                    showToast(R.string.detail_modify_fail)
                })
    }
}
