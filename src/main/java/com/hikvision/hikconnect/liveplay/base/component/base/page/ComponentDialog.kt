/*
 * Hosts a component's page as a dialog. setPageComponent stores the PageComponent, registers a
 * listener for controller swaps and takes the component's current controller. When the controller
 * changes, every callback in the list is moved from the old controller to the new one and the
 * field is updated. Closing goes through PageComponent.hideComponent instead of the DialogFragment
 * path, and the direct show overloads throw. When the view is torn down, the callbacks leave the
 * controller and the change listener is taken off the page component.
 */
package com.hikvision.hikconnect.liveplay.base.component.base.page

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.sdk.app.BaseDialog

/**
 * 以对话框形式承载组件的页面
 *
 * 数据由 [ComponentController] 提供
 */
open class ComponentDialog : BaseDialog(), IComponentPage {
    /**
     * reset() sets this back to false.
     */
    var ready = false
    // 相对播放的业务组合 ，为这个页面提供数据
    protected var controller: ComponentController? = null

    // 当component 和 componentPage绑定的时候 赋值
    @JvmField
    var pageComponent: PageComponent? = null

    /**
     * 页面回调
     */
    protected val callbacks = ArrayList<ComponentControllerCallback>()

    /**
     * Created on first access and bound to the main looper, so work posted here runs on the UI
     * thread.
     */
    val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The listener is registered before the controller is read, so later swaps reach
     * onControllerChanged. Passing null clears both pageComponent and controller.
     */
    final override
    fun setPageComponent(pageComponent: PageComponent?) {
        this.pageComponent = pageComponent
        this.pageComponent?.addControllerChangeListener(controllerChangeListener)
        this.controller = pageComponent?.controller
    }

    final override
    fun reset() {
        ready = false
    }

    final override
    fun isPageAdded(): Boolean {
        return isAdded
    }

    /**
     * Kept in a field so that onDestroyView can remove this same instance from the page component.
     */
    private val controllerChangeListener = object : Component.ControllerChangeListener<ComponentController> {
        override fun onControllerAdded(controller: ComponentController) {
            // default do nothing
        }

        override fun onControllerRemoved(controller: ComponentController) {
            // default do nothing
        }

        // Callbacks leave the old controller before joining the new one, so none stays attached to
        // both after a swap. A null old or new controller skips that half.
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
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller?.onRelease()
    }

    /**
     * 本组件数据全部结束
     */
    override fun dismiss() {
        // The DialogFragment dismiss is not called here. If no page component is bound, nothing
        // happens.
        pageComponent?.let { PageComponent.hideComponent(it) }
    }

    /**
     * The displayed check means that closing the dialog after the component is already hidden does
     * not call hideComponent again.
     */
    open override fun onDismiss(dialog: DialogInterface) { // 组件仍在显示时，对话框关闭需要移除component
        if (pageComponent?.displayed == true) {
            dismiss()
        }
    }

    // 不允许直接调用 DialogFragment 的 show 方法
    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // Each show overload throws IllegalAccessException, so the dialog can only appear through
        // the component path.
        throw  IllegalAccessException(" Please use show() ")
    }

    override fun show(manager: FragmentManager, tag: String?) {
        throw  IllegalAccessException(" Please use show() ")
    }

    override fun showNow(manager: FragmentManager, tag: String?) {
        throw  IllegalAccessException(" Please use show() ")
    }

    /**
     * 为接口兼容
     */
    final override fun onPageShow() {

    }

    /**
     * 为接口兼容
     */
    final override fun onPageHide() {

    }

    /**
     * 为接口兼容
     */
    final override fun onChildPageAttached(componentPage: IComponentPage) {

    }

    /**
     * Callbacks are removed from whichever controller is current at this point. The listener is
     * removed by identity, which is why it is held in a field.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 更新控制器状态
        controller?.onRefresh()
        // 删除回调
        callbacks.forEach {
            controller?.removeCallback(it)
        }
        pageComponent?.controllerChangeListeners?.remove(controllerChangeListener)
    }

    /**
     * Returns null while no page component is bound.
     */
    fun getCameraInfo(): LivePlayDeviceCameraInfo? {
        return pageComponent?.deviceCameraInfo
    }

}
