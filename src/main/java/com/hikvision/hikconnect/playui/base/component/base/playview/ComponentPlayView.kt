/*
 * Base layout layered over a PlayView for one component, reading its play source from that view.
 * It keeps one optional controller callback registered on whichever controller is current. The
 * controller setter and setControllerCallback each move that callback, so it sits on at most one
 * controller. onDisplay and onHide track whether the view is showing.
 */
package com.hikvision.hikconnect.playui.base.component.base.playview

import android.content.res.Configuration
import android.view.LayoutInflater
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.app.BaseLayout
import com.hikvision.hikconnect.sdk.util.LogUtil

abstract class ComponentPlayView internal constructor(protected val playView: PlayView) : BaseLayout(playView.context) {

    /**
     * Must be assigned before it is read, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var component: Component
        internal set

    protected var isDisplay = false

    open val layerLevel = 1

    /**
     * 当前 PlayView 的 PlaySource 对象
     */
    protected val playSource: PlaySource?
        get() {
            return playView.playSource
        }

    /**
     * 当前是否为横屏模式
     */
    protected fun isLandscape(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    open var controller: ComponentController? = null
        set(value) {
            // Assigning the same controller does nothing, which avoids removing and then re-adding
            // the callback.
            if (field != value) {
                controllerCallback?.let {
                    field?.removeCallback(it)
                    value?.addCallback(it)
                }
                field = value
            }
        }

    protected fun setContentView(layoutResId: Int) {
        // Inflates with this view as the parent and attaches the inflated views to it.
        LayoutInflater.from(context).inflate(layoutResId, this)
    }

    private var controllerCallback: ComponentControllerCallback? = null
    protected fun setControllerCallback(callback: ComponentControllerCallback) {
        // The previous callback is unregistered from the current controller before the new one is
        // stored and registered.
        controllerCallback?.let {
            controller?.removeCallback(it)
        }
        controllerCallback = callback
        controller?.addCallback(callback)
    }

    open fun onDisplay() {
        LogUtil.debugLazy("ComponentPlayView"){"onDisplay " + this }
        isDisplay = true
    }

    open fun onHide() {
        LogUtil.debugLazy("ComponentPlayView") { "onHide $this" }
        isDisplay = false
    }

    companion object
}
