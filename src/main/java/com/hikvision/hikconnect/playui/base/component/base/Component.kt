/*
 * Attaches one kind of overlay to each PlayView of a PlayFragment and decides for which play
 * sources it is visible; each view can get a per-view controller and an optional on-screen view.
 * addPlayView creates and registers the controller, then shows the overlay if its source is
 * enabled; removePlayView tears both down and tells the listeners. showSource and hideSource edit
 * the sourceEnabled flags and attach or detach overlay views, with rules chosen by getDisplayType.
 * setCurrentSource picks the controller whose view plays that source. The maps are plain HashMaps,
 * so the MainThread methods should be called on the main looper.
 */
package com.hikvision.hikconnect.playui.base.component.base

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper

import androidx.annotation.MainThread

import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.page.PlayFragment
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.ComponentKey
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.util.LogUtil

abstract class Component(open val fragment: PlayFragment) {

    internal val handler = Handler(Looper.getMainLooper())
    lateinit var components: List<Component>

    // Whether the component is shown per source; the null key stands for all sources
    private val sourceEnabled = HashMap<PlaySource?, Boolean>()

    /**
     * Every PlayView registered here maps to its attached overlay, or to null while the overlay is
     * hidden; a key with a null value still takes part in the show and hide loops.
     */
    private val displayedViews = HashMap<PlayView, ComponentPlayView?>()

    /**
     * Holds at most one controller per PlayView, because addPlayView only creates one when the
     * view has none yet.
     */
    val controllerMap = HashMap<PlayView, ComponentController>()

    var currentSource: PlaySource? = null
        private set
    var currentController: ComponentController? = null
        private set

    private val playSourceListeners = ArrayList<PlaySourceChangeListener>()
    private val controllerListeners =
        ArrayList<ControllerChangeListener<ComponentController>>()


    abstract fun getKey(): ComponentKey

    open fun visitControllers() {
        controllerMap.values.forEach {

        }
    }

    /**
     * Calls onShow on every controller, whether or not its overlay view is attached.
     */
    open fun refreshControllers() {
        controllerMap.values.forEach {
            it.onShow()
        }
    }

    abstract fun isSelectable(): Boolean

    abstract fun needsRelayout(): Boolean

    // Deferred initialization of the most recently created controller
    var pendingTask: Runnable? = null

    /**
     * Compares by equality, so setting the same controller again fires no callback; either
     * argument passed to listeners may be null.
     */
    private fun setCurrentController(controller: ComponentController?) {
        if (currentController != controller) {
            val previous = currentController
            currentController = controller
            controllerListeners.forEach {
                it.onControllerChanged(previous, controller)
            }
        }
    }

    abstract fun getDisplayType(): DisplayType

    protected abstract fun createController(
        playController: IPlayController,
        isLocal: Boolean
    ): ComponentController?

    protected abstract fun createPlayView(playView: PlayView): ComponentPlayView?

    protected abstract fun createLandscapePlayView(playView: PlayView): ComponentPlayView?

    fun setCurrentSource(source: PlaySource?) {
        val oldSource = this.currentSource
        // Identity check, so a distinct but equal source object still counts as a change and
        // re-selects the controller.
        if (oldSource !== source) {
            this.currentSource = source
            // Takes the first controller whose view plays an equal source; a null source, or no
            // matching view, clears the current controller.
            val controller = source?.let {
                controllerMap.entries.find { entry -> it == entry.key.playSource }
            }
            setCurrentController(controller?.value)

            playSourceListeners.forEach {
                it.onPlaySourceChanged(oldSource, source)
            }
        }
    }

    /**
     * In MULTIPLE mode a per-source flag wins over the null-key default: with {null: true, A:
     * false}, source A is hidden and any other source B is shown.
     */
    fun isSourceShown(source: PlaySource?): Boolean {
        return when (getDisplayType()) {
            DisplayType.SINGLE -> {
                source?.let { sourceEnabled[it] == true } ?: false
            }

            DisplayType.MULTIPLE -> {
                if (source != null) {
                    // Elvis binds tighter than ==, so this reads (per-source ?: default) == true,
                    // and a missing entry in both places gives false.
                    sourceEnabled[source] ?: sourceEnabled[null] == true
                } else {
                    sourceEnabled[null] == true
                }
            }

            DisplayType.UNITY -> {
                sourceEnabled[null] == true
            }
        }
    }

