/*
 * Abstract base for a live-play feature that attaches one controller and an optional overlay view
 * to each registered live-play view. addLivePlayView creates a controller through
 * createController, stores it in controllerMap, hooks it into the view's play controller and
 * reserves a playViewMap slot. showCamera and hideCamera record per-camera display flags in
 * cameraDisplayStates and add or remove overlays according to getDisplayType. Setting
 * deviceCameraInfo selects the matching controller as the current one, and both changes notify the
 * registered listeners; the view operations are meant for the main thread.
 */
package com.hikvision.hikconnect.liveplay.base.component.base

import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.base.page.LivePlayLayout
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.common.ComponentKey
import com.hikvision.hikconnect.sdk.util.LogUtil

abstract class Component constructor(open val fragment: Fragment) {

    companion object {
        private val TAG = Component::class.java.simpleName
    }


    /**
     * Must be assigned before findComponent is called, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var components: List<Component>

    /**
     * Swaps only on a new reference, then picks the controller of the first view whose camera
     * equals the new info; a null info or no match leaves controller null. Camera listeners run
     * after the swap, so they already see the new controller.
     */
    var deviceCameraInfo: LivePlayDeviceCameraInfo? = null
        set(info) {
            val oldInfo = field
            if (oldInfo !== info) {
                field = info
                var tController: ComponentController? = null
                if (info != null) {
                    for ((key, value) in this.controllerMap) {
                        if (info == key.deviceCameraInfo) {
                            tController = value
                            break
                        }
                    }
                }
                this.controller = tController
                cameraChangeListeners.forEach {
                    it.onCameraChanged(oldInfo, info)
                }
            }
        }
    var controller: ComponentController? = null
        /**
         * Private so only camera selection and view removal change it; listeners fire only when
         * the value differs by equals.
         */
        private set(e) {
            if (field != e) {
                val old = field
                field = e
                controllerChangeListeners.forEach {
                    it.onControllerChanged(old, e)
                }
            }
        }
    /**
     * Overwritten by each controller created in addLivePlayView, so it holds only the latest
     * start-playback callback; it is not run in this class.
     */
    var pendingRunnable: Runnable? = null
    open var index = 0

    internal val uiHandler = Handler(Looper.getMainLooper())
    /**
     * The null key is the single shared flag used by UNITY display; other types key by camera.
     */
    private val cameraDisplayStates = HashMap<LivePlayDeviceCameraInfo?, Boolean>()
    /**
     * A present key with a null value means the view is registered but shows no overlay.
     */
    private val playViewMap = HashMap<LivePlayView, ComponentPlayView?>()
    val controllerMap = HashMap<LivePlayView, ComponentController?>()
    open var isEnabled: Boolean = true
    open var windowMode: WindowMode = WindowMode.ONE
    val cameraChangeListeners = arrayListOf<CameraChangeListener>()
    val controllerChangeListeners = arrayListOf<ControllerChangeListener<ComponentController>>()


    /**
     * Throws if the fragment is not a LivePlayFragment or its view is not created yet.
     */
    val livePlayLayout: LivePlayLayout get() = (fragment as LivePlayFragment).requireView()
            .findViewById<LivePlayLayout>(R.id.live_play_layout)



    /**
     * Skips views detached from the window; the cast is unchecked, so T must match what
     * createController returns.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ComponentController> getControllers(): List<T> {
        return controllerMap.filter {
            it.key.isAttachedToWindow
        }.map {
            it.value as T
        }
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <T : Component> findComponent(key: ComponentKey): T? = components.find {
        it.getComponentKey() === key
    } as T?

    abstract fun getComponentKey(): ComponentKey

    abstract fun isAvailable(): Boolean


    abstract fun getDisplayType(): DisplayType

    /**
     * Example: for SINGLE, isDisplayed(null) is always false, while UNITY ignores info and reads
     * the shared null-key flag.
     */
    fun isDisplayed(info: LivePlayDeviceCameraInfo?): Boolean {
        return when (getDisplayType()) {
            DisplayType.UNITY -> cameraDisplayStates[null] ?: false
            else -> if (info != null) cameraDisplayStates[info] == true else false
        }
    }


