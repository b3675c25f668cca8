/*
 * Base class for views drawn over the live play picture that let a component's controller call
 * back into the view. The view keeps one controller and at most one callback. Whichever of the
 * controller setter and setControllerCallback runs second does the registration, so the two may be
 * called in either order. Child views are found through a lazy id-to-view cache that is filled on
 * first lookup.
 */
package com.hikvision.hikconnect.liveplay.base.component.base.view

import android.view.LayoutInflater
import android.view.View
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.sdk.app.BaseLayout

/**
 * 组件显示在播放画面上的view基类，负责向组件的controller注册回调
 */
abstract class ComponentPlayView(protected val livePlayView: LivePlayView):BaseLayout(livePlayView.context)
{

    internal lateinit var component: Component

    internal open var controller: ComponentController? = null
        set(value) {
            // Assigning the same controller again does nothing, so the callback is never added
            // twice to one controller.
            if (field != value) {
                // 切换controller时将回调从旧controller移到新controller
                if (componentControllerCallback != null) {
                    field?.removeCallback(componentControllerCallback!!)
                    value?.addCallback(componentControllerCallback!!)
                }
                field = value
            }
        }

    private var componentControllerCallback: ComponentControllerCallback? = null

    val deviceCameraInfo: LivePlayDeviceCameraInfo?
        get() = livePlayView.deviceCameraInfo

    internal open val layerLevel: Int = 1


    protected fun setContentView(layoutResId: Int) {
        LayoutInflater.from(context).inflate(layoutResId, this)
    }

    protected fun setControllerCallback(componentControllerCallback: ComponentControllerCallback){
        // The old callback is removed from the current controller first, so no stale callback
        // stays registered. With no controller yet, the new callback is only stored until the
        // setter adds it.
        if (this.componentControllerCallback != null) {
            controller?.removeCallback(this.componentControllerCallback!!)
        }
        this.componentControllerCallback = componentControllerCallback
        controller?.addCallback(componentControllerCallback)
    }

    open fun onShow() {

    }

    open fun onHide() {

    }

    private var viewCache: HashMap<Int, View?>? = null

    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }

        var view = viewCache!![id]
        // A lookup that finds nothing stores null, and null fails this check again, so missing ids
        // are searched on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