    @MainThread
    fun showSource(source: PlaySource?) {
        when (getDisplayType()) {
            DisplayType.SINGLE -> {
                sourceEnabled.clear()
                displayedViews.forEach { entry ->
                    val playView = entry.key
                    val componentView = entry.value
                    // Views already showing this source are left alone, and a null source makes
                    // every attached overlay be detached.
                    if (source != null && source == playView.playSource && componentView == null) {
                        displayPlayViewInternal(playView)
                    } else if (source != playView.playSource && componentView != null) {
                        hidePlayViewInternal(playView, componentView)
                    }
                }
                // Only the requested source stays enabled after the clear above, so SINGLE mode
                // keeps a single source shown.
                source?.let { sourceEnabled[it] = true }
            }

            DisplayType.MULTIPLE -> {
                // Attaches at most one hidden view, the first match in HashMap order; with a null
                // source and two hidden views A and B, only A is attached now. B is still marked
                // shown through the null key and gets its overlay on the next configuration
                // change.
                for (entry in displayedViews) {
                    val playView = entry.key
                    val componentView = entry.value
                    if (source == null || source == playView.playSource) {
                        if (componentView == null) {
                            displayPlayViewInternal(playView)
                            sourceEnabled[playView.playSource] = true
                            break
                        }
                    }
                }
                // A null source sets the default for every source that has no flag of its own.
                sourceEnabled[source] = true
            }

            DisplayType.UNITY -> {
                // Ignores the source and attaches every hidden view; only the global null-key flag
                // is recorded.
                for (entry in displayedViews) {
                    val playView = entry.key
                    val componentView = entry.value
                    if (componentView == null) {
                        displayPlayViewInternal(playView)
                    }
                }
                sourceEnabled[null] = true
            }
        }
    }

    @MainThread
    fun hideSource(source: PlaySource?) {
        when (getDisplayType()) {
            DisplayType.SINGLE -> {
                // Detaches only the first shown view playing this source; a null source detaches
                // nothing and records nothing.
                for (entry in displayedViews) {
                    val playView = entry.key
                    val componentView = entry.value
                    if (source != null && source == playView.playSource && componentView != null) {
                        hidePlayViewInternal(playView, componentView)
                        break
                    }
                }
                source?.let { sourceEnabled[it] = false }
            }

            DisplayType.MULTIPLE -> {
                for (entry in displayedViews) {
                    val playView = entry.key
                    val componentView = entry.value
                    if (source == null || source == playView.playSource) {
                        if (componentView != null) {
                            hidePlayViewInternal(playView, componentView)
                            break
                        }
                    }
                }
                // Records false under the source key; a null source turns off the default, but
                // explicit per-source true flags still win.
                sourceEnabled[source] = false
            }

            DisplayType.UNITY -> {
                for (entry in displayedViews) {
                    val playView = entry.key
                    val componentView = entry.value
                    if (componentView != null) {
                        hidePlayViewInternal(playView, componentView)
                    }
                }
                sourceEnabled[null] = false
            }
        }
    }

    fun addPlaySourceChangeListener(listener: PlaySourceChangeListener) {
        playSourceListeners.add(listener)
    }

    fun removePlaySourceChangeListener(listener: PlaySourceChangeListener) {
        playSourceListeners.remove(listener)
    }

    fun addControllerChangeListener(listener: ControllerChangeListener<ComponentController>) {
        controllerListeners.add(listener)
    }

    fun removeControllerChangeListener(listener: ControllerChangeListener<ComponentController>) {
        controllerListeners.remove(listener)
    }

