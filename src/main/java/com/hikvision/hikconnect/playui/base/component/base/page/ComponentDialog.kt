/*
 * Dialog page bound to a page component, keeping its own listeners attached to whichever
 * ComponentController the component currently holds. setPageComponent stores the component, takes
 * its current controller and subscribes to controller changes; each change moves every listener
 * from the old controller to the new one. Showing and hiding go through the component: the
 * fragment show methods throw, and dismiss asks the component to hide the page. When the view is
 * destroyed, the listeners are taken off the controller.
 */
package com.hikvision.hikconnect.playui.base.component.base.page

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.playui.common.source.LivePlaySource
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.hikvision.hikconnect.sdk.app.BaseDialog

import java.util.ArrayList

open class ComponentDialog : BaseDialog(), IComponentPage {
    private var pageComponent: PageComponent? = null

    override fun setPageComponent(component: PageComponent?) {
        pageComponent = component
        pageComponent?.addControllerChangeListener(object : Component.ControllerChangeListener<ComponentController> {
            override fun onControllerChanged(oldController: ComponentController?, newController: ComponentController?) {
                // Listeners leave the old controller before joining the new one, and the field is
                // updated last, so after a swap each listener is on the new controller only.
                callbacks.forEach {
                    oldController?.removeCallback(it)
                }
                callbacks.forEach {
                    newController?.addCallback(it)
                }
                controller = newController
            }

        })
        controller = pageComponent?.currentController
    }

    @JvmField
    protected var controller: ComponentController? = null

    val playSource: PlaySource?
        get() {
            return pageComponent?.currentSource
        }

    val cameraInfo: PlayDeviceCameraInfo?
        get() {
            // Example: a PlaybackSource or LivePlaySource gives its camera info; a null source or
            // any other type gives null.
            if (playSource is PlaybackSource) {
                return (playSource as? PlaybackSource)?.cameraInfo
            } else if (playSource is LivePlaySource) {
                return (playSource as? LivePlaySource)?.cameraInfo
            }
            return null
        }

    @JvmField
    var visible = false

    override fun setUserVisible(visible: Boolean) {
        this.visible = visible
    }

    override fun isAttached(): Boolean {
        return isAdded
    }

    private val callbacks: ArrayList<ComponentControllerCallback> = ArrayList()

    /**
     * The list is what lets a later controller change move this listener; it is also attached now
     * if a controller is already set.
     */
    fun addCallback(callback: ComponentControllerCallback) {
        callbacks.add(callback)
        controller?.addCallback(callback)
    }

    protected val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Does not close the dialog itself; hiding goes through the page component.
     */
    override fun dismiss() {
        pageComponent?.let {
            it.hidePage()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // When the dialog closes some other way while the component still shows the page, the page
        // is hidden through dismiss so that both agree.
        if (pageComponent?.displaying == true) {
            dismiss()
        }
    }

    /**
     * All three fragment-manager show methods throw, so the dialog can't be shown through a
     * FragmentManager or a transaction.
     */
    override fun show(manager: FragmentTransaction, tag: String?): Int {
        throw IllegalAccessException(" Please use show() ")
    }

    override fun show(manager: FragmentManager, tag: String?) {
        throw IllegalAccessException(" Please use show() ")
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        throw IllegalAccessException(" Please use show() ")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listeners stay in callbacks; only their registration on the current controller ends.
        callbacks.forEach {
            controller?.removeCallback(it)
        }
    }
}
