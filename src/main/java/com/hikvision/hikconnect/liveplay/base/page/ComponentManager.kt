/*
 * Keeps a shared list of live-play components in step with a LivePlayFragment. Camera info
 * changes, window mode, lifecycle start/stop and layout changes are all fanned out to every
 * component. When the layout changes, PageComponents that are fixed for the current orientation
 * have their display toggled. WrappedAdapter forwards every adapter call to an inner adapter, and
 * also registers attached LivePlayView items with all components. The started flag is set only at
 * construction and cleared by pause(), so the first ON_START shows components and any ON_START
 * after pause releases their controllers.
 */
package com.hikvision.hikconnect.liveplay.base.page

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.ExViewHolder
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.ys.yslog.YsLog

/**
 * desc   : 视图管理器
 */
open class ComponentManager(internal open val fragment: LivePlayFragment) :
    LifecycleObserver {

    /**
     * 是否已经已经attach
     */
    internal var attached = true

    /**
     * 布局管理
     */
    internal var componentLayout: LivePlayComponentLayout? = null

    /**
     * Written only by setCameraInfoValue, so components learn of every change through that method.
     */
    private var cameraInfo: LivePlayDeviceCameraInfo? = null

    protected fun getContext(): Context {
        // If the fragment is not attached, context is null and the app-wide context from LocalInfo
        // is used instead.
        return fragment.context ?: LocalInfo.getInstance().context
    }

    val components = ArrayList<Component>()

    protected var started = true

    open fun getCameraInfoValue(): LivePlayDeviceCameraInfo? {
        return cameraInfo
    }

    open fun setCameraInfoValue(info: LivePlayDeviceCameraInfo?) {
        // Uses equals, so setting an equal or identical info (including null twice) does not
        // notify components again.
        if (this.cameraInfo != info) {
            this.cameraInfo = info
            components.takeIf { it.isNotEmpty() }?.forEach {
                it.deviceCameraInfo = getCameraInfoValue()
                // Each component decides for itself whether to show or hide for the new info,
                // which may be null.
                if (it.isDisplayed(info)) {
                    it.showCamera(info)
                } else {
                    it.hideCamera(info)
                }
            }
        }
    }

    /**
     * Observing the fragment lifecycle is what makes the annotated onStart and onStop run.
     */
    init {
        fragment.lifecycle.addObserver(this)
        fragment.addLayoutListener(object : LivePlayFragment.PlayLayoutListener {
            override fun onLayoutChanged() {
                components.takeIf { it.isNotEmpty() }?.forEach {
                    if (it is PageComponent) {
                        // Only orientation-fixed PageComponents toggle here. For example, in
                        // landscape, a displayed component with isLandscapeFixed() true is hidden
                        // and an undisplayed one is shown; components that are not fixed keep
                        // their state.
                        if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && it.isLandscapeFixed() || fragment.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE && it.isPortraitFixed()) {
                            if (it.displayed)
                                PageComponent.hideComponent(it)
                            else
                                PageComponent.displayComponent(it)
                        }
                    }
                }
            }
        })
    }

    /**
     * Every component gets a reference to this same list, so it also sees components added by
     * later calls.
     */
    protected fun addComponents(vararg element: Component) {
        components.addAll(element)
        element.forEach {
            it.components = this.components
        }
    }

    /**
     * Adapts a typed adapter to ExViewHolder holders by unchecked casts, so holders must come from
     * the wrapped adapter's own onCreateViewHolder.
     */
    inner class WrappedAdapter<VH : ExViewHolder>(private val adapter: LivePlayLayout.Adapter<VH>) :
        LivePlayLayout.Adapter<ExViewHolder>() {

        init {
            // Copies the inner adapter's stable-id setting once, at construction.
            super.setHasStableIds(adapter.hasStableIds())
        }

        override fun onBindViewHolder(holder: ExViewHolder, position: Int) {
            adapter.onBindViewHolder(holder as VH, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExViewHolder {
            return adapter.onCreateViewHolder(parent, viewType)
        }

        override fun onFailedToRecycleView(holder: ExViewHolder): Boolean {
            return adapter.onFailedToRecycleView(holder as VH)
        }

        override fun onViewAttachedToWindow(holder: ExViewHolder) {
            val vh = holder as VH
            adapter.onViewAttachedToWindow(vh)
            val livePlayView = vh.itemView
            if (livePlayView is LivePlayView) {
                // Two passes: the view is given to every component before any pending runnable
                // runs, so each runnable can rely on all components already holding the view.
                components.forEach { component ->
                    component.addLivePlayView(livePlayView)
                }
                components.forEach { component ->
                    val handler = component.pendingRunnable
                    handler?.run()
                }
            }
        }

        override fun onViewDetachedFromWindow(holder: ExViewHolder) {
            val vh = holder as VH
            adapter.onViewDetachedFromWindow(vh)
            val livePlayView = vh.itemView
            if (livePlayView is LivePlayView) {
                components.forEach { component ->
                    component.removeLivePlayView(livePlayView)
                }
            }
        }

        override fun onViewRecycled(holder: ExViewHolder) {
            adapter.onViewRecycled(holder as VH)
        }

        override fun getItemCount(): Int {
            return adapter.itemCount
        }

        override fun getItemId(position: Int): Long {
            return adapter.getItemId(position)
        }

        /**
         * Keeps the wrapper and the inner adapter agreeing on stable ids.
         */
        override fun setHasStableIds(hasStableIds: Boolean) {
            super.setHasStableIds(hasStableIds)
            adapter.setHasStableIds(hasStableIds)
        }

        override fun getItemViewType(position: Int): Int {
            return adapter.getItemViewType(position)
        }

        /**
         * Observers are registered on the inner adapter, so its change notifications reach the
         * RecyclerView directly.
         */
        override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
            adapter.registerAdapterDataObserver(observer)
        }

        override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
            adapter.unregisterAdapterDataObserver(observer)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            adapter.onAttachedToRecyclerView(recyclerView)
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView)
        }

        override fun onItemViewSelected(holder: ExViewHolder) {
            adapter.onItemViewSelected(holder as VH)
        }

        override fun swapItems(fromPosition: Int, toPosition: Int) {
            // Logs a button event before delegating; removeItem does the same with its own event
            // code.
            YsLog.log(AppBtnEvent(110045))
            adapter.swapItems(fromPosition, toPosition)
        }

        override fun removeItem(position: Int) {
            YsLog.log(AppBtnEvent(110044))
            adapter.removeItem(position)
        }

        override fun canDragItem(holder: ExViewHolder): Boolean {
            return adapter.canDragItem(holder as VH)
        }

        override fun isItemHighlighted(position: Int): Boolean {
            return adapter.isItemHighlighted(position)
        }
    }

    /**
     * Copies the current camera info and the fragment's window mode into the component.
     */
    open fun bindComponent(component: Component) {
        component.deviceCameraInfo = getCameraInfoValue()
        component.windowMode = fragment.windowMode
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
        // True before pause(): each component is rebound, available ones are shown the camera, and
        // portrait-capable PageComponents are displayed. After pause() the components' controllers
        // are released instead.
        if (started) {
            components.takeIf { it.isNotEmpty() }?.forEach {
                bindComponent(it)
                if (it.isAvailable()) {
                    it.showCamera(getCameraInfoValue())
                }
                if (it is PageComponent) {
                    if (it.isPortraitSupported()) {
                        PageComponent.displayComponent(it)
                    }
                }
            }
        } else {
            components.takeIf { it.isNotEmpty() }?.forEach {
                it.releaseControllers()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
        // Runs on every ON_STOP, whether or not pause() was called.
        components.takeIf { it.isNotEmpty() }?.forEach {
            it.refreshControllers()
        }
    }

    open fun handleConfigurationChanged(newConfig: Configuration) {
        components.takeIf { it.isNotEmpty() }?.forEach {
            if (it is PageComponent) {
                // Only displays components and never hides them: a PageComponent is shown if it is
                // already displayed or supports landscape.
                if (it.displayed || it.isLandscapeSupported()) {
                    PageComponent.displayComponent(it)
                }
            }
        }
    }

    open fun pause() {
        // Idempotent: only the first call releases controllers.
        if (started) {
            started = false
            components.takeIf { it.isNotEmpty() }?.forEach {
                it.releaseControllers()
            }
        }
    }

    /**
     * Updates components only. bindComponent on the next start copies fragment.windowMode over
     * this value.
     */
    open fun setWindowMode(mode: WindowMode) {
        components.forEach {
            it.windowMode = mode
        }
    }
}
