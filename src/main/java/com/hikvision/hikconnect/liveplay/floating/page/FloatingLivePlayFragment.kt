/*
 * Hosts a child LivePlayFragment in a floating window that plays a chosen camera list, capped at
 * 256 entries. onViewCreated reads the list from the arguments, wires the child with the floating
 * manager, layout and adapter, and hands it the cameras. An empty camera-info result closes the
 * window at once. On a layout change reported by the child, it opens the main live-play page with
 * the same cameras and keeps the camera caches; other exits clear them.
 */
package com.hikvision.hikconnect.liveplay.floating.page

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.ys.yslog.YsLog

class FloatingLivePlayFragment : BaseFragment(), View.OnClickListener {

    var livePlayFragment: LivePlayFragment? = null
    val handler = Handler(Looper.getMainLooper())
    val selectedCameras = arrayListOf<SimpleDeviceCameraPair>()

    /**
     * Set to false only when the cameras are handed to the main live-play page, and reset to true
     * each time the view is created.
     */
    private var clearCamerasOnExit = true

    companion object {
        fun newInstance(selectedCameras: ArrayList<SimpleDeviceCameraPair>): FloatingLivePlayFragment {
            return FloatingLivePlayFragment().apply {
                val bundle = Bundle()
                bundle.putParcelableArrayList("EXTRA_CAMERA_LIST", selectedCameras)
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.floating_live_play_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clearCamerasOnExit = true
        arguments?.getParcelableArrayList<SimpleDeviceCameraPair>("EXTRA_CAMERA_LIST")?.let {
            // Longer lists are cut with a toast: 300 cameras keep the first 256.
            if (it.size > 256) {
                showToast(getString(R.string.float_live_max_tip, 256))
                selectedCameras.addAll(it.subList(0, 256))
            } else {
                selectedCameras.addAll(it)
            }
        }
        requireView().findViewById<ImageView>(R.id.close_button).setOnClickListener(this)
        val adapter = FloatingLivePlayAdapter(context!!)
        // The child must already exist in the inflated layout; the non-null cast throws if it is
        // missing.
        livePlayFragment = childFragmentManager.findFragmentById(R.id.live_play_fragment) as LivePlayFragment
        livePlayFragment!!.let { playFragment ->
            playFragment.componentManager = FloatingComponentManager(playFragment)
            playFragment.initViews(FloatingLayoutManager(context!!), adapter)
            playFragment.windowMode = WindowMode.DYNAMIC
            playFragment.setCameraPairs(selectedCameras)
            playFragment.addLayoutListener(object : LivePlayFragment.PlayLayoutListener {
                override fun onLayoutChanged() {
                    // Flags the child to save its cache, logs the event and turns off cache
                    // clearing before navigating, so a later removeSelf keeps the caches.
                    livePlayFragment!!.pendingCacheSave = true
                    YsLog.log(AppBtnEvent(100021))
                    clearCamerasOnExit = false
                    ARouter.getInstance().build("/liveplay/main")
                        .withParcelableArrayList("deviceCameras", selectedCameras)
                        .navigation(context)
                }
            })
            // If no camera info exists after the pairs are set, there is nothing to play, so the
            // window removes itself.
            if (playFragment.getCameraInfos().isEmpty()) {
                removeSelf()
            }
        }
        updateSelectCount()
        // Shows the first-use prompt once by clearing the shared flag first; get()!! throws if the
        // flag holds null.
        if (CommonVariables.firstFloatingLivePlay.get()!!) {
            CommonVariables.firstFloatingLivePlay.set(false)
            requireView().findViewById<TextView>(R.id.floating_first_prompt)?.visibility =
                View.VISIBLE
            // Hides the prompt after 3 seconds through this.view?, so nothing happens if the view
            // is gone by then.
            handler.postDelayed({
                this.view?.findViewById<TextView>(R.id.floating_first_prompt)?.visibility =
                    View.INVISIBLE
            }, 3000)
        }
    }

    fun isSelected(simpleDeviceCameraPair: SimpleDeviceCameraPair): Boolean {
        return selectedCameras.contains(simpleDeviceCameraPair)
    }

    /**
     * The label appears only above 16, the most tiles the floating layout places; for example, 20
     * selected shows (20).
     */
    fun updateSelectCount() {
        val showSelectNum = selectedCameras.size
        view?.findViewById<TextView>(R.id.select_count)?.text =
            "${getString(R.string.selected)}($showSelectNum)"
        view?.findViewById<TextView>(R.id.select_count)?.visibility =
            if (showSelectNum > 16) View.VISIBLE else View.INVISIBLE
    }

    override fun onClick(v: View) {
        if (v.id == R.id.close_button) {
            YsLog.log(AppBtnEvent(100022))
            removeSelf()
        }
    }

    /**
     * Clears the camera info caches before removal unless the cameras were handed to the main
     * page.
     */
    override fun removeSelf() {
        if (clearCamerasOnExit) {
            LivePlayDeviceCameraInfo.clearCaches()
        }
        super.removeSelf()
    }

    /**
     * Any stop closes the floating window, so it never outlives a visible screen.
     */
    override fun onStop() {
        super.onStop()
        removeSelf()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both runnables only turn playback off on the child, and both need livePlayFragment to be
     * set.
     */
    class AddDeviceCameraRunnable(private val dynamicFloatingFragment: FloatingLivePlayFragment) :
        Runnable {
        override fun run() {
            dynamicFloatingFragment.livePlayFragment!!.setPlaybackActive(false)
        }
    }

    class RemoveDeviceCameraRunnable(private val dynamicFloatingFragment: FloatingLivePlayFragment) :
        Runnable {
        override fun run() {
            dynamicFloatingFragment.livePlayFragment!!.setPlaybackActive(false)
        }
    }
}
