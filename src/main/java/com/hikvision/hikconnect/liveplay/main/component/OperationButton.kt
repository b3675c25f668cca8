/*
 * Base for component operation buttons. It creates the views through the subclass, remembers them
 * by index, and later pushes the component's camera info and window mode back into them through
 * updateButtonState. It also keeps one controller callback registered on whichever controller the
 * component currently has. When the component reports a controller swap, the callback moves to the
 * new controller, so subclasses only need to call setControllerCallback once.
 */
package com.hikvision.hikconnect.liveplay.main.component

import android.content.Context
import android.content.res.Configuration
import android.view.View
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.main.page.MainLivePlayFragment

abstract class OperationButton<T : View>(private val component: Component) : IOperationButton<T> {

    private var controllerCallback: ComponentControllerCallback? = null
    private var attachCallback: ComponentControllerCallback? = null

    /**
     * Slots are sized once from getButtonCount() on first access. A slot stays null until
     * createButton fills it, so refreshButtons skips any button that was never created.
     */
    private val buttonViews = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Array<View?>(getButtonCount()) {
            null
        }
    }

    init {
        component.addControllerChangeListener(object : Component.ControllerChangeListener<ComponentController> {
            override fun onControllerChanged(oldController: ComponentController?, newController: ComponentController?) {
                // Moves the registered callback from the replaced controller to the new one; with
                // no callback set, nothing happens.
                controllerCallback?.run {
                    oldController?.removeCallback(this)
                    newController?.addCallback(this)
                }
            }

            override fun onControllerAdded(controller: ComponentController) {
                attachCallback?.run {
                    controller.addCallback(this)
                }
            }

            override fun onControllerRemoved(controller: ComponentController) {
                attachCallback?.run {
                    controller.removeCallback(this)
                }
            }
        })
    }

    fun isLandscape() : Boolean {
        return component.fragment.resources
                .configuration
                .orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    protected fun setControllerCallback(callback: ComponentControllerCallback?) {
        // Unregisters the previous callback from the current controller before registering the new
        // one, so a replaced callback does not stay attached. Passing null only unregisters.
        if (controllerCallback != callback) {
            controllerCallback?.let {
                component.controller?.removeCallback(it)
            }
            this.controllerCallback = callback
            callback?.let { component.controller?.addCallback(it) }
        }

    }

    override fun createButton(context: Context, index: Int): T {
        return createButtonView(context, index).apply {
            // Tags the view with the class of the component that owns it.
            setTag(R.id.tag_key_flag, component::class)
            buttons[index] = this
        }
    }

    override fun refreshButtons() {
        // Requires the component's fragment to be a MainLivePlayFragment; the cast fails
        // otherwise.
        val componentClasses = (component.fragment as MainLivePlayFragment).componentClasses
        buttons.forEachIndexed {
            index, button ->
            button?.takeIf {
                // 仅当页面未限定组件或包含本组件时更新按钮
                componentClasses == null
                        || componentClasses.contains(component::class)
            }?.also {
                // A null componentClasses means the page puts no limit on components, so every
                // created button is refreshed.
                updateButtonState(index, it as T, component.deviceCameraInfo, component.windowMode)
            }
        }
    }

    private val buttons
            get() = buttonViews.value

    protected abstract fun updateButtonState(index: Int, buttonView: T, cameraInfo: LivePlayDeviceCameraInfo?, windowMode: WindowMode)



    protected abstract fun createButtonView(context: Context, index: Int): T
}
