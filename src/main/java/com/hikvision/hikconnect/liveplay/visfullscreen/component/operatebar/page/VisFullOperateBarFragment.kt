/*
 * Places and drives the operate bar of a full-screen split-screen intercom page. It puts the bar
 * under the scaled video area, shows the door unlock buttons by lock count and the intercom button
 * by talk capability, and sends button clicks to the controller. Assigning a controller refreshes
 * the buttons and registers this fragment as its callback, so later talk and refresh events re-run
 * the same visibility updates. Views come from a lazily filled id cache, which is emptied when the
 * view hierarchy is destroyed.
 */
package com.hikvision.hikconnect.liveplay.visfullscreen.component.operatebar.page

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RelativeLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.visfullscreen.component.operatebar.controller.VisFullOperateBarCallback
import com.hikvision.hikconnect.liveplay.visfullscreen.component.operatebar.controller.VisFullOperateBarController
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.base.page.layoutmanager.WindowModeLayoutManager
import com.hikvision.hikconnect.sdk.util.Utils

/**
 * Desc : 分屏操作栏组件UI
 */
class VisFullOperateBarFragment : ComponentFragment(), VisFullOperateBarCallback {
    override var controller: ComponentController?
        get() = super.controller
        set(controller){
            // The controller is stored before updateButtons runs, so getOperateController inside
            // the updates already sees the new controller. Registering the callback afterwards
            // lets talk start and stop events refresh the intercom icon.
            super.controller = controller
            if (controller != null) {
                updateButtons()
                controller.addCallback(this)
            }
        }

