/*
 * Shows one device, picked by the device-ID intent extra, on a pad layout. The title bar carries
 * the device name and buttons for settings and sharing, a live-play fragment fills one container,
 * and two React Native door components fill two others. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy. It forwards pause, resume and destroy to the React Native
 * router service, and it posts a channel-list refresh when stopped. Between those calls it
 * retitles itself on name changes and finishes when its device is deleted.
 */
package com.hikvision.hikconnect.entrance.main

import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.entrance.R
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.sdk.arouter.reactnative.ReactNativeRouterService
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent
import com.hikvision.hikconnect.sdk.eventbus.ModifyNameEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager

import kotlinx.android.synthetic.main.entrance_main_pad_page.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EntranceMainPadActivity : BaseActivity() {

    /**
     * Set once in onCreate from the intent, then used for every DeviceManager lookup and to match
     * incoming events.
     */
    private var deviceId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR

        super.onCreate(savedInstanceState)
        setContentView(R.layout.entrance_main_pad_page)
        // Every later use goes through deviceId!!, so a missing extra throws at the getDevice call
        // on the next line.
        deviceId = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")

        // The cast allows null, so the title may be null, but both title-bar click handlers use
        // deviceInfoExt!! and would throw on click in that case.
        val deviceInfoExt = DeviceManager.getDevice(deviceId!!).local() as DeviceInfoExt?
        /* 标题*/
        title_bar.addBackButton()
        title_bar.setTitle(deviceInfoExt?.deviceInfo?.name)

        /* 设备设置*/

        title_bar.addRightButton(R.drawable.title_setting, object : View.OnClickListener {
            override fun onClick(v: View?) {
                val service = ARouter.getInstance().navigation(DeviceSettingService::class.java) as DeviceSettingService
                service.openDeviceSettingUrl(deviceInfoExt!!.deviceSerial)
            }

        })

        /* 分享设备*/
        Platform.isDebugBuild()
        title_bar.addRightButton(R.drawable.title_share, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the first camera is shared, and index [0] throws if the device has no
                // cameras.
                ARouter.getInstance().navigation(ShareReactService::class.java).gotoShareDevice(this@EntranceMainPadActivity, deviceInfoExt!!.deviceInfoEx as IDeviceInfo, arrayListOf(deviceInfoExt.getCameraInfoExts<CameraInfoExt>()[0].cameraInfoEx))
            }

        })

        val livePlayService = ARouter.getInstance().navigation(LivePlayService::class.java) as LivePlayService
        val livePlayFragment = livePlayService.newLivePlayFragment(deviceId!!)
        // replace drops any fragment already in live_play_layout, so recreating the activity shows
        // one live view, not two.
        supportFragmentManager.beginTransaction().replace(R.id.live_play_layout, livePlayFragment).commit()

        // 门禁UI组件
        val reactNativeRouterService = ARouter.getInstance().navigation(ReactNativeRouterService::class.java) as ReactNativeRouterService
        val doorGuardMainOperationComponent = reactNativeRouterService.getDoorGuardMainOperationComponent(this, deviceId!!)
        door_operation_rn_component_layout.addView(doorGuardMainOperationComponent)
        // 固定操作组件高度
        door_operation_rn_component_layout.layoutParams = door_operation_rn_component_layout.layoutParams.apply {
            // LayoutParams height is in pixels, so 180 is about 90dp on a density-2 screen and
            // 60dp on a density-3 one.
            height = 180
        }
        // 门禁事件列表UI组件
        val eventListRouterService = ARouter.getInstance().navigation(ReactNativeRouterService::class.java) as ReactNativeRouterService
        val doorGuardMainEventListComponent = eventListRouterService.getDoorGuardMainEventListComponent(this, deviceId!!)
        door_event_list_rn_component_layout.addView(doorGuardMainEventListComponent)

        // Registration comes after the title bar is set up, because the subscriber methods below
        // write to it.
        EventBus.getDefault().register(this)

    }

    override fun onPause() {
        super.onPause()
        // The React Native components need the host lifecycle, so pause, resume and destroy are
        // each passed on.
        ARouter.getInstance().navigation(ReactNativeRouterService::class.java).onHostPause(this)
    }

    override fun onResume() {
        super.onResume()
        ARouter.getInstance().navigation(ReactNativeRouterService::class.java).onHostResume(this)
    }

    override fun onStop() {
        super.onStop()
        //刷新通道列表
        EventBus.getDefault().post(RefreshChannelListViewEvent(1))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        ARouter.getInstance().navigation(ReactNativeRouterService::class.java).onHostDestroy(this)
    }

    /**
     * 修改设备名称之后修改画面上设备名的显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDoorStatus(event: ModifyNameEvent) {
        // The title is re-read from DeviceManager, not taken from the event, so it shows the name
        // stored locally for deviceId.
        if (event.name == deviceId) {
            val deviceInfoExt = DeviceManager.getDevice(deviceId!!).local() as DeviceInfoExt?
            title_bar.setTitle(deviceInfoExt?.deviceInfo?.name)
        }
    }

    /**
     * 删除设备后关闭设备Activity
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deviceDeleted(event: DeviceDeleteEvent) {
        // Only a deletion whose serial equals deviceId closes this screen, and events for other
        // devices are ignored.
        if (event.deviceSerial == deviceId) {
            finish()
        }
    }

}
