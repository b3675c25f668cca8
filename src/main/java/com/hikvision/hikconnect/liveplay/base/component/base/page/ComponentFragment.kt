/*
 * Base fragment that acts as the view layer of one component on a page. setPageComponent registers
 * a controller-change listener that moves the fragment's callbacks from the old controller to the
 * new one. addCallback records a callback and attaches it to the current controller at once. The
 * callback list outlives the view: onViewCreated re-attaches every callback and onDestroyView
 * detaches them. removeSelf hides the component through PageComponent and needs a bound page
 * component.
 */
package com.hikvision.hikconnect.liveplay.base.component.base.page

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.sdk.app.BaseFragment

/**
 * 对应一个页面上的一个组件的V层
 *
 */
open class ComponentFragment : BaseFragment(), IComponentPage {
    protected var ready = false
    // 相对播放的业务组合 ，为这个页面提供数据
    var controller: ComponentController? = null

    // 当component 和 componentPage绑定的时候 赋值
    @JvmField
    var pageComponent: PageComponent? = null

    /**
     * 页面回调
     */
    private val callbacks = ArrayList<ComponentControllerCallback>()

    /**
     * Created lazily on the main looper, so posted work runs on the UI thread.
     */
    protected val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * A null parent gives null. A parent of another fragment type throws ClassCastException.
     */
    open fun getLivePlayFragment(): LivePlayFragment? {
        return parentFragment as LivePlayFragment?
    }

    final override
    fun setPageComponent(pageComponent: PageComponent?) {
        this.pageComponent = pageComponent
        // Each call registers a new anonymous listener instance. No reference to it is kept.
        this.pageComponent?.addControllerChangeListener(object : Component.ControllerChangeListener<ComponentController> {
            override fun onControllerAdded(controller: ComponentController) {
                // default do nothing
            }

            override fun onControllerRemoved(controller: ComponentController) {
                // default do nothing
            }

            override fun onControllerChanged(old: ComponentController?, new: ComponentController?) {
                // 绑定全部事件
                callbacks.forEach {
                    old?.removeCallback(it)
                }
                callbacks.forEach {
                    new?.addCallback(it)
                }
                controller = new
            }
        })
        this.controller = pageComponent?.controller
    }

    override
    fun onChildPageAttached(componentFragment: IComponentPage) {

    }

    final override
    fun reset() {
        ready = false
    }

    final override
    fun isPageAdded(): Boolean {
        return isAdded
    }

    override
    fun onPageShow() {
        // do nothing
    }

    override
    fun onPageHide() {
        // do nothing
    }

    /**
     * The callback is stored even while controller is null. It gets attached later by a controller
     * change or by onViewCreated.
     */
    fun addCallback(callback: ComponentControllerCallback) {
        callbacks.add(callback)
        controller?.addCallback(callback)
    }

    final override fun removeSelf() {
        // Throws NullPointerException if no page component has been bound.
        PageComponent.hideComponent(pageComponent!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller?.onRelease()
        // 重新绑定回调
        callbacks.forEach {
            // Each callback is removed before it is re-added, so one already attached by
            // addCallback is not added on top of itself.
            controller?.removeCallback(it)
            controller?.addCallback(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 更新控制器状态
        controller?.onRefresh()
        // 删除回调
        callbacks.forEach {
            // Callbacks stay in the list, so onViewCreated can attach them again when the view is
            // recreated.
            controller?.removeCallback(it)
        }
    }

    fun getCameraInfo(): LivePlayDeviceCameraInfo? {
        return pageComponent?.deviceCameraInfo
    }

}