    @MainThread
    fun showCamera(info: LivePlayDeviceCameraInfo?) {
        when (getDisplayType()) {
            DisplayType.SINGLE -> {
                // SINGLE keeps at most one camera flagged, so earlier flags are wiped before the
                // new one is set.
                cameraDisplayStates.clear()
                playViewMap.forEach { (livePlayView, playView) ->
                    if (info != null && info == livePlayView.deviceCameraInfo) {
                        if (playView == null) {
                            displayPlayView(livePlayView)
                        }
                    } else {
                        // With a null info this hides overlays on every view that has a camera,
                        // leaving views without one untouched.
                        if (info !== livePlayView.deviceCameraInfo && playView != null) {
                            hidePlayView(livePlayView, playView)
                        }
                    }
                }
                if (info != null) {
                    cameraDisplayStates[info] = true
                }
            }
            DisplayType.MULTIPLE -> {
                // MULTIPLE adds an overlay to just the first matching view without one, in HashMap
                // order, and hides nothing else.
                for ((livePlayView, playView) in playViewMap) {
                    if (info != null && info == livePlayView.deviceCameraInfo && playView == null) {
                        displayPlayView(livePlayView)
                        break
                    }
                }
                if (info != null) {
                    cameraDisplayStates[info] = true
                }
            }
            DisplayType.UNITY -> {
                // UNITY ignores info and shows the overlay on every registered view lacking one.
                playViewMap.forEach { (livePlayView, playView) ->
                    if (playView == null) {
                        displayPlayView(livePlayView)
                    }
                }
                cameraDisplayStates[null] = true
            }
        }
    }

    @MainThread
    fun hideCamera(info: LivePlayDeviceCameraInfo?) {
        when (getDisplayType()) {
            DisplayType.SINGLE -> {
                // Removes the overlay from only the first matching view that has one; other views
                // of the same camera keep theirs.
                for ((livePlayView, playView) in playViewMap) {
                    if (info != null && info == livePlayView.deviceCameraInfo && playView != null) {
                        hidePlayView(livePlayView, playView)
                        break
                    }
                }
                if (info != null) {
                    cameraDisplayStates[info] = false
                }
            }
            DisplayType.MULTIPLE -> {
                for ((livePlayView, playView) in playViewMap) {
                    if (info != null && info == livePlayView.deviceCameraInfo && playView != null) {
                        hidePlayView(livePlayView, playView)
                        break
                    }
                }
                if (info != null) {
                    cameraDisplayStates[info] = false
                }
            }
            DisplayType.UNITY -> {
                // UNITY hides overlays on all views regardless of info.
                playViewMap.forEach { (livePlayView, playView) ->
                    if (playView != null) {
                        hidePlayView(livePlayView, playView)
                    }
                }
                cameraDisplayStates[null] = false
            }
        }
    }

    fun addCameraChangeListener(listener: CameraChangeListener) {
        cameraChangeListeners.add(listener)
    }

    fun addControllerChangeListener(listener: ControllerChangeListener<ComponentController>) {
        controllerChangeListeners.add(listener)
    }

    /**
     * Inserts the play view above the topmost child of a lower or equal layer level.
     */
    private fun displayPlayView(livePlayView: LivePlayView) {
        // When no overlay is created nothing is recorded, so the slot stays null and a later call
        // can try again.
        val view = createPlayView(livePlayView) ?: return
        LogUtil.debugLazy(TAG) { "displayPlayViewInternal $livePlayView $this" }
        view.component = this
        view.controller = controllerMap[livePlayView]
        this.playViewMap[livePlayView] = view
        // Scans from the top child down, skipping overlays of a higher layer. Example: children
        // [video, A level 1, B level 3] and a new level-2 overlay: B is skipped, A qualifies, so
        // it lands at index 2 between A and B.
        for (index in livePlayView.childCount - 1 downTo 0) {
            val child = livePlayView.getChildAt(index)
            if (child is ComponentPlayView && child.layerLevel <= view.layerLevel) {
                livePlayView.addView(view, index + 1)
                break
            }
            if (child is ComponentPlayView) {
                continue
            }
            // A non-overlay child such as the video surface also stops the scan, so overlays
            // always stay above it.
            livePlayView.addView(view, index + 1)
            break
        }
        view.onShow()
    }

