/*
 * Landscape direction pad. The circle widget reports when a direction starts and ends. Each
 * direction is mapped to a PTZ command code and sent through the parent PtzFragment's controller,
 * with the stop flag set on end. While a direction is held, the parent PtzLandscapeFragment's tab
 * strip is hidden. Camera info and controller are read from the parent on every access, so this
 * fragment only works as a child of a PtzFragment.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.ptz.controller.PtzController
import com.hikvision.hikconnect.liveplay.base.component.ptz.widget.PtzControlLandscapeCircle
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.sdk.app.BaseFragment

/**
 * 横屏云台控制
 */
internal open class PtzLandscapeControlFragment : BaseFragment(), PtzControlLandscapeCircle.onDirectionListener {

    /**
     * Read again on each access, so it always reflects the parent's current camera.
     */
    private val cameraInfo: LivePlayDeviceCameraInfo?
        get() = (parentFragment as PtzFragment?)?.getCameraInfo()

    private val controller: PtzController?
        get() = (parentFragment as PtzFragment?)?.controller as PtzController?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ptz_landscape_control_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (getCachedView(R.id.ptz_control_circle) as PtzControlLandscapeCircle).setDirectionListener(this)
        (getCachedView(R.id.ptz_control_circle) as PtzControlLandscapeCircle).setSupportEightDirection(cameraInfo?.isLocal == true)
    }

    final override fun onDirectionChanged(direction: Int) {
        (parentFragment as PtzLandscapeFragment?)?.setTabVisibility(View.INVISIBLE)
        val command = mapDirectionToCommand(direction)
        // -1 marks an unknown direction, and nothing is sent for it.
        if (command != -1) {
            // isStop is false while the direction is held; onDirectionEnd sends the same code with
            // true.
            controller?.sendPtzCommand(command, false, true)
        }
    }

    final override fun onDirectionEnd(direction: Int) {
        (parentFragment as PtzLandscapeFragment?)?.setTabVisibility(View.VISIBLE)
        val command = mapDirectionToCommand(direction)
        if (command != -1) {
            controller?.sendPtzCommand(command, true, true)
        }
    }

    /**
     * Maps eight direction indices to command codes. Local cameras get their own codes for the odd
     * indices, while other cameras reuse a neighbour's code. For example, direction 3 gives 6 on a
     * local camera but 1 otherwise, the same as direction 2.
     */
    private fun mapDirectionToCommand(direction: Int): Int {
        val isLocal = cameraInfo?.isLocal == true
        return when (direction) {
            0 -> 3
            1 -> if (isLocal) 7 else 1
            2 -> 1
            3 -> if (isLocal) 6 else 1
            4 -> 2
            5 -> if (isLocal) 4 else 0
            6 -> 0
            7 -> if (isLocal) 5 else 0
            else -> -1
        }
    }

    //region view cache
    private var viewCache: HashMap<Int, View>? = null

    final override fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        // A hit returns the stored view without searching the layout again.
        var cachedView: View? = viewCache!![resId]

        if (cachedView == null) {
            cachedView = view?.findViewById<View>(resId) ?: return null
            viewCache!![resId] = cachedView
        }
        return cachedView
    }

    final override fun clearViewCache() {
        viewCache?.clear()
    }
    //endregion

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied after the view is gone so views from the old layout are never returned.
        clearViewCache()
    }
}
