/*
 * Keeps a list of play components in step with a fragment's play layout and lifecycle.
 * Construction registers the manager as a lifecycle observer and, when no layout is passed,
 * creates a ReferenceLayout in the fragment's root view. registerListeners then hooks the layout,
 * click and render callbacks. While renderPending is true, ON_START gives each component the
 * current source and displays pages. After the first render callback clears it, both paths only
 * call visitControllers. ON_STOP refreshes controllers, and the inner interceptor hands PlayViews
 * to components as adapter items attach and detach.
 */
package com.hikvision.hikconnect.playui.base.page

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.PageComponent
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.base.view.ReferenceLayout
import com.hikvision.hikconnect.playui.common.source.PlaySource

/**
 * Component manager - manage components in a unified manner
 */
abstract class ComponentManager @JvmOverloads constructor(
        val fragment: PlayFragment,
        var componentLayout: ReferenceLayout? = null
) : LifecycleObserver {
    /**
     * Components share this list instance, so each one sees the others and any added later.
     */
    val components = ArrayList<Component>()
    var playSource: PlaySource? = null
    /**
     * Only the first play layout render callback clears this, and nothing sets it back to true.
     */
    var renderPending = true

    // Keeps the component layout aligned with the play layout's actual rect
    val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // The !! relies on init having set componentLayout when none was passed.
        if (fragment.isAdded) componentLayout!!.referenceRect = fragment.getPlayLayout().getActualRect()
    }

    val clickListener = View.OnClickListener {
        if (components.isNotEmpty()) {
            components.forEach {
                if (it !is PageComponent) return@forEach
                //A tap toggles a page component: in landscape when it auto-hides, in portrait when its dirty flag is set.
                if (fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && it.autoHide || fragment.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE && it.dirty) {
                    if (it.displaying) it.hidePage() else it.displayPage()
                }
            }
        }
    }

    /**
     * Runs visitControllers on each component once, on the first render; later renders do nothing
     * because renderPending stays false.
     */
    internal val onPlayLayoutRenderListener = {
        if (renderPending) {
            renderPending = false
            if (components.isNotEmpty()) {
                components.forEach {
                    it.visitControllers()
                }
            }
        }
        Unit
    }

    init {
        fragment.lifecycle.addObserver(this)
        // If fragment.view is null or not a ViewGroup, the layout is created but never added; -1,
        // -1 are MATCH_PARENT for width and height.
        if (componentLayout == null) {
            val layout = ReferenceLayout(fragment.context!!)
            componentLayout = layout
            layout.id = R.id.play_component_layout
            layout.referenceId = R.id.play_layout_ref
            (fragment.view as? ViewGroup)?.addView(layout, -1, -1)
        }
    }

    /**
     * Needs getPlayLayout() to return a view, so call it once the play layout exists.
     */
    fun registerListeners() {
        fragment.getPlayLayout().viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        fragment.getPlayLayout().addOnClickListener(clickListener)
        fragment.getPlayLayout().layoutCallbacks.add(onPlayLayoutRenderListener)
    }

    /**
     * The list is passed by reference: after adding A and later B, A's components also contain B.
     */
    protected fun addComponents(vararg components: Component) {
        this.components.addAll(components)
        components.forEach {
            it.components = this@ComponentManager.components
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
        if (renderPending) {
            if (components.isNotEmpty()) {
                components.forEach {
                    // Every component gets the source, even null, but only selectable ones show
                    // it; pages displayed in this loop are committed together once after it.
                    it.setCurrentSource(playSource)
                    if (it.isSelectable()) it.showSource(playSource)
                    if (it is PageComponent && it.isDisplayable()) it.displayPage()
                }
                PageComponent.commitTransaction(fragment)
            }
        } else {
            if (components.isNotEmpty()) {
                components.forEach {
                    it.visitControllers()
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
        if (components.isNotEmpty()) {
            components.forEach {
                // On each stop, refreshControllers runs on every component, whether or not the
                // first render has happened.
                it.refreshControllers()
            }
        }
    }

    inner class ComponentAdapterInterceptor : PlayAdapter.Interceptor {
        override fun onAttached(holder: RecyclerView.ViewHolder) {
            // Items whose view is not a PlayView are ignored.
            val playView = holder.itemView as? PlayView
            playView?.let {
                components.forEach { component ->
                    component.addPlayView(it)
                }
                //Pending tasks run only after every component has received the attached PlayView
                components.forEach { component ->
                    component.pendingTask?.run()
                }
            }
        }

        /**
         * Mirrors onAttached by removing the detached PlayView from every component; no pending
         * tasks run here.
         */
        override fun onDetached(holder: RecyclerView.ViewHolder) {
            val playView = holder.itemView as? PlayView
            playView?.let {
                components.forEach { component ->
                    component.removePlayView(it)
                }
            }
        }
    }
}
