/*
 * Shows live video for one device camera in a single window and reacts when that device is
 * disabled. onViewCreated reads the pair and ratio from the arguments, builds at most one live
 * source, binds the component manager and sets up the layout. A TenantDeviceEvent that disables
 * the shown device stops playback and saves its serial in lastSerial. onResume then either
 * restarts each PlayView after a short delay or, for that saved serial, keeps playback stopped.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.page

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.page.PlayLayout
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.playui.common.source.LivePlaySource
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.eventbus.TenantDeviceEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.elvoro.iVMS.ui.component.CustomDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述：预览全屏播放
 */
class VisFullscreenPlayFragment: PlayFragment() {

    companion object {
        fun newInstance(pair: SimpleDeviceCameraPair, liveRatio: Float): VisFullscreenPlayFragment {
            val bundle = Bundle()
            bundle.putParcelable("deviceCameras", pair)
            bundle.putFloat("liveRatio", liveRatio)
            val fragment = VisFullscreenPlayFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private var cameraPair: SimpleDeviceCameraPair? = null
    private var paused = false
    /**
     * Runs onResume's delayed restart on the main thread; its pending callbacks are cleared in
     * onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var liveRatio: Float? = 0.75f

    /**
     * Serial of a device that was disabled while this page was shown; it stays empty
     * until that happens.
     */
    private var lastSerial = ""

    override fun getPlayLayout(): PlayLayout = requireView().findViewById(R.id.play_layout)

    /**
     * Set by the activity as it finishes, after the players were stopped.
     */
    var isExiting = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vis_fullscreen_play_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        cameraPair = arguments?.getParcelable("deviceCameras")
        liveRatio = arguments?.getFloat("liveRatio", 0.75f)
        buildSources()
        bindComponentManager(VisFullscreenComponentManager(this))
        initPlayLayout(WindowModeLayoutManager(context!!), VisFullscreenAdapter(context!!))
        // Feeds the adapter the single-camera source list, and the adapter then selects the first
        // item if none is selected.
        playAdapter.updateSources(buildSources())
        getPlayLayout().canDragChild = false

        val layoutManager = getPlayLayout().layoutManager as WindowModeLayoutManager
        // The argument ratio (0.75f when absent) becomes the layout manager's scale ratio; the
        // cast relies on initPlayLayout having installed a WindowModeLayoutManager.
        layoutManager.scaleRatio = liveRatio!!
    }

    override fun onPause() {
        paused = true
        super.onPause()
    }

    override fun onResume() {
        paused = false
        super.onResume()
        // Playback resumes unless a disabled serial was saved and it equals the current device's
        // serial. For example, with lastSerial empty, or "A" while the camera is "B", the players
        // restart, but with lastSerial "B" they stay stopped.
        if(!(!lastSerial.isEmpty() && lastSerial == cameraPair!!.getDeviceSerial())) {
            // The restart waits 100 ms and then sets every PlayView child of the play layout to
            // playing.
            handler.postDelayed({
                for (i in 0 until getPlayLayout().childCount) {
                    val playView = getPlayLayout().getChildAt(i)
                    if (playView is PlayView) {
                        playView.playController?.setPlaying(true)
                    }
                }
            }, 100)
        } else {
            stopAllPlayers()
            // The flag is asserted non-null; when it is set, the dialog is shown and lastSerial is
            // left as it is.
            val isIntoBg = CommonVariables.ringLiveplayIntoBackground.get()!!
            if (isIntoBg) {
                showDisabledDialog()
                return
            }
            lastSerial = cameraPair?.getDeviceSerial()!!
        }
    }


    /**
     * Returns an empty list when there is no camera pair or fromPair yields null; otherwise it
     * returns one LivePlaySource holding that camera info.
     */
    private fun buildSources(): List<LivePlaySource> {
        val sources = arrayListOf<LivePlaySource>()
        if (cameraPair != null) {
            val cameraInfo = PlayDeviceCameraInfo.fromPair(cameraPair!!)
            if (cameraInfo != null) {
                val source = LivePlaySource()
                source.cameraInfo = cameraInfo
                sources.add(source)
            }
        }
        return sources
    }

    /**
     * Acts only when the event disables devices and its serials include the one shown; playback
     * stops and the serial is saved so onResume keeps it stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TenantDeviceEvent) {
        if (!event.isEnable && event.deviceSerials.contains(cameraPair?.getDeviceSerial())) {
            LogUtil.debug("RingLivePlayActivity", "正在预览的通道序列号：${cameraPair?.getDeviceSerial()}")
            stopAllPlayers()
            val isIntoBg = CommonVariables.ringLiveplayIntoBackground.get()!!
            // While in the background, the serial is recorded and the dialog is shown at once.
            if (isIntoBg) {
                lastSerial = cameraPair?.getDeviceSerial()!!
                showDisabledDialog()
                return
            }
            lastSerial = cameraPair?.getDeviceSerial()!!
        }
    }

    private fun showDisabledDialog() {
        // The button keeps the dialog open by itself, and pressing it finishes the host activity
        // and then dismisses the dialog.
        CustomDialog.Builder(context)
                .setTitle(R.string.disable_capabilitie_info)
                .setMessage(R.string.tmt_device_disable)
                .setPositiveButtonKeepOpen(R.string.i_know) { di, _ ->
                    activity!!.finish()
                    di.dismiss()
                }
                .create()
                .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a pending restart so it cannot run after the view is gone, when getPlayLayout's
        // requireView would throw.
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }
}
