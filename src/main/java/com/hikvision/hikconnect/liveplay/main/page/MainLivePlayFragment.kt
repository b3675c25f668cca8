/*
 * Hosts the main live-preview page: it reads its cameras, favourite flag, recovery flag and
 * requested split from arguments, sizes the play grid from them, and keeps a horizontally
 * scrolling operation bar placed and shown in step with the play layout. The bar is shown on
 * touch, page change and drag end and hidden on drag start; in landscape it hides itself five
 * seconds after being shown, through a weakly held main-thread handler. showOnlyComponents and
 * restoreOperationBar are a pair: the first saves the bar's scroll position, pins the bar under
 * the play area and hides unlisted buttons, and the second undoes all three. A tenant-disable
 * event, or a remembered serial found on resume, pauses playback and, while the page is resumed,
 * shows a dialog that finishes the activity.
 */
package com.hikvision.hikconnect.liveplay.main.page

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.library.view.extlayout.ExtFrameLayout
import com.hikvision.hikconnect.library.view.extlayout.ExtHorizontalScrollView
import com.hikvision.hikconnect.library.view.extlayout.LayoutListener
import com.hikvision.hikconnect.library.view.extlayout.ScrollListener
import com.hikvision.hikconnect.library.view.extlayout.TouchEventInterceptor
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.Component
import com.hikvision.hikconnect.liveplay.base.page.LivePlayAdapter
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.base.page.LivePlayLayout
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.base.page.WindowModeLayoutManager
import com.hikvision.hikconnect.playui.base.view.OperationLayout
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.eventbus.TenantDeviceEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.elvoro.iVMS.entity.MemoryChannel
import com.elvoro.iVMS.manager.memoryChannel.MemoryChannelManager
import com.elvoro.iVMS.ui.component.CustomDialog

import java.lang.ref.WeakReference
import java.util.ArrayList

import kotlin.reflect.KClass

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主预览播放页
 */
class MainLivePlayFragment : LivePlayFragment() {

    /**
     * Top inset used when the content gravity is TOP; also added to the play area height to place
     * the operation bar. Lazy because it needs the activity to convert dp.
     */
    private val playLayoutTopPadding: Int by lazy {
        Utils.dpToPx(activity, 44F)
    }

    /**
     * Cameras currently shown; replaced by updateDeviceCameras and scanned on resume and on tenant
     * events to find a disabled device.
     */
    private var deviceCameras: List<SimpleDeviceCameraPair>? = null

    /**
     * 自定义的窗口分屏模式
     */
    private var customWindowMode: WindowMode? = null

    var supportFavorite = true

    /**
     * Copied from arguments in onViewCreated; only meaningful together with the global flag
     * checked in shouldRecoverRecentLive.
     */
    private var recoveryRecentLive = false

    /**
     * Cleared whenever the window mode really changes; while set, isCameraListSupported defers to
     * the base class instead of restoring previousWindowMode.
     */
    var modeChangePending = false

    /**
     * Serial of a device disabled while the page was paused; null or empty means none is waiting
     * for the dialog in onResume.
     */
    private var previewDeviceSerial: String? = ""
    /**
     * Scroll offset saved by showOnlyComponents and put back by restoreOperationBar.
     */
    private var savedScrollX = 0
    /**
     * True between onPause and onResume; decides whether a disable is reported now with the dialog
     * or remembered for later.
     */
    private var paused = true

    override var windowMode: WindowMode
        get() = super.windowMode
        set(windowMode) {
            // Setting the same mode is ignored, so modeChangePending survives a no-op assignment.
            if (super.windowMode == windowMode) {
                return
            }
            modeChangePending = false
            super.windowMode = windowMode
        }

    override fun getGravity(): Int = super.getGravity()

