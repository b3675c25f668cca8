/*
 * Hosts a paged grid of live video windows: a LivePlayLayout fed by a LivePlayAdapter whose item
 * list may hold null entries for empty slots, and optionally wrapped by a ComponentManager that
 * lays controls over it. initViews must run after the view exists and before most other members,
 * since they read livePlayLayout and livePlayAdapter. Camera lists enter through setCameras, the
 * pair methods or device-delete events, each editing the adapter's items and selection and then
 * requesting layout. Tapping an empty slot opens a single-select camera list in
 * camera_list_layout; picking a camera places it in that slot, and touching outside the list
 * closes it.
 */
package com.hikvision.hikconnect.liveplay.base.page

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ExViewHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.library.view.extlayout.TouchEventInterceptor
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.PageComponent
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus
import com.hikvision.hikconnect.liveplay.common.LivePlayConfig
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.hikvision.hikconnect.sdk.arouter.CameraListService
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair
import com.ys.yslog.YsLog
import kotlinx.android.synthetic.main.live_play_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.max

/**
 * 说明: 直播页面
 */
open class LivePlayFragment : BaseFragment(), TouchEventInterceptor {

    companion object {
        private val tag = LivePlayFragment::class.simpleName
    }
    /**
     * Main-looper handler used to defer setPlaybackActive calls after page, mode and selection
     * changes.
     */
    protected val handler = Handler(Looper.getMainLooper())

    lateinit var livePlayLayout: LivePlayLayout
        protected set
    lateinit var livePlayAdapter: LivePlayAdapter
        protected set
    /**
     * The setter dereferences the new value with !!, so assigning null throws; a non-null manager
     * is handed the component overlay from this fragment's layout.
     */
    var componentManager: ComponentManager? = null
        set(value) {
            field = value
            field!!.componentLayout = live_play_component_layout
        }
    /**
     * Mode to return to when leaving single-window view; set only when switching into
     * WindowMode.ONE and cleared on any other switch.
     */
    protected var previousWindowMode: WindowMode? = null
    protected var cameraListFragment: Fragment? = null

    fun getPageIndex(): Int {
        return livePlayLayout.pageIndex
    }

    fun getPageCount(): Int {
        // Rounds up, so a trailing partial page is counted. For example, 10 items with
        // 4 windows give 3.
        return (livePlayAdapter.itemCount + livePlayLayout.windowCount - 1) / livePlayLayout.windowCount
    }

    open fun getGravity(): Int {
        return livePlayLayout.gravity
    }

    /**
     * Layout listeners hear onGravityChanged only when the gravity actually differs from the
     * previous value.
     */
    open fun setGravity(gravity: Int) {
        val prev = livePlayLayout.gravity
        livePlayLayout.gravity = gravity
        if (prev != gravity) {
            for (l in layoutListeners) {
                l.onGravityChanged(gravity)
            }
        }
    }

