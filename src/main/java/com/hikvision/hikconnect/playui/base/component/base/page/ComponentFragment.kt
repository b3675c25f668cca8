/*
 * Base fragment for a page bound to a PageComponent. Once setPageComponent runs, it follows that
 * component's controller changes and keeps its registered controller callbacks attached to
 * whichever controller is current. Subclasses register callbacks through addCallback, and the list
 * persists so the callbacks can be moved between controllers. onDestroyView detaches them and the
 * change listener. The play source and camera info are read through the bound component, so both
 * are null before binding.
 */
package com.hikvision.hikconnect.playui.base.component.base.page

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo
import com.hikvision.hikconnect.playui.common.source.LivePlaySource
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.hikvision.hikconnect.sdk.app.BaseCacheFragment

open class ComponentFragment : BaseCacheFragment(), IComponentPage {

    /**
     * Created lazily on first access and bound to the main looper, so posted work runs on the UI
     * thread.
     */
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * 组件是否被选中
     */
    internal var selected = false
    private set

    /**
     * 标记本页面为选中页面（横竖屏切换时保留）
     */
    protected fun markSelected() {
        selected = true
    }

    // 用户是否可见
    private var userVisible = false
    private var pageComponent: PageComponent? = null
    /**
     * Moves every stored callback off the old controller and onto the new one before replacing the
     * field, so callbacks never stay on a stale controller. A null old or new controller is
     * skipped.
     */
    private val controllerChangeListener = object : Component.ControllerChangeListener<ComponentController> {
        override fun onControllerChanged(oldController: ComponentController?, newController: ComponentController?) {
            callbacks.forEach {
                oldController?.removeCallback(it)
            }
            callbacks.forEach {
                newController?.addCallback(it)
            }
            controller = newController
        }

    }
    open var controller: ComponentController? = null
        protected set(value) {
            field = value
        }
    /**
     * Kept apart from any controller so the callbacks survive controller swaps and can be re-added
     * to the next one.
     */
    private var callbacks = ArrayList<ComponentControllerCallback>()

    protected open fun getPlayFragment(): PlayFragment? {
        return parentFragment as PlayFragment?
    }

    override fun onPageShow() {
        super.onPageShow()
    }

    override final fun onPageHide() {
        super.onPageHide()
    }

    override final fun setPageComponent(pageComponent: PageComponent?) {
        this.pageComponent = pageComponent
        this.pageComponent?.addControllerChangeListener(controllerChangeListener)
        // Adopts the component's current controller at once instead of waiting for the next change
        // event.
        controller = this.pageComponent?.currentController
    }

    /**
     * The page component this page is bound to, or null before binding.
     */
    fun getPageComponent(): PageComponent? {
        return pageComponent
    }

    fun getPlayDeviceCameraInfo(): PlayDeviceCameraInfo? {
        // Picks cameraInfo by the concrete source type. Any other source type, or no bound
        // component, gives null.
        if (getPlaySource() is PlaybackSource) {
            return (getPlaySource() as? PlaybackSource)?.cameraInfo
        } else if (getPlaySource() is LivePlaySource) {
            return (getPlaySource() as? LivePlaySource)?.cameraInfo
        }
        return null
    }

    protected fun getPlaySource(): PlaySource? {
        return pageComponent?.currentSource
    }

    final override fun setUserVisible(userVisible: Boolean) {
        this.userVisible = userVisible
    }

    /**
     * True while this page is the landscape one: PageComponent marks its landscape page user-visible.
     */
    protected val isLandscape: Boolean
        get() = userVisible

    final override fun isAttached(): Boolean {
        return isAdded
    }

    protected fun addCallback(callback: ComponentControllerCallback) {
        // Stored first so that a controller attached later also receives it. If a controller
        // already exists, the callback is registered on it now as well.
        callbacks.add(callback)
        controller?.addCallback(callback)
    }

    /**
     * Throws NullPointerException when no page component is bound. Otherwise it asks the component
     * to hide its page.
     */
    final override fun removeSelf() {
        (pageComponent ?: throw NullPointerException()).hidePage()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the callbacks from the current controller and stops listening for controller
        // changes. The callback list itself is kept.
        callbacks.forEach {
            controller?.removeCallback(it)
        }
        pageComponent?.removeControllerChangeListener(controllerChangeListener)
    }
}
