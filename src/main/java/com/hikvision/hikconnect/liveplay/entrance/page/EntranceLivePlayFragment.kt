/*
 * Hosts an entrance device's live view. The fragment reads a device id and channel from its
 * arguments, looks up the device, and wires an EntranceComponentManager, an
 * EntranceLivePlayAdapter and a WindowModeLayoutManager into the base live-play fragment. Layout
 * notifications toggle an operate bar; showing the bar hides the manager's page components, and
 * hiding it shows them. setFullScreen stretches the parent container and remembers its first size
 * so exitFullScreen can restore it, switching the adapter's inner ratio along with it.
 */
package com.hikvision.hikconnect.liveplay.entrance.page

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.LivePlayAdapter
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.base.page.WindowModeLayoutManager
import com.hikvision.hikconnect.sdk.constant.Constant
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager

open class EntranceLivePlayFragment : LivePlayFragment() {

    private var deviceInfo: DeviceInfoExt? = null
    private var deviceId: String? = null
    private var adapter:LivePlayAdapter?=null
    private var channelNo: Int = 1

    /**
     * Int.MIN_VALUE marks a size not yet recorded; setFullScreen stores the parent container's
     * width and height only once, so repeated calls keep the pre-fullscreen size.
     */
    private var originalWidth = Int.MIN_VALUE
    private var originalHeight = Int.MIN_VALUE

    companion object {
        /**
         * Puts the device id and a fixed channel 1 into the arguments; onViewCreated reads both
         * back under the same keys.
         */
        fun newInstance(deviceId: String?): EntranceLivePlayFragment {
            val bundle = Bundle()
            bundle.putString("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId)
            bundle.putInt("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1)
            val fragment = EntranceLivePlayFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback is switched on 150 ms after each resume through the base class's handler, not
        // inside onResume itself.
        handler.postDelayed({
            setPlaybackActive(true)
        }, 150)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        deviceId = arguments?.getString("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        arguments?.run {
            channelNo = getInt("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1)
        }

        // A device id argument is required here: a null id throws, and the locally stored device
        // record is kept as DeviceInfoExt.
        deviceInfo = (DeviceManager.getDevice(deviceId!!).local() as DeviceInfoExt?)
        componentManager = EntranceComponentManager(this)
        adapter = EntranceLivePlayAdapter(context!!)
        // With the flag on, the adapter gets a 0.5625 inner ratio and the view is centred; with it
        // off, the view is top-aligned and the layout manager's custom ratio is set to 0.56
        // instead.
        if (Constant.FLAG_ENABLED){
            (adapter as EntranceLivePlayAdapter).setInnerRatio(0.5625f)
        }

        val layoutManager = WindowModeLayoutManager(context!!)
        initViews(layoutManager,adapter!!)
        // The device id doubles as the serial for the camera info, paired with the argument
        // channel, which defaults to 1.
        setCamera(LivePlayDeviceCameraInfo.createFromDeviceSerial(deviceId!!, channelNo))
        if (Constant.FLAG_ENABLED){
            setGravity(Gravity.CENTER)
        }else{
            setGravity(Gravity.TOP)
            (livePlayLayout.layoutManager as WindowModeLayoutManager).customRatio = 0.56f
        }
        setComponentsFocusable(false)
    }

    final override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View? {
        return inflater.inflate(R.layout.entrance_live_play_fragment,container,false)
    }

    /**
     * Each layout notification flips the operate bar: a visible bar goes to GONE, and anything
     * else goes through showOperateBar, which may refuse.
     */
    final override fun notifyLayoutListeners() {
        super.notifyLayoutListeners()
        val operateBarLayout = requireView().findViewById<RelativeLayout>(R.id.operate_bar_layout)
        if (operateBarLayout.visibility == View.VISIBLE) {
            setOperateBarVisibility(View.GONE)
        } else {
            showOperateBar()
        }
    }

    fun showOperateBar() {
        // The bar is shown only once the component manager reports camera info; with a null
        // manager or null info this returns without changing anything.
        if (componentManager?.getCameraInfoValue() == null) {
            return
        }
        setOperateBarVisibility(View.VISIBLE)
    }

    fun hideOperateBar() {
        setOperateBarVisibility(View.GONE)
    }

    /**
     * 根据传入的值显示/隐藏操作栏
     * @param operateBarVisibility View.VISIBLE 显示/ View.GONE 隐藏
     */
    private fun setOperateBarVisibility(operateBarVisibility: Int) {
        val operateBarLayout = view?.findViewById<RelativeLayout>(R.id.operate_bar_layout)
        // Page components are switched only when the visibility actually changes, or when the
        // layout cannot be found. Showing the bar shows them and hiding the bar hides them (the
        // manager's two methods do the reverse of their names).
        if (operateBarLayout == null || operateBarLayout.visibility != operateBarVisibility) {
            val operateBarLayout = view?.findViewById<RelativeLayout>(R.id.operate_bar_layout)
            operateBarLayout?.visibility = operateBarVisibility
            if (operateBarVisibility == View.VISIBLE) {
                (componentManager as EntranceComponentManager?)?.hidePageComponents()
            } else {
                (componentManager as EntranceComponentManager?)?.showPageComponents()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * 设置全屏
     */
    fun setFullScreen() {
        (adapter as EntranceLivePlayAdapter).setInnerRatio(0f)
        // If the parent or its layout params are missing, the sentinel stays in place and a later
        // call tries again.
        if (originalWidth == Int.MIN_VALUE) {
            val parent = view?.parent as? ViewGroup
            originalWidth = parent?.layoutParams?.width ?: Int.MIN_VALUE
        }
        if (originalHeight == Int.MIN_VALUE) {
            val parent = view?.parent as? ViewGroup
            originalHeight = parent?.layoutParams?.height ?: Int.MIN_VALUE
        }

        // Layout is only touched while the fragment is attached.
        if (isAdded) {
            (view?.parent as? ViewGroup)?.apply {
                layoutParams = (view?.parent as? ViewGroup)?.layoutParams?.apply {
                    // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the container fills its own
                    // parent; reassigning layoutParams makes the view lay itself out again.
                    width = -1
                    height = -1
                }
            }
        }
    }

    /**
     * 退出全屏
     */
    fun exitFullScreen() {
        (adapter as EntranceLivePlayAdapter).setInnerRatio(0.5625f)
        if (isAdded) {
            (view?.parent as? ViewGroup)?.apply {
                layoutParams = (view?.parent as? ViewGroup)?.layoutParams?.apply {
                    // Puts back the size recorded by setFullScreen, alongside the 0.5625 inner
                    // ratio restored above.
                    width = originalWidth
                    height = originalHeight
                }
            }
        }
    }

}
