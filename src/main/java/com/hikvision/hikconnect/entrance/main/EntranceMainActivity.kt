/*
 * Shows the main page for one entrance device: a title bar, a live-play fragment and a React
 * Native door component stacked below it. onCreate loads the device from the local DeviceManager
 * cache by the id passed in the intent. It builds the settings and share buttons, sizes the live
 * area, inserts both child views and registers with EventBus. Lifecycle callbacks are forwarded to
 * the React Native host. EventBus is unregistered in onDestroy, and orientation changes switch
 * between a full-screen live view and the normal layout.
 */
package com.hikvision.hikconnect.entrance.main

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.entrance.R
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService
import com.hikvision.hikconnect.sdk.arouter.LivePlayService
import com.hikvision.hikconnect.sdk.arouter.reactnative.ReactNativeRouterService
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent
import com.hikvision.hikconnect.sdk.eventbus.ModifyNameEvent
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.devicemgr.DeviceManager
import kotlinx.android.synthetic.main.entrance_main_page.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EntranceMainActivity : BaseActivity() {
    private var deviceId: String? = null

    public override fun onCreate(bundle: Bundle?) {
        // Sensor orientation lets the page rotate, which is what triggers onConfigurationChanged.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        super.onCreate(bundle)
        setContentView(R.layout.entrance_main_page)

        // The device must already be in the local DeviceManager cache; the id and the loaded
        // record are both dereferenced with !! below.
        deviceId = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        val deviceDetail = DeviceManager.getDevice(deviceId!!).local() as DeviceInfoExt?
        title_bar.addBackButton()
        title_bar.setTitle(deviceDetail?.deviceInfo?.name)

        // Shared devices open the device detail page, while owned devices open the setting URL.
        title_bar.addRightButton(R.drawable.title_setting, View.OnClickListener {
            if (deviceDetail!!.isShared) {
                val deviceSettingService = ARouter.getInstance().navigation(DeviceSettingService::class.java)
                deviceSettingService.openDeviceDetail(this@EntranceMainActivity, deviceDetail!!.deviceSerial)
            } else {
                ARouter.getInstance().navigation<DeviceSettingService>(DeviceSettingService::class.java).openDeviceSettingUrl(deviceDetail!!.deviceSerial)
            }
        })
        if (!deviceDetail!!.isShared) {
            // 只有自己的设备才能分享
            val group = DeviceModelGroup.ISAPI_ENTRANCE_DOOR
            // The share button is added only for models in the ISAPI_ENTRANCE_DOOR group, and it
            // shares just the first camera, so the device needs at least one camera.
            if (group.isBelong(deviceDetail!!.deviceModel)) {
                Platform.isDebugBuild()
                title_bar.addRightButton(R.drawable.title_share, View.OnClickListener {
                    ARouter.getInstance().navigation<ShareReactService>(ShareReactService::class.java)
                            .gotoShareDevice(this@EntranceMainActivity, deviceDetail!!.deviceInfoEx,
                                    arrayListOf(deviceDetail!!.getCameraInfoExts<CameraInfoExt>()[0].cameraInfoEx))
                })
            }
        }
        // 给直播区域控件设置宽高
        val screenWidth = LocalInfo.getInstance().width
        val screenHeight = LocalInfo.getInstance().height
        // Landscape sizes the live area from 0.56 of the screen height, portrait from 0.56 of the
        // width; a 1080-wide portrait screen gives 1080 × 0.56 = 604.8, truncated to 604.
        if (Constant.isLandscape) {
            live_play_layout.layoutParams = LinearLayout.LayoutParams(screenWidth, (screenHeight * 0.56).toInt())
        } else {
            live_play_layout.layoutParams = LinearLayout.LayoutParams(screenWidth, (screenWidth * 0.56).toInt())
        }
        // 设置直播区域
        val fragment = ARouter.getInstance().navigation<LivePlayService>(LivePlayService::class.java).newLivePlayFragment(deviceId!!)
        // Using replace keeps only one live fragment in live_play_layout.
        supportFragmentManager.beginTransaction().replace(R.id.live_play_layout, fragment).commit()

        // 设置门禁主页RN控件
        val RNComponent = ARouter.getInstance().navigation(ReactNativeRouterService::class.java).
                getDoorGuardMainComponent(this@EntranceMainActivity, deviceId!!)
        door_main_rn_component_layout.addView(RNComponent)
        // Registration comes last, after the views the handlers touch (title_bar) have been set
        // up.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        // Pause and resume are forwarded so the React Native door component follows this
        // activity's lifecycle.
        ARouter.getInstance().navigation(ReactNativeRouterService::class.java).onHostPause(this)
    }

    override fun onResume() {
        super.onResume()
        ARouter.getInstance().navigation(ReactNativeRouterService::class.java).onHostResume(this)
    }

    override fun onStop() {
        super.onStop()
        // Every time the page stops, it asks channel lists to refresh, passing 1.
        EventBus.getDefault().post(RefreshChannelListViewEvent(1))
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in onCreate; after it, no name or delete events reach
        // this page.
        EventBus.getDefault().unregister(this)
        ARouter.getInstance().navigation(ReactNativeRouterService::class.java).onHostDestroy(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape hides the title and the React Native area, and the live area fills its parent
        // (-1 is MATCH_PARENT).
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            title_bar.visibility = View.GONE
            door_main_rn_component_layout.visibility = View.GONE
            live_play_layout.layoutParams = LinearLayout.LayoutParams(-1, -1)
        } else {
            // Two seconds after returning to portrait, the requested orientation is set back to
            // sensor-driven rotation.
            Handler().postDelayed({ setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR) }, 2000)
            title_bar.visibility = View.VISIBLE
            door_main_rn_component_layout.visibility = View.VISIBLE
            val screenWidth = LocalInfo.getInstance().width
            // Portrait restores the onCreate width-based size, 0.56 of the screen width.
            live_play_layout.layoutParams = LinearLayout.LayoutParams(screenWidth, (screenWidth * 0.56f).toInt())
        }
    }

    /**
     * Despite its name, this handler only refreshes the title; it runs only when the event's name
     * field equals this page's deviceId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDoorStatus(event: ModifyNameEvent) {
        if (event.name == deviceId) {
            val deviceDetail = DeviceManager.getDevice(deviceId!!).local() as DeviceInfoExt?
            title_bar.setTitle(deviceDetail?.deviceInfo?.name)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceDelete(event: DeviceDeleteEvent) {
        // deviceId from the intent is compared with the deleted serial, the same value that is
        // used for the DeviceManager lookups.
        if (event.deviceSerial == deviceId) {
            // 如果删除的是设备本身，关闭设备详情页面
            LogUtil.printDebug("EntranceMainActivity", "Device deleted, and EntranceMainActivity finish")
            finish()
        }
    }

    companion object
}
