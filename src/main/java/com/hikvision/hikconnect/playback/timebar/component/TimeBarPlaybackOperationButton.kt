/*
 * Abstract base for operation buttons that each own exactly one view and follow their Component's
 * controller. At construction it registers as the component's controller-change listener, so a
 * callback set through setControllerCallback moves from the old controller to the new one whenever
 * the controller changes. createButton keeps the view that createView returns. refreshButtons
 * later passes that view to updateButtonState with the current source and window mode, then tags
 * it with getOrder. release removes the listener.
 */
package com.hikvision.hikconnect.playback.timebar.component

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.playui.base.page.WindowMode
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource

/**
 * 时间轴回放操作按钮的抽象类
 */
abstract class TimeBarPlaybackOperationButton<T : View>(protected val component: Component) :
    ITimeBarPlaybackOperationButton<T>,
    Component.ControllerChangeListener<ComponentController> {

    /**
     * Button实例
     */
    @Suppress("UNCHECKED_CAST")
    private val buttons: Array<View?> by lazy {
        // A single slot matches getButtonCount returning 1, so createButton only accepts index 0;
        // any other index throws ArrayIndexOutOfBoundsException.
        arrayOfNulls<View?>(1) as Array<View?>
    }

    /**
     * 与本组件有关的ControllerCallback
     */
    private var controllerCallback: ComponentControllerCallback? = null

    /**
     * Controller添加时注册的额外Callback
     */
    private var extraCallback: ComponentControllerCallback? = null

    /**
     * Runs before any subclass init, so the listener is already in place when a subclass calls
     * setControllerCallback.
     */
    init {
        // 监听ComponentController變更和ComponentController回调
        component.addControllerChangeListener(this)
    }

    /**
     * 获取按钮的排序位置
     */
    open fun getOrder(source: CameraPlaybackSource?): Int {
        // refreshButtons stores this value on the view under tag_key_order.
        return 0
    }

    final override fun getButtonCount(): Int {
        return 1
    }

    final override fun refreshButtons() {
        // A slot stays null until createButton fills it, so a refresh before that does nothing.
        buttons.forEach {
            if (it != null) {
                val cameraSource = component.currentSource as CameraPlaybackSource?
                val fragment = component.fragment as TimeBarPlaybackFragment
                // The component's fragment must be a TimeBarPlaybackFragment with a window mode
                // already posted; otherwise the cast or the !! throws.
                val mode = fragment.windowModeLiveData.value!!
                updateButtonState(it as T, cameraSource, mode)
                it.setTag(R.id.tag_key_order, getOrder(component.currentSource as CameraPlaybackSource?))
            }
        }
    }

    /**
     * The old callback is detached from the current controller before the new one is attached, so
     * at most one callback from this object sits on it. Passing the same callback again does
     * nothing, and passing null only detaches.
     */
    protected fun setControllerCallback(callback: ComponentControllerCallback?) {
        if (controllerCallback == callback) {
            return
        }
        if (controllerCallback != null) {
            component.currentController?.removeCallback(controllerCallback!!)
        }
        controllerCallback = callback
        val currentController = component.currentController
        if (currentController != null && callback != null) {
            currentController.addCallback(callback)
        }
    }

    /**
     * 获取指定位置的View视图
     */
    final override fun createButton(context: Context, index: Int): T {
        val button = createView(context)
        // The view carries the KClass of its owning component, so the component can be identified
        // from the view alone.
        button.setTag(R.id.tag_key_flag, component.javaClass.kotlin)
        buttons[index] = button
        return button
    }

    /**
     * 具体实现不同操作按钮的创建逻辑
     */
    protected abstract fun createView(context: Context): T

    /**
     * Nothing moves until a callback has been set.
     */
    final override fun onControllerChanged(
        oldController: ComponentController?,
        newController: ComponentController?
    ) {
        if (controllerCallback != null) {
            oldController?.removeCallback(controllerCallback!!)
            newController?.addCallback(controllerCallback!!)
        }
    }

    final override fun onControllerAdded(controller: ComponentController) {
        if (extraCallback != null) {
            controller.addCallback(extraCallback!!)
        }
    }

    final override fun onControllerRemoved(controller: ComponentController) {
        if (extraCallback != null) {
            controller.removeCallback(extraCallback!!)
        }
    }

    /**
     * 根据播放源和窗口模式更新按钮状态
     */
    protected abstract fun updateButtonState(
        view: T,
        source: CameraPlaybackSource?,
        mode: WindowMode
    )

    /**
     * Once the listener is removed, later controller changes no longer move the callback.
     */
    final override fun release() {
        component.removeControllerChangeListener(this)
    }
}
