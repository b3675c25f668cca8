/*
 * Runs the live-play page for one device. onViewCreated reads the device id and channel from the
 * arguments, loads the device and binds VisComponentManager. It then sets up the scrolling play
 * layout with VisWindowModeLayoutManager and VisLivePlayAdapter, fills the adapter with one
 * LivePlaySource per resolvable channel, and scrolls to the requested one. Page changes and
 * onResume restart the players through resumePlayers after 100 ms. A TenantDeviceEvent that
 * disables the device stops all players and shows a dialog that closes the activity; while the
 * page is paused, the dialog waits for onResume.
 */
package com.hikvision.hikconnect.liveplay.vis.page

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.page.PlayLayout
import com.hikvision.hikconnect.playui.base.page.ScrollPlayLayout
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.playui.common.source.LivePlaySource
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.eventbus.TenantDeviceEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.elvoro.iVMS.ui.component.CustomDialog
import com.ys.devicemgr.DeviceManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class VisLivePlayFragment : PlayFragment() {
    companion object {
        /**
         * Packs the channel number and device id under the activity's extra keys; onViewCreated
         * reads them back from the arguments.
         */
        fun newInstance(channelNo_: Int, deviceId_: String): VisLivePlayFragment {
            val bundle = Bundle()
            bundle.putString(VisLivePlayActivity.EXTRA_DEVICE_ID, deviceId_)
            bundle.putInt(VisLivePlayActivity.EXTRA_CHANNEL_NO, channelNo_)
            val fragment = VisLivePlayFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }

    fun providePlayLayout(): PlayLayout {
        return getPlayLayout()
    }

    /**
     * Looked up from DeviceManager in onViewCreated. The source loop, the tenant event handler and
     * the disabled-preview path dereference it with !!, so it must resolve to a device by then.
     */
    var deviceInfo: DeviceInfoExt?= null

    /** Set when the separate fullscreen page was opened from this fragment. */
    var isFullscreenStarted = false
    /**
     * True from onPause until onResume. A disable event that arrives while this is true is
     * deferred through disabledPreviewSerial instead of showing the dialog.
     */
    private var paused = false

    // Handler用于延迟执行
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Sets every direct PlayView child of the play layout to playing. Views without a controller
     * are skipped, and nothing happens once the fragment is no longer added.
     */
    fun resumePlayers() {

        if (isAdded()) {
            // 获取所有播放视图
            val childCount = getPlayLayout().childCount
            for (i in 0 until childCount) {
                val childView = getPlayLayout().getChildAt(i)
                if (childView is PlayView) {
                    // 恢复播放
                    val playSource = childView.playSource
                    childView.playController?.setPlaying(true)
                }
            }
        }
    }

    /**
     * Looks the layout up on each call, so it can only be used while the fragment has a view.
     */
    override fun  getPlayLayout():ScrollPlayLayout {
        return  requireView().findViewById<ScrollPlayLayout>(R.id.play_layout)
    }
    /**
     * Stays 1 when there are no arguments; a bundle that lacks the key yields 0 from getInt.
     */
    private var channelNo = 1
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, so events are received only while the view
        // exists.
        EventBus.getDefault().register(this)
        var deviceId_ = getArguments()?.getString(VisLivePlayActivity.EXTRA_DEVICE_ID)
        val channelNo_ = getArguments()?.getInt(VisLivePlayActivity.EXTRA_CHANNEL_NO)
        if(!deviceId_.isNullOrEmpty()) {
            deviceInfo = DeviceManager.getDevice(deviceId_).local() as DeviceInfoExt?
        }
        if(channelNo_ != null) {
            channelNo = channelNo_
        }

        // Starting already in landscape without the landscape constant drops the 44 dp top margin,
        // matching what onConfigurationChanged does on a later rotation.
        if(resources.configuration.orientation === Configuration.ORIENTATION_LANDSCAPE) {
            if (!Constant.isLandscape) {
                setTopMargin(0)
            }
        }

        val componentManager = VisComponentManager(this)
        bindComponentManager(componentManager)
        // 构造 layoutManager
        val layoutManager = VisWindowModeLayoutManager(context!!)
        val playAdapter = VisLivePlayAdapter(context!!)
        initPlayLayout(layoutManager, playAdapter)

        // 支持场景切换且设备在线时设置额外偏移
        val deviceSupport = deviceInfo?.deviceSupport
        // Both conditions must hold: only a device that has supportSceneSwitch equal to 1 and is
        // online gets a 32 dp vertical offset in the layout manager.
        if (deviceSupport != null && deviceSupport.supportSceneSwitch == 1) {
            if (deviceInfo != null && deviceInfo!!.isOnline) {
                layoutManager.verticalOffset = Utils.dpToPx(context!!, 32f)
            }
        }

        // 构造source列表
        val list = ArrayList<LivePlaySource>()
        // startPosition is an index into the source list, not a channel number, and channels whose
        // camera info cannot be resolved are skipped. For channels 1, 2 and 3 with channel 2
        // unresolved, requesting 3 gives position 1; an unmatched channel leaves 0.
        var startPosition = 0
        for(channelInfo in deviceInfo!!.getCameraInfoExts<com.ys.devicemgr.model.camera.CameraInfoExt>()) {
            val cameraInfo = PlayDeviceCameraInfo.fromSerial(deviceInfo!!.deviceSerial, channelInfo.channelNo)
            if (cameraInfo != null) {
                val source = LivePlaySource()
                source.cameraInfo = cameraInfo
                if (channelInfo.channelNo == channelNo) {
                    startPosition = list.size
                }
                list.add(source)
            }
        }

        playAdapter.updateSources(list)

        // Each page change schedules resumePlayers 100 ms later on the main-looper handler.
        requireView().findViewById<ScrollPlayLayout>(R.id.play_layout).addOnPageChangeListener(object : ScrollPlayLayout.OnPageChangeListener {
            override fun onPageChanged(position: Int) {
                // 延迟执行resumePlayers
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        resumePlayers()

                    }
                }, 100)
            }
        })

        // 设置不可拖动子控件
        getPlayLayout().canDragChild = false

        applyDivideLine()
        // Scrolls to the adapter position of the requested channel's source.
        requireView().findViewById<ScrollPlayLayout>(R.id.play_layout).scrollToPosition(startPosition)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vis_live_play_fragment, container, false)
    }

    /**
     * Current top margin in dp: 44 in portrait, 0 in landscape. setTopMargin converts it to pixels
     * and does nothing when the value is unchanged.
     */
    private var marginTop = 44
    public fun setTopMargin(margin : Int) {
        if(marginTop != margin) {
            marginTop = margin
            val containerVG = requireView().findViewById<ConstraintLayout>(R.id.live_play_container)
            val layoutParams = containerVG.layoutParams  as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = Utils.dpToPx(context!!,(marginTop.toFloat()))
        }
    }

    // 页面暂停期间被禁用的设备序列号，恢复时再提示
    private var disabledPreviewSerial = ""

    override fun onPause() {
        paused = true
        super.onPause()
    }

    /**
     * A disabled serial recorded while paused is handled here; otherwise the players are resumed
     * after 100 ms.
     */
    override fun onResume() {
        paused = false
        super.onResume()

        // 预览非法时关闭页面
        val previewSerial = disabledPreviewSerial
        if (previewSerial != null && !previewSerial.isEmpty() && previewSerial == deviceInfo?.deviceSerial) {
            LogUtil.debug("VisLivePlayActivity", "正在预览的通道序列号：" + deviceInfo!!.deviceSerial)
            stopAllPlayers()
            // paused was cleared at the start of onResume, so this branch shows the dialog.
            if (!paused) {
                showDisableDialog()
            } else {
                disabledPreviewSerial = deviceInfo!!.deviceSerial!!
            }
        } else {
            // 延迟恢复播放
            handler.postDelayed(object : Runnable {
                override fun run() {
                    // 恢复所有播放视图
                    resumePlayers()
                }
            }, 100)
        }
    }

    /**
     * Keeps the margin in step with orientation: landscape removes it, and any other orientation
     * restores 44 dp.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if(newConfig.orientation === Configuration.ORIENTATION_LANDSCAPE) {
            if(marginTop != 0) {
                setTopMargin(0)
            }

        } else {
            if(marginTop != 44) {
                setTopMargin(44)
            }
        }

    }

    /**
     * Only when the landscape constant is set, this aligns the play layout's bottom with the
     * bottom of the message divider line.
     */
    fun applyDivideLine() {
        if (!Constant.isLandscape) {
            return
        }

        val playLayout = requireView().findViewById<ScrollPlayLayout>(R.id.play_layout)

        val playLayoutParams = requireView().findViewById<ScrollPlayLayout>(R.id.play_layout).layoutParams as ConstraintLayout.LayoutParams

        // 设置约束属性
        playLayoutParams.bottomToBottom = R.id.vis_message_player_divide_line

        // 更新布局参数
        playLayout.layoutParams = playLayoutParams
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reacts only when the event disables devices and its list includes this device's serial. The
     * dialog shows at once if the page is active, otherwise on the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TenantDeviceEvent) {
        if (!event.isEnable && event.deviceSerials.contains(deviceInfo!!.deviceSerial)) {
            // 设备非法, 关闭预览
            stopAllPlayers()
            if (!paused) {
                showDisableDialog()
            } else {
                disabledPreviewSerial = deviceInfo!!.deviceSerial!!
            }
        }
    }

    /**
     * 预览非法时弹窗提示
     */
    private fun showDisableDialog() {
        // The positive button's handler finishes the hosting activity and then dismisses the
        // dialog itself.
        val builder: CustomDialog.Builder = CustomDialog.Builder(getContext())
        builder.setTitle(R.string.disable_capabilitie_info)
                .setMessage(R.string.tmt_device_disable)
                .setPositiveButtonKeepOpen(R.string.i_know,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                // 退出当前预览的Activity
                                getActivity()!!.finish()
                                dialog.dismiss()
                            }
                        })
                .create().show()
    }

    /**
     * Needs windowCount above zero. A full last page adds no extra page: 8 items with 4 windows
     * give (8+3)/4 = 2.
     */
    fun getPageCount() : Int {
        // Rounds up, so a trailing partial page is counted: 7 items with 4 windows give 2.
        return (playAdapter.itemCount + getPlayLayout().windowCount - 1) / getPlayLayout().windowCount
    }
}