    private fun hidePlayView(livePlayView: LivePlayView, playView: ComponentPlayView?) {
        if (playView != null) {
            LogUtil.debugLazy(TAG) { "hidePlayViewInternal $livePlayView $this" }
            // onHide runs before removal so the overlay can still reach its parent and controller.
            playView.onHide()
            livePlayView.removeView(playView)
            playView.controller = null
            // Resets the slot instead of removing it, keeping the view registered for later
            // showCamera calls.
            this.playViewMap[livePlayView] = null
        }
    }

    protected abstract fun createPlayView(livePlayView: LivePlayView): ComponentPlayView?

    fun addLivePlayView(livePlayView: LivePlayView) {
        // Repeated calls reuse the stored controller; one is created only when none exists and the
        // view already has a play controller.
        val playController = controllerMap[livePlayView]
        if (playController == null && livePlayView.playController != null) {
            // A view with no camera is treated as not local.
            val controller = createController(livePlayView.playController!!, livePlayView.deviceCameraInfo?.isLocal
                    ?: false)
            controller?.component = this
            if (controller != null) {
                LogUtil.debugLazy(TAG) { "put controller $livePlayView $this" }
                this.controllerMap[livePlayView] = controller
                controllerChangeListeners.forEach {
                    it.onControllerAdded(controller)
                }
                // The new controller becomes current only if this view shows the camera this
                // component has selected.
                if (livePlayView.deviceCameraInfo == deviceCameraInfo) {
                    this.controller = controller
                }
                livePlayView.playController!!.addComponent(controller)
                pendingRunnable = Runnable { controller.onPlayStart() }
            }
        }
        if (!playViewMap.contains(livePlayView)) {
            playViewMap[livePlayView] = null
        }
        // Restores the overlay when the view's camera was already marked displayed before the view
        // was added.
        if (isDisplayed(livePlayView.deviceCameraInfo) && playViewMap[livePlayView] == null) {
            displayPlayView(livePlayView)
        }
    }

    fun removeLivePlayView(livePlayView: LivePlayView) {
        // Hides the overlay first, then drops the slot and the controller, so the view is fully
        // unregistered.
        hidePlayView(livePlayView, playViewMap[livePlayView])
        this.playViewMap.remove(livePlayView)
        val playController = controllerMap.remove(livePlayView)
        if (playController != null) {
            LogUtil.debugLazy(TAG) { "remove controller $livePlayView $this" }
            // Clears the current controller if it belonged to this view, notifying
            // controller-change listeners.
            if (controller == playController) {
                controller = null
            }
            controllerChangeListeners.forEach {
                it.onControllerRemoved(playController)
            }
            // Callbacks are cleared before detaching the controller from its play controller.
            playController.clearCallback()
            playController.livePlayController.removeComponent(playController)
        }
    }

    protected abstract fun createController(playController: ILivePlayController, isLocal: Boolean): ComponentController?


    open fun releaseControllers() {
        controllerMap.values.forEach {

        }
    }


    /**
     * Calls onPlayStop on each stored controller; null entries are skipped.
     */
    open fun refreshControllers() {
        controllerMap.values.forEach {
            it?.onPlayStop()
        }
    }


    /**
     * Both listener types have empty default methods, so implementers override only the events
     * they need.
     */
    interface CameraChangeListener {
        fun onCameraChanged(oldInfo: LivePlayDeviceCameraInfo?, newInfo: LivePlayDeviceCameraInfo?) {}
    }

    interface ControllerChangeListener<T : ComponentController> {

        fun onControllerChanged(oldController: T?, newController: T?) {}

        fun onControllerAdded(controller: T) {}

        fun onControllerRemoved(controller: T) {}
    }
}