    /**
     * The factory is chosen by the current orientation; a null result leaves the view registered
     * as hidden.
     */
    @MainThread
    private fun displayPlayViewInternal(playView: PlayView) {
        val resources = fragment.resources
        val componentPlayView =
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                createLandscapePlayView(playView)
            } else {
                createPlayView(playView)
            }
        componentPlayView?.apply {
            LogUtil.logDebug(logTag) { "displayPlayViewInternal $playView ${this@Component}" }
            displayedViews[playView] = this
            // The overlay is linked to this component and to the view's controller, which may be
            // null, before it is added and onDisplay runs, so onDisplay can use both.
            component = this@Component
            controller = controllerMap[playView]
            playView.addComponent(this)
            onDisplay()
        }
    }

    private fun hidePlayViewInternal(
        playView: PlayView,
        componentPlayView: ComponentPlayView?
    ) {
        // A view with no attached overlay makes this a no-op.
        val view = componentPlayView ?: return
        view.apply {
            LogUtil.logDebug(logTag) { "hidePlayViewInternal $playView ${this@Component}" }
            onHide()
            playView.removeComponent(this)
            controller = null
            // The key is kept with a null value, so the PlayView stays registered and can be shown
            // again later.
            displayedViews[playView] = null
        }
    }

    @MainThread
    fun addPlayView(playView: PlayView) {
        // A view without a play controller gets no controller, but it is still registered and may
        // still show an overlay below.
        if (controllerMap[playView] == null && playView.playController != null) {
            // isLocal is false when the view has no device camera info.
            val controller = createController(
                playView.playController!!,
                playView.getDeviceCameraInfo()?.isLocal == true
            )
            controller?.component = this

            if (controller != null) {
                LogUtil.logDebug(logTag) { "put controller $playView ${this@Component}" }
                controllerMap.put(playView, controller).also {
                    controllerListeners.forEach { listener ->
                        listener.onControllerAdded(controller)
                    }
                }
                // A new controller becomes current only if its view plays the source already
                // selected.
                if (playView.playSource == currentSource) {
                    setCurrentController(controller)
                }
                playView.playController!!.addComponent(controller)

                // The controller's onInitialize is not run here; the runnable captures this
                // controller and replaces any earlier task still stored.
                pendingTask = Runnable { controller.onInitialize() }
            }
        }
        // Registers the view with a null overlay so later showSource and hideSource calls reach
        // it.
        if (!displayedViews.containsKey(playView)) {
            displayedViews[playView] = null
        }
        // Attaches the overlay at once if the view's source is already enabled.
        if (isSourceShown(playView.playSource) && displayedViews[playView] == null) {
            displayPlayViewInternal(playView)
        }
    }

    @MainThread
    fun removePlayView(playView: PlayView) {
        // The overlay is hidden first, so its onHide runs while it is still linked to the
        // controller; removing the key afterwards stops later showSource calls from reattaching
        // it.
        hidePlayViewInternal(playView, displayedViews[playView])
        displayedViews.remove(playView)
        val controller = controllerMap.remove(playView)
        controller?.let {
            LogUtil.logDebug(logTag) { "remove controller $playView ${this@Component}" }
            // The current controller is cleared before the removal callbacks, so listeners never
            // see a removed controller as current.
            if (currentController == controller) {
                setCurrentController(null)
            }
            controllerListeners.forEach {
                it.onControllerRemoved(controller)
            }
            // Teardown runs in the reverse order of addPlayView: callbacks are dropped, then the
            // controller is unregistered from its play controller.
            controller.clearCallback()
            controller.playController.removeComponent(controller)
        }
    }

    @MainThread
    open fun onConfigurationChanged(configuration: Configuration) {
        // Writing values for keys that already exist is not a structural change to the HashMap, so
        // this loop can hide and re-display without a concurrent modification error.
        displayedViews.forEach {
            val playView = it.key
            val componentPlayView = it.value
            // Rebuilds overlays with the factory for the new orientation; when needsRelayout
            // returns true, every registered view gets an overlay, even one whose source is not
            // enabled.
            if (isSourceShown(playView.playSource) || needsRelayout()) {
                hidePlayViewInternal(
                    playView,
                    componentPlayView
                )
                displayPlayViewInternal(playView)
            }
        }
    }


    /**
     * Only onControllerChanged must be implemented; the add and remove callbacks default to doing
     * nothing.
     */
    interface ControllerChangeListener<T : ComponentController> {
        fun onControllerChanged(oldController: T?, newController: T?)
        fun onControllerAdded(controller: T) {}
        fun onControllerRemoved(controller: T) {}
    }

    interface PlaySourceChangeListener {
        fun onPlaySourceChanged(oldSource: PlaySource?, newSource: PlaySource?) {}
    }

    companion object {
        /**
         * Built from Component rather than the runtime class, so every subclass logs under the
         * same tag.
         */
        private val logTag = Component::class.simpleName

    }

}