    /**
     * Layout component
     *
     * @param inflater LayoutInflater object
     * @param container Container
     * @return View component
     */
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return inflater.inflate(R.layout.vis_full_operate_bar_page, container, false)
    }

    /**
     * Init component
     *
     * @param rootView View
     * @param savedInstanceState Bundle object
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        super.initView(rootView, savedInstanceState)
        // A scale ratio exists only when the play layout uses a WindowModeLayoutManager; otherwise
        // it is null and the margins from the layout file stay unchanged.
        val mDeviceScaleRatio = (getPlayFragment()?.getPlayLayout()
            ?.layoutManager as? WindowModeLayoutManager)?.scaleRatio
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)

        if (mDeviceScaleRatio != null) {
            // Despite its name, this value is the screen y where the video ends: the video height
            // (width times ratio) plus the status bar. For example, 1080 * 0.75 + 63 = 873 px.
            val bottomMargin = dm.widthPixels * mDeviceScaleRatio + getStatusBarHeight(context!!)
            val operateLayoutHeight = Utils.dpToPx(context, 110f)

            // If the space left under the video is shorter than the 110 dp bar, the bar is lifted
            // to overlap the video with a translucent background. Example at density 3 (bar 330
            // px): height 1200, ratio 1.0 gives 1143 and 57 px left, so bottomMargin is 57 and
            // topMargin is 1200 - 63 - 330 - 57 = 750. With height 1920 and 873, 1047 px are left,
            // so the else branch sets topMargin 873 and bottomMargin 0.
            if (dm.heightPixels - bottomMargin < operateLayoutHeight) {
                ((findCachedView(R.id.vis_full_operate_bar_layout) as RelativeLayout).layoutParams
                        as ViewGroup.MarginLayoutParams).bottomMargin = (dm.heightPixels - bottomMargin).toInt()
                ((findCachedView(R.id.vis_full_operate_bar_layout) as RelativeLayout).layoutParams
                        as ViewGroup.MarginLayoutParams).topMargin =
                    dm.heightPixels - getStatusBarHeight(context!!) - operateLayoutHeight -
                            (dm.heightPixels - bottomMargin).toInt()
                (findCachedView(R.id.vis_full_operate_bar_layout) as RelativeLayout).setBackgroundColor(
                    resources.getColor(
                        R.color.black_a40
                    )
                )
            } else {
                ((findCachedView(R.id.vis_full_operate_bar_layout) as RelativeLayout).layoutParams
                        as ViewGroup.MarginLayoutParams).topMargin = bottomMargin.toInt()
                ((findCachedView(R.id.vis_full_operate_bar_layout) as RelativeLayout).layoutParams
                        as ViewGroup.MarginLayoutParams).bottomMargin = 0
            }
        }

        // init door button
        (findCachedView(R.id.vis_full_door1_btn) as ImageButton).setOnClickListener {
            // Lock index 0 belongs to the first door button and index 1 to the second.
            getOperateController()?.applyLock(0)
        }
        (findCachedView(R.id.vis_full_door2_btn) as ImageButton).setOnClickListener {
            getOperateController()?.applyLock(1)
        }
        // init intercom button
        (findCachedView(R.id.vis_full_intercom_btn) as ImageButton).setOnClickListener {
            // The same button toggles talk: it stops the intercom when talk is running and
            // otherwise starts it.
            if (getOperateController()?.isTalkStarted() == true) {
                getOperateController()?.intercomController?.stopIntercom()
            } else {
                getOperateController()?.intercomController?.startTalk(0)
            }
        }
    }

    /**
     * The safe cast yields null for any other controller type, and every click handler then does
     * nothing.
     */
    private fun getOperateController(): VisFullOperateBarController? {
        return super.controller as? VisFullOperateBarController
    }

    private fun updateButtons() {
        updateIntercomButton()
        updateDoorButtons()
    }

    /**
     * 更新门锁信息
     */
    private fun updateDoorButtons() {
        // Without camera info, both door buttons are hidden and no lock count is read.
        val cameraInfo = getPlayDeviceCameraInfo() ?: kotlin.run {
            (findCachedView(R.id.vis_full_door1_btn) as ImageButton).visibility = View.GONE
            (findCachedView(R.id.vis_full_door2_btn) as ImageButton).visibility = View.GONE
            return
        }

        if (cameraInfo.canUnlock) {
            val lockCount = getPlayDeviceCameraInfo()?.cameraInfoEx?.lockCount
            // A lock count of 0 hides both buttons and 1 shows only the first. A null count, or
            // any other value, shows both buttons.
            if (lockCount != null && lockCount == 0) {
                (findCachedView(R.id.vis_full_door1_btn) as ImageButton).visibility = View.GONE
                (findCachedView(R.id.vis_full_door2_btn) as ImageButton).visibility = View.GONE
            } else if (lockCount != null && lockCount == 1) {
                (findCachedView(R.id.vis_full_door1_btn) as ImageButton).visibility = View.VISIBLE
                (findCachedView(R.id.vis_full_door2_btn) as ImageButton).visibility = View.GONE
            } else {
                (findCachedView(R.id.vis_full_door1_btn) as ImageButton).visibility = View.VISIBLE
                (findCachedView(R.id.vis_full_door2_btn) as ImageButton).visibility = View.VISIBLE
            }
        } else {
            (findCachedView(R.id.vis_full_door1_btn) as ImageButton).visibility = View.GONE
            (findCachedView(R.id.vis_full_door2_btn) as ImageButton).visibility = View.GONE
        }
    }

    /**
     * 更新对讲按钮显示状态
     */
    private fun updateIntercomButton() {
        val cameraInfo = getPlayDeviceCameraInfo() ?: kotlin.run {
            (findCachedView(R.id.vis_full_intercom_btn) as ImageButton).visibility = View.GONE
            return
        }
        if (cameraInfo.canTalk()) {
            (findCachedView(R.id.vis_full_intercom_btn) as ImageButton).visibility = View.VISIBLE
            // The icon shows the in-talk image while talk runs and the selector image otherwise,
            // so it follows the onTalkStarted and onTalkStopped callbacks.
            if (getOperateController()?.isTalkStarted() == true) {
                (findCachedView(R.id.vis_full_intercom_btn) as ImageButton).setImageResource(R.drawable.vis_full_intercom_ing)
            } else {
                (findCachedView(R.id.vis_full_intercom_btn) as ImageButton).setImageResource(R.drawable.vis_full_intercom_selector)
            }
        } else {
            (findCachedView(R.id.vis_full_intercom_btn) as ImageButton).visibility = View.GONE
        }
    }

    override fun refreshOperateBar() {
        // The interface's default behaviour runs before the buttons are recomputed from the
        // current camera info.
        super<VisFullOperateBarCallback>.refreshOperateBar()
        updateButtons()
    }

    override fun onTalkStarted() {
        super<VisFullOperateBarCallback>.onTalkStarted()
        updateIntercomButton()
    }

    override fun onTalkStopped() {
        super<VisFullOperateBarCallback>.onTalkStopped()
        updateIntercomButton()
    }

    // ----------------------------------------------------------------------
    // ---------------------Private method for system-----------
    // ------------------------------------------------------------------------
    private fun getStatusBarHeight(context: Context): Int {
        // Stays 0 when the platform dimension is missing, and the margin maths then leaves out the
        // status bar.
        var result = 0
        //获取status_bar_height资源的ID
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * View集合，避免重复findViewById
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * 通过id查找复用view（懒加载）
     *
     * @param rid 控件id
     * @return 当前查找的view
     */
    internal fun findCachedView(rid: Int): View? {
        // The map is created on first lookup and reused after clearViewCache, which only empties
        // it.
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view = viewCache!![rid]
        if (view == null) {
            // When the view is not created yet or the id is absent, null is returned and nothing
            // is cached, so a later call searches again.
            view = this.view?.findViewById<View>(rid) ?: return null
            viewCache!![rid] = view
        }
        return view
    }

    /**
     * 清除view缓存
     */
    override fun clearViewCache() {
        super.clearViewCache()
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * 清除view缓存
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after the hierarchy is torn down, so a recreated view is never
        // served stale child views from the old one.
        clearViewCache()
    }
}