    /**
     * TOP gravity reserves the 44dp inset and locks child dragging; any other gravity removes the
     * inset and allows dragging.
     */
    override fun setGravity(gravity: Int) {
            super.setGravity(gravity)
            if (gravity != Gravity.TOP) {
                setLayoutTopPadding(0)
                livePlayLayout.canDragChild = true
            } else {
                setLayoutTopPadding(playLayoutTopPadding)
                livePlayLayout.canDragChild = false
            }
        }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View? {
        return inflater.inflate(R.layout.main_live_play_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing array argument leaves deviceCameras null, which later counts as zero cameras.
        this.deviceCameras = arguments?.getParcelableArrayList(EXTRA_DEVICE_CAMERAS)
        this.supportFavorite = arguments?.getBoolean(EXTRA_SUPPORT_FAVORITE, true)!!
        this.recoveryRecentLive = arguments?.getBoolean(EXTRA_RECOVER_RECENT_LIVE, false)!!
        val windowModeId = arguments?.getInt(EXTRA_WINDOW_MODE, 0) ?: 0
        Platform.isDebugBuild()
        // Only these five counts select a fixed split; 0 or any other value leaves it null so the
        // split is sized from the camera list.
        customWindowMode = when (windowModeId) {
            1 -> WindowMode.ONE
            4 -> WindowMode.FOUR
            9 -> WindowMode.NINE
            12 -> WindowMode.TWELVE
            16 -> WindowMode.SIXTEEN
            else -> null
        }

        // The component manager must exist before initViews and before the first
        // updateDeviceCameras, since showOperationBar reads camera info through it.
        componentManager = MainComponentManager(this)
        initViews(WindowModeLayoutManager(context!!), LivePlayAdapter(context!!))
        // Passing true lets the first load pick the split, either the custom one or one sized from
        // the camera count.
        updateDeviceCameras(deviceCameras, true)

        livePlayLayout.addOnPageChangeListener(object : LivePlayLayout.OnPageChangeListener {
            override fun onPageChanged(pageIndex: Int) {
                showOperationBar()
            }
        })
        livePlayLayout.addOnDragChildListener(object : LivePlayLayout.OnDragChildListener {
            override fun onDragStart() {
                hideOperationBar()
            }

            override fun onDragEnd() {
                showOperationBar()
            }

        })
        // Only while showOnlyComponents is active (componentClasses set) is the bar pinned below
        // the play area; each layout pass recomputes that margin and relays out only when it
        // differs, so a changed play area height moves the bar without a layout loop.
        livePlayLayout.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (componentClasses != null) {
                    val topMargin = livePlayLayout.actualRect.height() + playLayoutTopPadding
                    val layoutParams = requireView().findViewById<ExtHorizontalScrollView>(R.id.operation_bar_layout).layoutParams as ConstraintLayout.LayoutParams
                    if (topMargin != layoutParams.topMargin) {
                        layoutParams.topMargin = topMargin
                        requireView().findViewById<ExtHorizontalScrollView>(R.id.operation_bar_layout).requestLayout()
                    }
                }
            }

        })
        // The arrow means more buttons lie to the right: visible while scrollX is below
        // scrollRange, gone once scrolled to the end.
        requireView().findViewById<ExtHorizontalScrollView>(R.id.operation_bar_layout)
            .scrollListener = object : ScrollListener {
                override fun onScrollChanged(scrollX: Int) {
                    requireView().findViewById<ImageView>(R.id.operation_bar_arrow).visibility =
                        if (scrollX < requireView().findViewById<ExtHorizontalScrollView>(R.id.operation_bar_layout).scrollRange) View.VISIBLE else View.GONE
                }
            }
        // Rechecks the arrow after measuring, since the scroll range can change without any scroll
        // event.
        requireView().findViewById<ExtHorizontalScrollView>(R.id.operation_bar_layout).layoutListener = object: LayoutListener {
            override fun onMeasureComplete() {
                super.onMeasureComplete()
                requireView().findViewById<ImageView>(R.id.operation_bar_arrow).visibility = if (requireView().findViewById<ExtHorizontalScrollView>(R.id.operation_bar_layout).scrollX < requireView().findViewById<ExtHorizontalScrollView>(R.id.operation_bar_layout).scrollRange) View.VISIBLE else View.GONE
            }

        }
        val operationBar = operationBar
        // Every touch on the buttons calls showOperationBar, which restarts the landscape
        // auto-hide timer before the touch is passed on.
        operationBar.touchEventInterceptor = object : TouchEventInterceptor {
            override fun onDispatchTouchEvent(e: MotionEvent, action: () -> Boolean): Boolean {
                showOperationBar()
                return super.onDispatchTouchEvent(e, action)
            }
        }
        val isLandscape = Configuration.ORIENTATION_LANDSCAPE == resources.configuration.orientation
        showOperationBar()
        requireView().findViewById<ImageView>(R.id.operation_bar_arrow).setOnClickListener {

        }
        // After a one-second delay the activity follows the sensor, unless in debug mode or
        // restoring a recent live session.
        if (!isDebugMode && !shouldRecoverRecentLive()) {
            handler.postDelayed({
                activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }, 1000)
        }
    }

    /**
     * Routes the base class setter through updateDeviceCameras so the split is recalculated as
     * well.
     */
    override fun setCameraPairs(cameraPairs: List<SimpleDeviceCameraPair>?) {
        updateDeviceCameras(cameraPairs, true)
    }

    /**
     * With updateWindowMode false only the cameras change and the current split stays, as after a
     * camera-list selection.
     */
    fun updateDeviceCameras(deviceCameras: List<SimpleDeviceCameraPair>?, updateWindowMode: Boolean) {
        super.setCameraPairs(deviceCameras)
        this.deviceCameras = deviceCameras
        if (updateWindowMode) {
            // An explicit split from the arguments always wins; otherwise the split is sized from
            // the list passed in. For example, 5 cameras give NINE and 13 give SIXTEEN.
            windowMode = this.customWindowMode ?: run {
                // the split is chosen from the cameras passed in
                val size = this.deviceCameras?.size ?: 0
                Platform.isDebugBuild()
                when {
                    size > 12 -> WindowMode.SIXTEEN
                    size > 9 -> WindowMode.TWELVE
                    size > 4 -> WindowMode.NINE
                    size > 1 -> WindowMode.FOUR
                    else -> WindowMode.ONE
                }
            }
        }
    }

    override fun onPause() {
        paused = true
        super.onPause()
    }

    /**
     * paused is cleared before the scan, so a remembered disabled serial always leads to the
     * dialog here.
     */
    override fun onResume() {
        paused = false
        super.onResume()
        var unsupported = false
        this.deviceCameras?.forEach { camera ->
            if (!previewDeviceSerial.isNullOrEmpty() && camera.getDeviceSerial() == previewDeviceSerial) {
                unsupported = true

                // Players are paused at once and again 150 ms later, which also catches players
                // resumed by super.onResume after this point.
                handler.postDelayed({
                    pausePlayers()
                }, 150)
                pausePlayers()

                if (!paused) {
                    showDisabledDialog()
                } else {
                    previewDeviceSerial = camera.getDeviceSerial()
                }
            }
        }

        // With no disabled device found, playback is made active after 150 ms only when exactly
        // one window is in the adapter.
        if (!unsupported) {
            handler.postDelayed({
                setPlaybackActive(livePlayAdapter.itemCount == 1)
            }, 150)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isLandscape = Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation
        showOperationBar()
    }

    /**
     * In landscape each layout notification toggles the operation bar: hidden becomes shown with
     * the auto-hide timer, visible becomes hidden.
     */
    override fun notifyLayoutListeners() {
        super.notifyLayoutListeners()
        val isLandscape = Configuration.ORIENTATION_LANDSCAPE == resources.configuration.orientation
        if (isLandscape) {
            if (requireView().findViewById<ExtHorizontalScrollView>(R.id.operation_bar_layout).visibility != View.VISIBLE) {
                showOperationBar()
            } else {
                hideOperationBar()
            }
        }
    }

    /**
     * The operation bar under the play area, or null before the view exists.
     */
    fun getOperationBar(): View? {
        return view?.findViewById(R.id.operation_bar_layout)
    }

    /**
     * Any pending auto-hide is cancelled first so the five seconds count from this call; without
     * camera info the bar is forced gone instead.
     */
    fun showOperationBar() {
        innerHandler.removeMessages(WHAT_HIDE_OPERATION)
        if (componentManager?.getCameraInfoValue() != null) {
            setOperationBarVisibility(View.VISIBLE)
            val isLandscape = Configuration.ORIENTATION_LANDSCAPE == resources.configuration.orientation
            if (isLandscape) {
                innerHandler.sendEmptyMessageDelayed(WHAT_HIDE_OPERATION, 5000L)
            }
        } else {
            setOperationBarVisibility(View.GONE)
        }
    }

    /**
     * Cancels the pending auto-hide so a later message cannot act on a bar that was just shown
     * again.
     */
    fun hideOperationBar() {
        innerHandler.removeMessages(WHAT_HIDE_OPERATION)
        setOperationBarVisibility(View.GONE)
    }

    /**
     * Non-null only between showOnlyComponents and restoreOperationBar; the global layout listener
     * uses it to keep the bar pinned.
     */
    var componentClasses: Array<out KClass<out Component>>? = null

    /**
     * Buttons are matched by the KClass stored under R.id.tag_key_flag; untagged buttons or
     * unlisted classes are hidden. The bar is re-anchored from parent bottom to parent top with a
     * margin of play area height plus the 44dp inset.
     */
    fun showOnlyComponents(vararg cls: KClass<out Component>) {
        savedScrollX = requireView().findViewById<ExtHorizontalScrollView>(R.id.operation_bar_layout).scrollX
        this.componentClasses = cls
        val layoutParams = requireView().findViewById<ExtHorizontalScrollView>(R.id.operation_bar_layout).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.bottomToBottom = ConstraintSet.UNSET
        layoutParams.topToTop = 0
        layoutParams.topMargin = livePlayLayout.actualRect.height() + playLayoutTopPadding

        for (i in 0 until requireView().findViewById<ViewGroup>(R.id.operation_bar).childCount) {
            val view = requireView().findViewById<ViewGroup>(R.id.operation_bar).getChildAt(i)
            if (!cls.contains(view.getTag(R.id.tag_key_flag))) {
                view.visibility = View.GONE
            }
        }
    }

    fun restoreOperationBar() {
        if (!isAdded) {
            return
        }
        this.componentClasses = null

        // Scrolling is posted so it runs after the relayout caused by making every button visible
        // again; the saved offset is then reset.
        handler.post {
            view?.findViewById<ExtHorizontalScrollView>(R.id.operation_bar_layout)?.scrollTo(savedScrollX, 0)
            savedScrollX = 0
        }

        (view?.findViewById<ExtHorizontalScrollView>(R.id.operation_bar_layout)?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // Puts the bar back at the parent bottom with no margin, undoing the top anchor set in
            // showOnlyComponents.
            bottomToBottom = 0
            topToTop = ConstraintSet.UNSET
            topMargin = 0
        }
        for (i in 0 until (view?.findViewById<ViewGroup>(R.id.operation_bar)?.childCount ?: 0)) {
            val view = requireView().findViewById<ViewGroup>(R.id.operation_bar).getChildAt(i)
            view.visibility = View.VISIBLE
        }
        (componentManager as MainComponentManager).refreshOperationButtons()
    }

    protected fun setOperationBarVisibility(visibility: Int) {
        val operationBar = view?.findViewById<ExtHorizontalScrollView>(R.id.operation_bar_layout)
        // Acts only when the visibility really changes, so repeated calls do not refresh the
        // component sets again; the arrow follows the bar.
        if (operationBar == null || operationBar.visibility != visibility) {
            view?.findViewById<ExtHorizontalScrollView>(R.id.operation_bar_layout)?.visibility = visibility
            view?.findViewById<ImageView>(R.id.operation_bar_arrow)?.visibility = visibility
            // A visible bar switches components to the landscape set, a hidden bar to the portrait
            // set.
            if (visibility == View.VISIBLE) {
                (componentManager as MainComponentManager?)?.updateLandscapeComponents()
            } else {
                (componentManager as MainComponentManager?)?.updatePortraitComponents()
            }
        }
    }

    /**
     * An open camera list is closed and false returned, without saving channels or changing the
     * split.
     */
    override fun isCameraListSupported(): Boolean {
        if (cameraListFragment != null &&
            requireView().findViewById<FrameLayout>(R.id.camera_list_layout).visibility == View.VISIBLE
        ) {
            hideCameraList()
            return false
        }

        // Visible windows are saved as memory channels: local cameras by device database id with
        // an empty serial, others by serial with id -1.
        val channels = ArrayList<MemoryChannel>()
        getVisibleCameraInfos().forEach { cameraInfo ->
            val info = cameraInfo.cameraInfo
            val pair = cameraInfo.toSimplePair()
            channels.add(
                if (cameraInfo.isLocal) {
                    MemoryChannel(
                        info.cameraNo,
                        pair.getDeviceDbId(),
                        "",
                        pair.getChannelType(),
                        pair.getChannelNo()
                    )
                } else {
                    MemoryChannel(
                        info.cameraNo,
                        -1,
                        pair.getDeviceSerial(),
                        pair.getChannelType(),
                        pair.getChannelNo()
                    )
                }
            )
        }

        MemoryChannelManager.getInstance().isAvailable()
        MemoryChannelManager.getInstance().saveChannels(channels)
        // With no previous mode, or a mode change still pending, the base class decides; otherwise
        // the previous split is restored and false is returned.
        if (previousWindowMode == null || modeChangePending) {
            return super.isCameraListSupported()
        }

        windowMode = previousWindowMode!!
        return false
    }

    /**
     * The current cameras are passed as the preselection, and the list container is sized to fill
     * the content area.
     */
    fun showCameraList() {
        val selectedDevices = ArrayList<SimpleDeviceCameraPair>()
        getCameraInfos().forEach { selectedDevices.add(it.toSimplePair()) }

        val params = requireView().findViewById<FrameLayout>(R.id.camera_list_layout).layoutParams as FrameLayout.LayoutParams
        params.width = requireView().findViewById<ExtFrameLayout>(R.id.content_layout).width
        params.height = requireView().findViewById<ExtFrameLayout>(R.id.content_layout).height
        cameraListFragment = ARouter.getInstance().navigation(CameraListService::class.java).newMultiSelectFragment(
            selectedDevices,
            object : CameraListService.OnMultiSelectCompleteListener {
                override fun onMultiSelectComplete(devices: List<SimpleDeviceCameraPair>) {
                    hideCameraList()
                    // False keeps the current split; only the cameras in it change.
                    updateDeviceCameras(devices, false)
                }
            },
            object : CameraListService.OnBackPressFragmentListener {
                override fun onBackPress() {
                    hideCameraList()
                }
            })
        // The fragment is added as a child so it lives and is destroyed with this page;
        // isCameraListSupported uses cameraListFragment to tell that the list is open.
        childFragmentManager.beginTransaction().add(R.id.camera_list_layout, cameraListFragment!!).commit()
        requireView().findViewById<FrameLayout>(R.id.camera_list_layout).visibility = View.VISIBLE
    }
    /**
     * Only disable events matter, and only the first matching camera is handled, so one dialog at
     * most is shown per event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TenantDeviceEvent) {
        if(!event.isEnable) {
            var handled = false
            this.deviceCameras?.forEach { camera ->
                if (!handled && event.deviceSerials.contains(camera.getDeviceSerial())) {
                    handled = true
                    LogUtil.debug(TAG, "正在预览的通道序列号：${camera.getDeviceSerial()}")
                    pausePlayers()

                    // While resumed the dialog is shown at once; while paused the serial is kept
                    // so onResume shows it.
                    if (!paused) {
                        showDisabledDialog()
                    }else {
                        previewDeviceSerial = camera.getDeviceSerial()
                    }
                }
            }
        }
    }
    /**
     * The positive button finishes the host activity, so a disabled device ends the whole preview
     * screen.
     */
    private fun showDisabledDialog() {
        CustomDialog.Builder(context)
            .setTitle(R.string.disable_capabilitie_info)
            .setMessage(R.string.tmt_device_disable)
            .setPositiveButtonKeepOpen(R.string.i_know
            ) { dialog, which -> activity!!.finish();dialog.dismiss(); }
            .create().show()
    }

    /**
     * The inner button container, as opposed to the scroll view returned by getOperationBar;
     * requireView makes it throw before the view exists.
     */
    val operationBar: OperationLayout
        get() = requireView().findViewById<OperationLayout>(R.id.operation_bar)

    companion object {

        private const val TAG = "MainLivePlayActivity"
        private const val EXTRA_DEVICE_CAMERAS = "deviceCameras"
        private const val EXTRA_SUPPORT_FAVORITE = "supportFavorite"
        private const val EXTRA_RECOVER_RECENT_LIVE = "recoveryRecentLive"
        private const val EXTRA_WINDOW_MODE = "windowMode"
        // Message code for the delayed auto-hide; it is removed before every show or hide so at
        // most one is pending.
        private const val WHAT_HIDE_OPERATION = 1

        // windowMode should be 1, 4, 9, 12 or 16 to force a split; any other value lets the camera
        // count decide.
        fun newInstance(
            deviceCameras: ArrayList<SimpleDeviceCameraPair>?,
            supportFavorite: Boolean,
            windowMode: Int,
            recoverRecentLive: Boolean
        ): MainLivePlayFragment {
            val fragment = MainLivePlayFragment()
            val bundle = Bundle()
            deviceCameras?.let {
                bundle.putParcelableArrayList(EXTRA_DEVICE_CAMERAS, it)
            }
            bundle.putBoolean(EXTRA_SUPPORT_FAVORITE, supportFavorite)
            bundle.putBoolean(EXTRA_RECOVER_RECENT_LIVE, recoverRecentLive)
            bundle.putInt(EXTRA_WINDOW_MODE, windowMode)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Runs on the main looper and holds the fragment weakly, so a pending five-second hide does
     * not keep a closed page alive and becomes a no-op once the fragment is collected.
     */
    private class InnerHandler(fragment: MainLivePlayFragment) : Handler(Looper.getMainLooper()) {

        private val fragmentRef: WeakReference<MainLivePlayFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get()
            when(msg.what) {
                WHAT_HIDE_OPERATION -> fragment?.setOperationBarVisibility(View.GONE)
            }
        }
    }

    private val innerHandler = InnerHandler(this)

    /**
     * Both this page's argument and the global recovery flag must be true; the global value is
     * read with !!, so null there throws.
     */
    fun shouldRecoverRecentLive(): Boolean {
        return recoveryRecentLive && CommonVariables.recoveryRecentLive.get()!!
    }

}
