/*
 * Shows a direction circle and turns its direction events into PTZ commands on the parent's
 * controller. When a direction changes, the mapped command is sent with its second flag false.
 * When the gesture ends, the same mapped command is sent with that flag true. Both the circle's
 * eight-direction mode and the mapping of the odd indices follow the camera's isLocal flag, and a
 * null camera counts as not local.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.ptz.controller.PtzController
import com.hikvision.hikconnect.liveplay.base.component.ptz.widget.PtzControlCircle
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.sdk.app.BaseFragment

class PtzPortraitControlFragment : BaseFragment(), PtzControlCircle.onDirectionListener {
    private val cameraInfo: LivePlayDeviceCameraInfo?
        get() = parentFragment?.let{ (it as PtzFragment).getCameraInfo() }
    private val controller: PtzController?
        get() = parentFragment?.let {  (it as PtzFragment).controller as PtzController? }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ptz_portrait_control_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getCachedView(R.id.ptz_control_circle) as PtzControlCircle).resetEndDirection()
        (getCachedView(R.id.ptz_control_circle) as PtzControlCircle).setDirectionListener(this)
        (getCachedView(R.id.ptz_control_circle) as PtzControlCircle).setSupportEightDirection(cameraInfo?.isLocal == true)
    }

    override fun onDirectionChanged(direction: Int) {
        var ptzDirection = getPtzDirection(direction)
        // A result of -1 is skipped, so unmapped indices send nothing. A null controller also
        // sends nothing.
        if (ptzDirection != -1) {
            controller?.sendPtzCommand(ptzDirection, false, true)
        }
    }

    override fun onDirectionEnd(direction: Int) {
        var ptzDirection = getPtzDirection(direction)
        if (ptzDirection != -1) {
            controller?.sendPtzCommand(ptzDirection, true, true)
        }
    }

    // Maps the circle's direction index to a PTZ command, or -1 for an unknown index
    private fun getPtzDirection(direction: Int): Int {
        // Re-read on each call, the same way as the flag given to the circle in onViewCreated, so
        // the two stay in step.
        val support8Direction: Boolean = cameraInfo?.isLocal == true
        var ptzDirection = -1
        when (direction) {
            2 -> ptzDirection = 1
            6 -> ptzDirection = 0
            // Indices 1, 3, 5 and 7 get their own commands only for local cameras. Otherwise 1 and
            // 3 fold onto the command for 2, and 5 and 7 fold onto the command for 6. For example,
            // index 3 sends 6 when local and 1 when not.
            1 -> ptzDirection = if (support8Direction) 7 else 1
            5 -> ptzDirection = if (support8Direction) 4 else 0
            4 -> ptzDirection = 2
            3 -> ptzDirection = if (support8Direction) 6 else 1
            7 -> ptzDirection = if (support8Direction) 5 else 0
            0 -> ptzDirection = 3
        }
        return ptzDirection
    }

    private var viewCache: HashMap<Int, View?>? = null


    override fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = (viewCache as MutableMap<Int, View?>).get(viewId)
        if (view == null) {
            val root: View? = getView()
            if (root == null) return null else view = root.findViewById(viewId)
            (viewCache as MutableMap<Int, View?>).put(viewId, view)
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
