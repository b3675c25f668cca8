/*
 * Component manager for the fullscreen play page. It registers the fullscreen components and, for
 * each one that exposes an operation button, builds the button views and swaps them into the
 * fragment layout in place of views with the same ids. Every click passes through one debounce
 * shared by all buttons. Button state is refreshed after binding, when the camera info changes,
 * and on pause.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.page

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup

import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.evaluate.EvaluateComponent
import com.hikvision.hikconnect.liveplay.base.component.limit.LimitComponent
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.ComponentManager
import com.hikvision.hikconnect.liveplay.fullscreen.component.IFullscreenComponent
import com.hikvision.hikconnect.liveplay.fullscreen.component.IOperationButton
import com.hikvision.hikconnect.liveplay.fullscreen.component.intercom.FullscreenIntercomComponent
import com.hikvision.hikconnect.liveplay.fullscreen.component.lock.FullscreenLockComponent
import com.hikvision.hikconnect.liveplay.fullscreen.component.quality.FullscreenQualityComponent
import com.hikvision.hikconnect.liveplay.fullscreen.component.zoom.FullscreenZoomComponent

/**
 *全屏页播放的组件管理器，适用全屏操作界面中的所有组件
 */
class FullscreenComponentManager(private val fullscreenLivePlayFragment: FullscreenLivePlayFragment) : ComponentManager(fullscreenLivePlayFragment) {

    // 上次点击操作按钮的时间，所有按钮共用
    private var lastClickTime = 0L

    init {
        addComponents(

            //清晰度组件
            FullscreenQualityComponent(fullscreenLivePlayFragment),
            //锁定组件
            FullscreenLockComponent(fullscreenLivePlayFragment),

            //对讲组件
            FullscreenIntercomComponent(fullscreenLivePlayFragment),

            //电子放大组件
            FullscreenZoomComponent(fullscreenLivePlayFragment),

            //限制组件
            LimitComponent(fullscreenLivePlayFragment),

            //服务评价
            EvaluateComponent(fullscreenLivePlayFragment)

        )
    }

    override fun getCameraInfoValue(): LivePlayDeviceCameraInfo? {
        return super.getCameraInfoValue()
    }

    override fun setCameraInfoValue(cameraInfo: LivePlayDeviceCameraInfo?) {
        // The check uses != (equals), so setting an equal camera info does nothing and triggers no
        // refresh, while a change to or from null counts as a change.
        if (super.getCameraInfoValue() != cameraInfo) {
            super.setCameraInfoValue(cameraInfo)

            updateOperationButtons()
        }
    }

    override fun bindComponent(component: Component) {
        super.bindComponent(component)

        // 特殊组件
        if (fullscreenLivePlayFragment.context == null || component !is IFullscreenComponent) {
            return
        }
        // Components with no operation button, and any binding done while the fragment has no
        // context, get only the base binding.
        if (component.getOperationButton() == null) {
            return
        }
        // 更新按钮UI，并且将其替换放置在根布局中对应位置
        @Suppress("UNCHECKED_CAST")
        val button = component.getOperationButton()!! as IOperationButton<View>
        // Each index from 0 until getButtonCount() gets its own view; a count of zero creates no
        // view but still reaches refreshAll.
        var view: View? = null
        for (buttonIndex in 0 until button.getButtonCount()) {
            view = button.createButton(fullscreenLivePlayFragment.context!!, buttonIndex)

            view.setOnClickListener {
                // 可能存在误触的情况，此处做了时间间隔处理，小于150毫秒的操作会被忽略
                if (SystemClock.elapsedRealtime() - lastClickTime < 150) {
                    return@setOnClickListener
                }
                // A click made while there is no camera info is dropped and does not restart the
                // debounce window.
                if (getCameraInfoValue() == null) {
                    return@setOnClickListener
                }
                button.updateButton(buttonIndex, it, getCameraInfoValue()!!)
                // The window restarts only after a handled click. With the last handled click at
                // 1000 ms, a click at 1100 ms is ignored and one at 1200 ms is handled, even if it
                // is on another button.
                lastClickTime = SystemClock.elapsedRealtime()
            }
            // Tags the view under tag_key_path with the simple class name of the owning component.
            view.setTag(R.id.tag_key_path, component::class.simpleName)

            val replaceBtn = view

            val btnId = button.getButtonId(buttonIndex)
            // The view to replace is looked up by the button id in the fragment's root view; if
            // that view is null or has no such child, the new button is left unattached.
            val rawBtn = fullscreenLivePlayFragment.view?.findViewById<View>(btnId)
            if (rawBtn != null) {
                // Copying the old view's layout params and reinserting the new button at the same
                // child index keeps its position and size in the same parent.
                replaceBtn.layoutParams = rawBtn.layoutParams

                val superView = rawBtn.parent as ViewGroup
                val btnIndex = superView.indexOfChild(rawBtn)
                superView.removeView(rawBtn)
                superView.addView(replaceBtn, btnIndex)
            }
        }
        button.refreshAll()
    }

    override fun pause() {
        super.pause()

        updateOperationButtons()
    }

    private fun updateOperationButtons() {
        // Refreshes only the registered components that implement IFullscreenComponent and
        // currently return a button.
        for (component in components) {
            if (component is IFullscreenComponent) {
                if (component.getOperationButton() == null) {
                    continue
                }
                component.getOperationButton()?.refreshAll()
            }
        }
    }
}
