/*
 * Hosts playback pages in one container: it starts on time-bar playback and can swap to segment
 * playback and back. onCreate adds the time-bar fragment with the intent extras,
 * showSegmentPlayback hides it under a new segment fragment, and showTimeBarPlayback removes that
 * fragment and shows the time-bar page again. Back press follows currentFragment to undo the swap
 * before leaving. An EventBus event that disables a device whose serial matches a camera in the
 * time-bar fragment's list stops segment playback and shows a dialog that hands off to the
 * playback service and closes the screen.
 */
package com.hikvision.hikconnect.playback.main

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.segment.page.SegmentPlaybackFragment
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment
import com.hikvision.hikconnect.playui.base.page.PlayActivity
import com.hikvision.hikconnect.sdk.arouter.PlaybackService
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.eventbus.TenantDeviceEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.hikvision.hikconnect.sdk.util.isNull
import com.elvoro.iVMS.ui.component.CustomDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 回放模块 主界面 只有一个root_layout id，可用于fragment显示和隐藏 */
@Route(path = "/playback/main")
class MainPlaybackActivity : PlayActivity() {

    // 当前显示的fragment
    private var currentFragment: Fragment? = null
    // 时间轴回放fragment
    private lateinit var timeBarPlaybackFragment: TimeBarPlaybackFragment
    // 分段回放fragment
    private var segmentFragment: SegmentPlaybackFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Full-screen and portrait are requested before super.onCreate and setContentView so the
        // window starts in that state.
        if (Constant.isFullScreenMode) {
            this.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_play_activity)
        // Registration here is paired with unregister in onDestroy; missing either would leak or
        // drop events.
        EventBus.getDefault().register(this)
        timeBarPlaybackFragment = TimeBarPlaybackFragment()
        // The time-bar fragment keeps the intent extras as its arguments, which is where the event
        // handler later reads the camera list.
        timeBarPlaybackFragment.arguments = intent.extras
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.root_layout, timeBarPlaybackFragment).commit()
        currentFragment = timeBarPlaybackFragment
    }

    /**
     * 展示分段回放
     * @param initDeviceId 默认显示通道的设备序列号
     * @param time         默认显示通道的播放时间
     */
    fun showSegmentPlayback(initDeviceId: String?, time: Long) {
        // Each call builds a new fragment whose arguments carry the initial device serial and
        // start time.
        segmentFragment = SegmentPlaybackFragment()
        val args = Bundle()
        args.putString("com.hikvision.hikconnect.EXTRA_DEVICE_ID", initDeviceId)
        args.putLong("com.hikvision.hikconnect.EXTRA_START_TIME", time)
        segmentFragment!!.arguments = args
        val ft = supportFragmentManager.beginTransaction()
        // The time-bar fragment is hidden, not removed, so its state is still there when
        // showTimeBarPlayback shows it again.
        ft.hide(timeBarPlaybackFragment).add(R.id.root_layout, segmentFragment!!).commit()
        currentFragment = segmentFragment
    }

    /**
     * 展示时间轴回放
     */
    fun showTimeBarPlayback() {
        val ft = supportFragmentManager.beginTransaction()
        // The segmentFragment reference stays set after removal; only currentFragment tells which
        // page is showing.
        segmentFragment?.let {
            ft.remove(it)
        }
        ft.show(timeBarPlaybackFragment)
        ft.commit()
        currentFragment = timeBarPlaybackFragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun defaultBackPressed() {
        // Compares by reference: before any segment page, segmentFragment is null and
        // currentFragment is the time-bar page, so back falls through to the default handling.
        if (currentFragment == segmentFragment) showTimeBarPlayback() else super.defaultBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape sets the full-screen flag; portrait clears only that flag, since setFlags(0,
        // FLAG_FULLSCREEN) changes just the masked bit.
        val currentOrientation = resources.configuration.orientation
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            window?.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window?.setFlags(
                    0,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Delivered on the main thread, so stopping players and showing the dialog can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TenantDeviceEvent) {
        // Only disable events are handled; enable events are ignored.
        if (!event.isEnable) {
            //当前正在播放的通道
            val cameraList = timeBarPlaybackFragment.arguments?.getParcelableArrayList<SimpleDeviceCameraPair>("com.hikvision.hikconnect.EXTRA_CAMERA_LIST")
            if (!cameraList.isNull() && cameraList!!.isNotEmpty()) {
                // The first camera whose device serial is in the disabled set stops segment playback
                // and shows one dialog, even when several cameras match.
                cameraList.firstOrNull { event.deviceSerials.contains(it.getDeviceSerial()) }?.let { camera ->
                    if (event.deviceSerials.contains(camera.getDeviceSerial())) {
                        LogUtil.debug("MainPlaybackActivity", "正在回放的通道序列号：${camera.getDeviceSerial()}")
                        if (segmentFragment.isNotNull()) {
                            // Stops players whenever a segment fragment was ever created, even if
                            // it has since been removed.
                            segmentFragment!!.stopAllPlayers()
                        }
                        // The positive button keeps the dialog open, so the click handler below
                        // must dismiss it itself.
                        CustomDialog.Builder(this)
                            .setTitle(R.string.disable_capabilitie_info)
                            .setMessage(R.string.tmt_device_disable)
                            .setPositiveButtonKeepOpen(R.string.i_know,
                                object : DialogInterface.OnClickListener {
                                    override fun onClick(dialog: DialogInterface, which: Int) {
                                        // The playback service is looked up through ARouter and
                                        // handles the disabled device with this activity before
                                        // the activity finishes.
                                        ARouter.getInstance().navigation(PlaybackService::class.java)
                                            .handleDeviceDisabled(this@MainPlaybackActivity)
                                        finish()
                                        dialog.dismiss()
                                    }
                                }).create().show()
                    }
                }
            }
        }
    }

    companion object

}
