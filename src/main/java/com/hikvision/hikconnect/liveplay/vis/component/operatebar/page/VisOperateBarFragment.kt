/*
 * Shows the door-unlock and intercom buttons of the VIS operate bar and forwards taps to a
 * VisOperateBarController. Assigning a controller redraws the buttons and registers the fragment
 * as its callback, so intercom start and stop events come back through onIntercomStarted and
 * onIntercomStopped. Door button visibility comes from the controller's lock value, and intercom
 * visibility comes from the camera info's canTalk. Every redraw is skipped while the fragment is
 * not added.
 */
package com.hikvision.hikconnect.liveplay.vis.component.operatebar.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.vis.component.operatebar.controller.VisOperateBarCallback
import com.hikvision.hikconnect.liveplay.vis.component.operatebar.controller.VisOperateBarController
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import kotlinx.android.synthetic.main.vis_operate_bar_page.*

class VisOperateBarFragment : ComponentFragment(), VisOperateBarCallback {

    // Assigning a non-null controller redraws the buttons at once and subscribes this fragment;
    // assigning null only stores the value.
    override var controller: ComponentController?
        get() = super.controller
        set(controller) {
            super.controller = controller
            if (controller != null) {
                updateAllButtons()
                // Removing before adding keeps the fragment registered once, even when the same
                // controller is assigned again.
                controller.removeCallback(this)
                controller.addCallback(this)
            }
        }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.vis_operate_bar_page, container, false)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        super.initView(contentView, savedInstanceState)
        updateAllButtons()
        // Door buttons pass a zero-based lock index: the first door is 0 and the second is 1.
        vis_full_door1_btn.setOnClickListener {
            findOperateController()?.updateLockState(0)
        }
        vis_full_door2_btn.setOnClickListener {
            findOperateController()?.updateLockState(1)
        }
        vis_full_intercom_btn.setOnClickListener {
            // The button toggles: an active intercom is stopped, otherwise talking starts with
            // argument 0; the icon is then updated through the intercom callbacks.
            if (findOperateController()?.getIntercomState() == true) {
                findOperateController()?.intercomController?.stopIntercom()
            } else {
                findOperateController()?.intercomController?.startTalk(0)
            }
        }
    }


    private fun findOperateController(): VisOperateBarController? {
        return controller as? VisOperateBarController
    }

    private fun updateAllButtons() {
        // The controller setter may run before the views exist, so redraws are skipped until the
        // fragment is added.
        if (!isAdded) {
            return
        }
        updateIntercomButton()
        updateDoorButtons()
    }

    private fun updateDoorButtons() {
        val operateController = (controller as VisOperateBarController)
        // The lock value sets how many door buttons show: 0 hides both, 1 shows only the first,
        // and any other value, such as 2, shows both.
        when (operateController.getLockValue()) {
            0 -> {
                vis_full_door1_btn.visibility = View.GONE
                vis_full_door2_btn.visibility = View.GONE
            }
            1 -> {
                vis_full_door1_btn.visibility = View.VISIBLE
                vis_full_door2_btn.visibility = View.GONE
            }
            else -> {
                vis_full_door1_btn.visibility = View.VISIBLE
                vis_full_door2_btn.visibility = View.VISIBLE
            }
        }
    }

    override fun onIntercomStopped() {
        super.onIntercomStopped()
        if (!isAdded) {
            return
        }
        updateIntercomButton()
    }

    override fun onIntercomStarted() {
        super.onIntercomStarted()
        if (!isAdded) {
            return
        }
        updateIntercomButton()
    }

    private fun updateIntercomButton() {
        val deviceCameraInfo: PlayDeviceCameraInfo? = getPlayDeviceCameraInfo()
        // The button shows only when camera info exists and reports canTalk; its image then marks
        // whether an intercom is active.
        if (deviceCameraInfo != null && deviceCameraInfo.canTalk()) {
            vis_full_intercom_btn.visibility = View.VISIBLE
            if (findOperateController()?.getIntercomState() == true) {
                vis_full_intercom_btn.setImageResource(R.drawable.vis_full_intercom_ing)
            } else {
                vis_full_intercom_btn.setImageResource(R.drawable.vis_full_intercom_selector)
            }
        } else {
            vis_full_intercom_btn.visibility = View.GONE
        }
    }


    override fun onRefresh() {
        super.onRefresh()
        updateAllButtons()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