    /**
     * Ties the layout's focusability, the manager's attached flag and every component's enabled
     * state to one switch.
     */
    fun setComponentsFocusable(focusable: Boolean) {
        livePlayLayout.isFocusable = focusable
        livePlayLayout.isFocusableInTouchMode = focusable
        componentManager?.apply {
            attached = focusable
            for (comp in components) {
                comp.isEnabled = focusable
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 设置是否屏幕常亮
        if (LivePlayConfig.isEnabled) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Registered per view and unregistered in onDestroyView, so device-delete events arrive
        // only while the view exists.
        EventBus.getDefault().register(this)

        val root = inflater.inflate(
            R.layout.live_play_fragment, container, false
        ) as ViewGroup

        val content = createContentView(inflater, root)
        if (content != null) {
            // Subclass content goes in at child index 2 of the inflated root, so it sits at that
            // point in the stacking order of the layout's own children.
            root.addView(content, 2)
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Routes this fragment's onDispatchTouchEvent into the content layout, so outside taps can
        // dismiss the camera list.
        content_layout.touchEventInterceptor = this
    }

    override fun onDestroyView() {
        // 设置是否屏幕常亮
        if (LivePlayConfig.isEnabled) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
        componentManager?.apply {
            for (comp in components) {
                // The loop ends only once removeLivePlayView drops the key from controllerMap;
                // each pass removes the first remaining view until the map is empty.
                while (comp.controllerMap.isNotEmpty()) {
                    comp.removeLivePlayView(comp.controllerMap.keys.first())
                }
            }
        }
    }

    /**
     * Must run after onViewCreated because it reads synthetic view references; with a component
     * manager the adapter is wrapped so components can attach to each window.
     */
    fun initViews(manager: LivePlayLayoutManager, adapter: LivePlayAdapter): LivePlayLayout {
        livePlayLayout = live_play_layout
        livePlayLayout.setLayoutManager(manager)
        livePlayAdapter = adapter
        componentManager?.let {
            livePlayLayout.setAdapter(
                it.WrappedAdapter(livePlayAdapter as LivePlayLayout.Adapter<ExViewHolder>))
            // Runs on every global layout pass, keeping the component layer's copy of the grid's
            // actual bounds current.
            livePlayLayout.viewTreeObserver.addOnGlobalLayoutListener {
                componentManager!!.componentLayout?.livePlayLayoutRect = livePlayLayout.actualRect
            }
        } ?: kotlin.run {
            livePlayLayout.setAdapter(livePlayAdapter)
        }

        livePlayLayout.addOnPageChangeListener(object : LivePlayLayout.OnPageChangeListener {
            override fun onPageChanged(page: Int) {
                // Posted rather than run inline, so playback loading flags are reset after the
                // page change has been applied.
                handler.postDelayed(
                    {
                        setPlaybackActive(false)
                    }, 100
                )
                componentManager?.also {
                    for (comp in it.components) {
                        comp.index = page
                        if (comp is PageComponent) {
                            // Sticky page components are shown again after a page turn only in
                            // landscape.
                            if (it.fragment.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                if (comp.isSticky()) {
                                    PageComponent.displayComponent(comp)
                                }
                            }
                        }
                    }
                }
            }
        })

        livePlayLayout.addOnDragChildListener(object : LivePlayLayout.OnDragChildListener {
            override fun onDragStart() {
                YsLog.log(
                    AppBtnEvent(
                        110043
                    )
                )
                // Controls are hidden for the whole drag and restored when it ends.
                live_play_component_layout.visibility =
                    View.GONE
            }

            override fun onDragEnd() {
                live_play_component_layout.visibility =
                    View.VISIBLE
            }
        })

        livePlayLayout.onClickListener = clickAction
        livePlayLayout.onDoubleClickListener = {
            windowMode = when (windowMode) {
                // Double-tap toggles between one window and the last multi-window mode; with no
                // remembered mode it falls back to FOUR.
                WindowMode.ONE -> previousWindowMode ?: WindowMode.FOUR
                else -> WindowMode.ONE
            }
        }

        // Clears itself after the first call, so the component manager is paused only on the first
        // layout.
        livePlayLayout.onLayoutListener = {
            componentManager?.pause()
            livePlayLayout.onLayoutListener = null
        }

        livePlayAdapter.selectionListener = { _, cameraInfo ->
            componentManager?.setCameraInfoValue(cameraInfo)
        }

        livePlayAdapter.itemClickListener = { cameraInfo, index ->
            if (cameraInfo == null) {
                val infoList = getCameraInfos()
                // At 256 non-null cameras the picker is refused and a toast shows the limit.
                if (infoList.size >= 256) {
                    showToast(getString(R.string.float_live_max_tip, 256))
                } else {
                    val pairs = ArrayList<SimpleDeviceCameraPair>()
                    infoList.forEach { pairs.add(it.toSimplePair()) }

                    var fullScreen = true
                    val cameraListLayout = camera_list_layout
                    val frameLayoutParams =
                        cameraListLayout.layoutParams as FrameLayout.LayoutParams
                    if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        YsLog.log(
                            AppBtnEvent(
                                110042
                            )
                        )
                        // Puts the half-width list on the side away from the tapped cell; with
                        // windowCount 4 and column 2, index 5 gives 5 % 4 % 2 = 1, which is above
                        // 2 / 2 - 1 = 0, so the list docks left.
                        if (index % windowMode.windowCount % windowMode.column > windowMode.column / 2 - 1) {
                            frameLayoutParams.gravity = Gravity.LEFT
                        } else {
                            frameLayoutParams.gravity = Gravity.RIGHT
                        }
                        frameLayoutParams.width = livePlayLayout.width / 2
                        fullScreen = false
                    } else {
                        YsLog.log(
                            AppBtnEvent(
                                110040
                            )
                        )
                        // Portrait shows the list full-size over the content area, while landscape
                        // uses half the grid's width.
                        pendingWindowIndex = index
                        frameLayoutParams.width =
                            content_layout.width
                        frameLayoutParams.height =
                            content_layout.height
                    }
                    cameraListFragment = ARouter.getInstance()
                        .navigation(CameraListService::class.java).newSingleSelectFragment(
                            pairs,
                            fullScreen,
                            object : CameraListService.OnSingleSelectCompleteListener {
                                override fun onSingleSelectComplete(pair: SimpleDeviceCameraPair) {
                                    // The picked camera goes into the tapped slot, then the list
                                    // closes and loading flags are set 50 ms later.
                                    placeCameraPair(index, pair)
                                    hideCameraList()
                                    handler.postDelayed(
                                        {
                                            setPlaybackActive(true)
                                        }, 50
                                    )
                                }
                            }, object : CameraListService.OnBackPressFragmentListener {
                                override fun onBackPress() {
                                    hideCameraList()
                                }
                            })

                    val tr = childFragmentManager.beginTransaction()
                    // The picker is a child fragment; hideCameraList removes it and hides its
                    // container.
                    tr.add(R.id.camera_list_layout, cameraListFragment!!).commitAllowingStateLoss()
                    camera_list_layout
                        .visibility = View.VISIBLE
                }
            }
        }
        return livePlayLayout
    }

    open fun createContentView(inflater: LayoutInflater, parent: ViewGroup): View? {
        return null
    }

    fun setLayoutTopPadding(topPadding: Int) {
        livePlayLayout.setPadding(0, topPadding, 0, 0)
    }

    /**
     * Single taps on the grid only notify layout listeners.
     */
    private var clickAction: () -> Unit = {
        notifyLayoutListeners()
    }

    var layoutListeners = ArrayList<PlayLayoutListener>()

    fun addLayoutListener(listener: PlayLayoutListener) {
        layoutListeners.add(listener)
    }

    fun removeLayoutListener(listener: PlayLayoutListener) {
        layoutListeners.remove(listener)
    }

    open fun notifyLayoutListeners() {
        for (l in layoutListeners) {
            l.onLayoutChanged()
        }
    }

    /**
     * Changing mode pushes the value to adapter and layout, scrolls to the selected camera, resets
     * loading flags and informs the component manager; setting the current mode again does
     * nothing.
     */
    open var windowMode: WindowMode = WindowMode.ONE
        set(value) {
            if (field != value) {
                if (value == WindowMode.ONE) {
                    previousWindowMode = field
                } else {
                    previousWindowMode = null
                }
                field = value
                livePlayAdapter.apply {
                    // Inside apply this windowMode is the adapter's own, so the adapter refills
                    // its windows only when its mode differs.
                    if (windowMode != value) {
                        this.windowMode = value
                        this.fillLiveWindow(true)
                    }
                }
                livePlayLayout.windowMode = value
                livePlayAdapter.apply {
                    // indexOf gives -1 when there is no selection or it is no longer in items; max
                    // clamps that to 0, so the grid scrolls to the first item.
                    livePlayLayout.scrollToPosition(
                        max(
                            selectedInfo?.let { items.indexOf(it) } ?: -1,
                            0
                        )
                    )
                }
                handler.postDelayed(
                    {
                        setPlaybackActive(false)
                    }, 100
                )
                componentManager?.setWindowMode(value)
            }
        }

    /**
     * Does nothing when no picker is shown, so calling it repeatedly is harmless.
     */
    fun hideCameraList() {
        if (cameraListFragment != null) {
            val tr = childFragmentManager.beginTransaction()
            tr.remove(cameraListFragment!!).commit()
            cameraListFragment = null
            camera_list_layout.visibility =
                View.GONE
        }
    }

    final override fun onDispatchTouchEvent(ev: MotionEvent, function: () -> Boolean): Boolean {
        if (camera_list_layout != null && camera_list_layout.visibility == View.VISIBLE) {
            val location = IntArray(2)
            camera_list_layout
                .getLocationOnScreen(location)
            val l = location[0]
            val t = location[1]
            val r = l + camera_list_layout.width
            val b = t + camera_list_layout.height
            // Bounds are compared in screen coordinates with inclusive edges; a touch outside
            // closes the list and returns true, so the event goes no further.
            if (ev.rawX < l || ev.rawX > r || ev.rawY < t || ev.rawY > b) {
                hideCameraList()
                return true
            }
        }
        return super.onDispatchTouchEvent(ev, function)
    }

    private var pendingWindowIndex = -1


    /**
     * One-shot flag: when set, the next onPause stores the visible views' play controllers in the
     * shared LivePlayAdapter cache and resets it.
     */
    var pendingCacheSave = false
    override fun onResume() {
        super.onResume()
        // Forces a re-layout on return so the grid rebinds its windows.
        livePlayLayout.requestLayout()
    }
    override fun onPause() {
        super.onPause()
        if (pendingCacheSave) {
            pendingCacheSave = false
            livePlayAdapter.apply {
                if (layout != null) {
                    // The shared cache is emptied first, so it holds only this snapshot, keyed by
                    // camera info.
                    LivePlayAdapter.controllers.clear()
                    for (i in 0 until layout!!.childCount) {
                        val child = layout!!.getChildAt(i)
                        if (child is LivePlayView) {
                            if (child.deviceCameraInfo != null && child.playController != null) {
                                LivePlayAdapter.controllers[child.deviceCameraInfo!!] =
                                    child.playController!!
                                // Each controller is detached from its view once cached, so the
                                // view no longer holds it.
                                child.playController = null
                            }
                        }
                    }
                    // Inside apply this is the adapter's hashCode, recorded alongside the cached
                    // controllers.
                    LivePlayAdapter.hashGuard = hashCode()
                }
            }
        }
    }

    fun setCamera(info: LivePlayDeviceCameraInfo?) {
        // A null info becomes an empty list, which clears the grid.
        setCameras(ArrayList<LivePlayDeviceCameraInfo>().apply { if (info != null) { add(info) } })
    }

    fun setCameras(infos: List<LivePlayDeviceCameraInfo>?) {
        livePlayAdapter.setDeviceCameras(infos)
        // Components are updated to whatever selection the adapter keeps after the new list is
        // set.
        componentManager?.setCameraInfoValue(livePlayAdapter.selectedInfo)

    }

    open fun setCameraPairs(pairs: List<SimpleDeviceCameraPair>?) {
        // Pairs that createFromPair cannot convert are dropped; a null list gives an empty camera
        // list.
        val cameraInfos = ArrayList<LivePlayDeviceCameraInfo>().also { infos ->
            pairs?.forEach { pair ->
                LivePlayDeviceCameraInfo.createFromPair(pair)?.also {
                    infos.add(it)
                }
            }
        }
        setCameras(cameraInfos)
    }

    private fun appendCameras(infos: List<LivePlayDeviceCameraInfo>) {
        livePlayAdapter.apply {
            if (infos.isNotEmpty()) {
                // 只追加尚未在列表中的监控点
                val difference = infos.filter { items.contains(it) == false }
                items.addAll(difference)
                // The last item becomes selected in dynamic mode, or when it falls on the current
                // page. The upper bound includes the page's last slot, as in placeCameraPair.
                val position = items.size - 1
                if (position >= 0) {
                    if (windowMode == WindowMode.DYNAMIC) {
                        selectedInfo = items[position]
                        currentIndex = position
                    } else if (position >= layout!!.pageIndex * windowMode.windowCount && position < (layout!!.pageIndex + 1) * windowMode.windowCount) {
                        selectedInfo = items[position]
                        currentIndex = position
                    }
                }
                layout?.requestLayout()
            }

        }

    }

    /**
     * Returns true here; subclasses may override it.
     */
    open fun isCameraListSupported(): Boolean {
        return true
    }

    fun appendCameraPairs(pairs: List<SimpleDeviceCameraPair>) {
        val cameraInfos = ArrayList<LivePlayDeviceCameraInfo>().also { infos ->
            pairs.forEach { pair ->
                LivePlayDeviceCameraInfo.createFromPair(pair)?.also {
                    infos.add(it)
                }
            }
        }
        appendCameras(cameraInfos)
    }

    /**
     * A camera already in items is ignored. A position of -1 or past the end appends; a null slot
     * is filled in place; an occupied slot receives an insert that shifts later items right.
     */
    fun placeCameraPair(position: Int, pair: SimpleDeviceCameraPair) {
        LivePlayDeviceCameraInfo.createFromPair(pair)?.also { info ->
            livePlayAdapter.apply {
                if (!items.contains(info)) {
                    var pos = position
                    if (pos == -1 || pos >= items.size) {
                        items.add(info)
                        pos = items.size - 1
                    } else {
                        if (items[pos] == null) {
                            items[pos] = info
                        } else {
                            items.add(pos, info)
                        }
                    }

                    if (pos >= 0) {
                        if (windowMode == WindowMode.DYNAMIC) {
                            selectedInfo = items[pos]
                            currentIndex = pos
                        } else if (pos >= layout!!.pageIndex * windowMode.windowCount && pos < (layout!!.pageIndex + 1) * windowMode.windowCount) {
                            selectedInfo = items[pos]
                            currentIndex = pos
                        }
                    }
                    layout?.requestLayout()
                }
            }
        }
    }

    fun removeCameraPairs(pairs: List<SimpleDeviceCameraPair>) {
        val cameraInfos = ArrayList<LivePlayDeviceCameraInfo>().also { infos ->
            pairs.forEach { pair ->
                LivePlayDeviceCameraInfo.createFromPair(pair)?.also {
                    infos.add(it)
                }
            }
        }
        livePlayAdapter.apply {
            // Removal uses equality with freshly built infos; selection and layout change only if
            // something was actually removed.
            if (items.removeAll { cameraInfos.contains(it) }) {
                selectedInfo?.also {
                    if (cameraInfos.contains(it)) {
                        // The next item is selected only when the removed set contained the
                        // current selection.
                        selectNext()
                    }
                }
                layout?.requestLayout()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DeviceDeleteEvent) {
        livePlayAdapter.apply {
            val removing =
                items.filter { info -> info?.deviceInfo?.deviceVersion == event.deviceSerial }
            for (info in removing) {
                removeItem(items.indexOf(info))
            }
        }

    }
    fun getCameraInfos(): List<LivePlayDeviceCameraInfo> {
        // Nulls are empty slots, so the result holds only real cameras, in grid order.
        return livePlayAdapter.items.filterNotNull()
    }

    /** 获取当前页的列表（页面展示的） */
    fun getVisibleCameraInfos(): List<LivePlayDeviceCameraInfo> {
        // With pageIndex 2 and windowCount 4 this keeps indices 8 to 11, dropping empty slots.
        return livePlayAdapter.items.filterIndexed { index, item ->
            item != null && index >= livePlayLayout.pageIndex * livePlayLayout.windowCount
                    && index < (livePlayLayout.pageIndex + 1) * livePlayLayout.windowCount
        }.filterNotNull()
    }

    /** 设置当前页播放器是否在播放状态 */
    fun setPlaybackActive(active: Boolean) {
        for (i in 0 until livePlayLayout.childCount) {
            val child = livePlayLayout.getChildAt(i)
            if (child is LivePlayView) {
                // Only windows in STOP or ENCRYPT status get their loading state changed; other
                // statuses are left alone.
                if (child.playController?.getStatus() == PlayStatus.STOP
                    || child.playController?.getStatus() == PlayStatus.ENCRYPT
                ) {
                    val position = livePlayLayout.getChildLayoutPosition(child)
                    // Children may include off-page views, so the adapter position is checked
                    // against the current page range.
                    if (position >= livePlayLayout.pageIndex * livePlayLayout.windowCount && position < (livePlayLayout.pageIndex + 1) * livePlayLayout.windowCount) {
                        child.playController?.setLoading(active)
                    }
                }
            }
        }
    }

    /** 暂停所有播放中的播放器 */
    fun pausePlayers() {
        for (i in 0 until livePlayLayout.childCount) {
            val child = livePlayLayout.getChildAt(i)
            if (child is LivePlayView) {
                // Calls startPlay on each attached controller, as written.
                child.playController?.startPlay()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs each time the fragment stops, after the base class handles onStop.
        pausePlayers()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        componentManager?.handleConfigurationChanged(newConfig)
        // The picker is closed because its width, height and gravity were computed for the
        // previous orientation.
        hideCameraList()
    }

    /**
     * Both callbacks have empty defaults, so a listener overrides only what it needs.
     */
    interface PlayLayoutListener {
        fun onLayoutChanged() {}
        fun onGravityChanged(gravity: Int) {}
    }
}
