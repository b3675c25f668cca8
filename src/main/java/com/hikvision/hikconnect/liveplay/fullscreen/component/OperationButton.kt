/*
 * Base for button providers tied to a Component. createButton builds each view through createView
 * and stores it by index. refreshAll later passes every stored view the component's current device
 * camera info through updateView. A callback set through setCallback stays registered on whichever
 * controller the component has, so controller events can trigger refreshAll.
 */
package com.hikvision.hikconnect.liveplay.fullscreen.component

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo

abstract class OperationButton<T : View>(
    private val component: Component
) : IOperationButton<T> {

    /**
     * The array is sized lazily from getButtonCount() on first use, so a subclass override sets
     * the slot count. Slots stay null until createButton fills them.
     */
    private val buttons by lazy { arrayOfNulls<View>(getButtonCount()) }

    private var callback: ComponentControllerCallback? = null

    init {
        component.addControllerChangeListener(object : Component.ControllerChangeListener<ComponentController> {
            override fun onControllerChanged(oldController: ComponentController?, newController: ComponentController?) {
                val callback = callback
                if (callback != null) {
                    // Moves the callback across a controller swap so that events keep coming from
                    // the new controller.
                    oldController?.removeCallback(callback)
                    newController?.addCallback(callback)
                }
            }
        })
    }

    /**
     * 设置播放状态监听
     */
    protected fun setCallback(callback: ComponentControllerCallback?) {
        if (this.callback != callback) {
            // Unregisters the previous callback from the current controller before replacing it,
            // so it gets no further events.
            this.callback?.run {
                component.controller?.removeCallback(this)
            }
            this.callback = callback
            callback?.let { component.controller?.addCallback(it) }
        }
    }

    /**
     * 创建按钮View
     */
    protected abstract fun createView(context: Context, index: Int): T

    /**
     * 根据播放信息更新UI
     */
    protected abstract fun updateView(index: Int, view: T, info: LivePlayDeviceCameraInfo?)

    final override fun createButton(context: Context, index: Int): T {
        val view: T = createView(context, index)
        // index must lie in 0 until getButtonCount(), otherwise the array store throws.
        buttons[index] = view
        return view
    }

    final override fun refreshAll() {
        // Null slots, for buttons never created, are skipped. The info passed may be null, and
        // updateView must handle that.
        buttons.forEachIndexed { index, view ->
            view?.run { updateView(index, this as T, component.deviceCameraInfo) }
        }
    }

}
