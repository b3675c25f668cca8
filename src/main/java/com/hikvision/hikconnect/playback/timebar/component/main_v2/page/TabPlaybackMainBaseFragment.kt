/*
 * Hosts a playback page with cloud and SD card tabs, a row of operation buttons supplied by
 * components, and a play-time tick. initView wires everything in order: it observes window mode,
 * builds buttons, picks the starting playback mode with HCCloudPlay.canPlayCloud, places the tab
 * indicator, attaches the current source and watches the adapter's source list. Tab clicks write
 * playbackModeLiveData on timeBarFragment, and subclasses react through onPlaybackModeChanged and
 * onTabChanged. While ticking, InnerHandler reports the play time every second through
 * onTimeChanged with this as caller. onDestroyView removes the listeners and observers that
 * initView and onPlaySourceChanged added.
 */
package com.hikvision.hikconnect.playback.timebar.component.main_v2.page

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.hikvision.hikconnect.library.view.NewFunctionPrompt
import com.hikvision.hikconnect.library.view.extlayout.ExtHorizontalScrollView
import com.hikvision.hikconnect.library.view.extlayout.LayoutListener
import com.hikvision.hikconnect.library.view.extlayout.ScrollListener
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.cloud.HCCloudPlay
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackMainComponent
import com.hikvision.hikconnect.playback.timebar.component.ITimeBarPlaybackOperationButton
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment
import com.hikvision.hikconnect.playui.base.component.base.Component
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentControllerCallback
import com.hikvision.hikconnect.playui.base.component.base.page.ComponentFragment
import com.hikvision.hikconnect.playui.base.view.OperationLayout
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.PlaybackMode
import com.hikvision.hikconnect.playui.common.source.CameraPlaybackSource
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.playui.common.source.PlaybackSource
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.TitleBar
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Locale

abstract class TabPlaybackMainBaseFragment : ComponentFragment(), Observer<Any>, PlaybackTimeChangeCallback,
    Component.PlaySourceChangeListener, ComponentControllerCallback {
    private val tag = "PlaybackMain"

    /*** 上次点击操作按钮的时间，用于过滤快速重复点击 */
    private var lastClickTime = 0L

    /**
     * A null status counts as 0. onTabChanged runs only when the status differs from currentTab.
     * Source changes and tab clicks reset currentTab to -1, so the next status is always
     * forwarded, even if it repeats the previous one.
     */
    private val tabObserver = Observer<Int> {
        val tab = it ?: 0
        if (currentTab != tab) {
            currentTab = tab
            onTabChanged(tab)
        }
    }

    private var functionPrompt: NewFunctionPrompt? = null

    private var animator: ObjectAnimator? = null

    abstract val titleBar: TitleBar
    abstract val tabBarLayout: View
    abstract val slideIndicator: View
    abstract val cloudTabIndicator: View
    abstract val sdCardTabIndicator: View
    abstract val cloudTabButton: View
    abstract val sdCardTabButton: View
    abstract val scrollView: ExtHorizontalScrollView
    abstract val scrollShadow: ImageView
    abstract val frameContainer: FrameLayout
    abstract val operationLayout: OperationLayout

    /**
     * -1 means no status has been seen yet for the current source or tab.
     */
    private var currentTab: Int = -1
    /**
     * Null when there is no play fragment. Every use goes through safe calls, so with no fragment,
     * mode reads give null and mode writes do nothing.
     */
    val timeBarFragment: TimeBarPlaybackFragment? get() = getPlayFragment() as TimeBarPlaybackFragment?
    val playbackMode: PlaybackMode?
        get() = timeBarFragment?.playbackModeLiveData?.value

    /**
     * LiveData.setValue must be called on the main thread, and its observers are notified
     * synchronously.
     */
    private fun setPlaybackMode(playbackMode: PlaybackMode?) {
        timeBarFragment?.playbackModeLiveData?.setValue(playbackMode)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        // This fragment is the Observer<Any> here, so any window mode change refreshes the buttons
        // through onChanged.
        timeBarFragment?.windowModeLiveData?.observe(this, this)
        getPageComponent()?.addPlaySourceChangeListener(this)

        // 添加按钮
        addCallback(this)
        // Only components that implement ITimeBarPlaybackMainComponent and return a non-null
        // operation button contribute. Their views go into operationLayout in component order and
        // then by index, from 0 to getButtonCount() - 1.
        getPageComponent()?.components?.forEach {
            if (it !is ITimeBarPlaybackMainComponent) return@forEach
            if (it.getOperationButton() == null) return@forEach
            val category = it.getOperationButton()!! as ITimeBarPlaybackOperationButton<View>
            val count = category.getButtonCount()
            for (index in 0 until count) {
                val operationView = category.createButton(context!!, index)
                operationView.setOnClickListener {
                    // lastClickTime is shared by all buttons and is set after onButtonClick
                    // returns. If the last handled click ended at 10,000 ms, a click at 10,120 is
                    // dropped and a click at 10,160 is handled.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 150L) return@setOnClickListener
                    category.onButtonClick(operationView, getPlaySource() as CameraPlaybackSource?)
                    lastClickTime = SystemClock.elapsedRealtime()
                }
                operationLayout.addView(operationView)
            }
            category.refreshButtons()
        }

        // 处理分割阴影带
        scrollView.scrollListener = (object :
            ScrollListener {
            // The shadow shows while the scroll position is short of scrollRange, meaning more
            // buttons lie past the edge. It hides once the scroll reaches the end.
            override fun onScrollChanged(scrollX: Int) {
                scrollShadow.visibility =
                    if (scrollX < scrollView.scrollRange) View.VISIBLE else View.GONE
            }
        })
        scrollView.layoutListener = (object :
            LayoutListener {
            // Runs the same check after measuring, so the shadow is correct before the user
            // scrolls.
            override fun onMeasureComplete() {
                super.onMeasureComplete()
                scrollShadow.visibility =
                    if (scrollView.scrollX < scrollView.scrollRange) View.VISIBLE else View.GONE
            }
        })

        cloudTabButton.setOnClickListener { clickTab(true) }
        sdCardTabButton.setOnClickListener { clickTab(false) }

        // Cloud is the starting mode only if canPlayCloud accepts the current source's device and
        // channel, with -1 used when the channel is unknown. Otherwise the mode is SD card.
        val deviceInfo = (getPlaySource() as? PlaybackSource)?.cameraInfo?.deviceInfo as? DeviceInfoEx
        setPlaybackMode(
            if (HCCloudPlay.canPlayCloud(
                    deviceInfo,
                    (getPlaySource() as? PlaybackSource)?.cameraInfo?.cameraInfoEx?.channelNo ?: -1,
                    deviceInfo?.isCloudSupported() == true
                )
            )
                PlaybackMode.PLAY_BACK_FROM_CLOUD
            else PlaybackMode.PLAY_BACK_FROM_SDCARD
        )

        // hasCloudVideo checks every source in the adapter, not just the current one. The
        // indicator sits at 0 for cloud and at 60 dp for SD card, or -60 dp in right-to-left
        // layouts, matching the positions clickTab animates between.
        if (hasCloudVideo()) {
            val rtl: Boolean =
                TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
            if (playbackMode == PlaybackMode.PLAY_BACK_FROM_SDCARD) {
                val marginLeft = Utils.dpToPx(context, if (rtl) -60f else 60f).toFloat()
                slideIndicator.translationX = marginLeft
                cloudTabIndicator.isSelected = false
                sdCardTabIndicator.isSelected = true
            } else {
                cloudTabIndicator.isSelected = true
                sdCardTabIndicator.isSelected = false
                slideIndicator.translationX = 0F
            }
        } else {
            tabBarLayout.visibility = View.GONE
        }

        // Passing null as the old source attaches tabObserver, sets view visibility and starts the
        // tick for the current source.
        onPlaySourceChanged(null, getPlaySource())
        // onPlaySourceChanged may already have queued message 1. startTicking removes it before
        // resending, so only one tick stays pending.
        if (controller?.status == PlayStatus.PLAYING) {
            startTicking()
        }

        titleBar.setOnBackClickListener(View.OnClickListener { goBack() })

        // The listener is also called right away with the current sources, so tab bar visibility
        // and the title are correct before the first change. This can show a tab bar that the
        // check above hid.
        timeBarFragment?.playSourcesListeners?.add(sourceDataChangeListener)
        timeBarFragment?.playAdapter?.sources?.let { sourceDataChangeListener(listOf(), it) }

        // This observer is registered after the starting mode is set, so subclasses also receive
        // that mode once the lifecycle is active.
        timeBarFragment?.playbackModeLiveData?.observe(this, Observer { newMode -> onPlaybackModeChanged(newMode) })
    }

    open fun onPlaybackModeChanged(playbackMode: PlaybackMode) {
    }

    open fun goBack() {
        activity?.onBackPressed()
    }

    /**
     * Status 3 keeps the tick running, and any other status stops it. Overrides should call super
     * to keep this behaviour.
     */
    open fun onTabChanged(newSDCardTabStatus: Int) {
        if (newSDCardTabStatus != 3) playTimeHandler.removeMessages(1)
    }

    /**
     * Resetting currentTab makes the new source's first status reach onTabChanged. The button
     * refresh is posted, so it runs after this method returns. A null new source hides the content
     * views and leaves the tick stopped.
     */
    override fun onPlaySourceChanged(oldPlaySource: PlaySource?, newPlaySource: PlaySource?) {
        currentTab = -1
        handler.post {
            updateOperationButtons()
        }
        (oldPlaySource as CameraPlaybackSource?)?.statusLiveData?.removeObserver(tabObserver)
        (newPlaySource as CameraPlaybackSource?)?.statusLiveData?.observe(this, tabObserver)
        frameContainer.visibility = if (newPlaySource == null) View.GONE else View.VISIBLE
        scrollView.visibility = if (newPlaySource == null) View.GONE else View.VISIBLE
        scrollShadow.visibility = if (newPlaySource == null) View.GONE else View.VISIBLE
        playTimeHandler.removeMessages(1)
        if (newPlaySource != null) {
            playTimeHandler.sendEmptyMessage(1)
        }
    }

    /**
     * Undoes, roughly in reverse, what initView and onPlaySourceChanged registered.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        functionPrompt?.dismiss()
        functionPrompt = null
        playTimeHandler.removeMessages(1)
        // 释放按钮
        getPageComponent()?.components?.forEach {
            if (it !is ITimeBarPlaybackMainComponent) return@forEach
            if (it.getOperationButton() == null) return@forEach
            val category = it.getOperationButton()!! as ITimeBarPlaybackOperationButton<View>
            category.release()
        }
        (getPlaySource() as CameraPlaybackSource?)?.statusLiveData?.removeObserver(tabObserver)
        getPageComponent()?.removePlaySourceChangeListener(this)
        timeBarFragment?.windowModeLiveData?.removeObserver(this)
        timeBarFragment?.playSourcesListeners?.remove(sourceDataChangeListener)
        // Cached views belong to the destroyed hierarchy and must not be returned after
        // recreation.
        clearViewCache()
    }

    /*** 刷新各组件的操作按钮状态 */
    private fun updateOperationButtons() {
        getPageComponent()?.components?.forEach {
            if (it !is ITimeBarPlaybackMainComponent) return@forEach
            if (it.getOperationButton() == null) return@forEach
            val category = it.getOperationButton()!!
            category.refreshButtons()
        }
    }

    /*** 获取当前播放时间并通知时间变化 */
    private fun notifyPlayTimeChange() {
        // reading the OSD time stores it on the source as its play time
        controller?.playbackTime
        (getPlaySource() as CameraPlaybackSource?)?.let {
            val playTime = it.getPlayTime()!!
            LogUtil.debug(tag, "getPlayTimeAndNotifyChange ${playTime.time}")
            // Reporting with this as caller makes onTimeChanged skip the stop and seek.
            onTimeChanged(playTime, this)
        }
    }

    override fun onPlayStarted() {
        notifyPlayTimeChange()
    }

    /**
     * Removing message 1 before sending it keeps exactly one tick chain, even when this is called
     * repeatedly.
     */
    private fun startTicking() {
        playTimeHandler.removeMessages(1)
        playTimeHandler.sendEmptyMessage(1)
    }

    private fun stopTicking() {
        playTimeHandler.removeMessages(1)
    }

    override fun onChanged(t: Any?) {
        updateOperationButtons()
    }

    /**
     * Acts only when the clicked tab differs from the current mode. Clicking the active tab, or
     * clicking while the mode is null, does nothing. The indicator starts moving after 100 ms, and
     * the selected states swap at 150 ms.
     */
    private fun clickTab(cloudStatus: Boolean) {
        val rtl: Boolean =
            TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        if (cloudStatus && playbackMode == PlaybackMode.PLAY_BACK_FROM_SDCARD) {
            val marginLeft = Utils.dpToPx(context, if (rtl) -60f else 60f).toFloat()
            val marginRight = Utils.dpToPx(context, 0f).toFloat()
            // Slides from the SD card position (±60 dp) back to 0.
            animator = ObjectAnimator.ofFloat(slideIndicator, "translationX", marginLeft, marginRight)
            animator!!.startDelay = 100
            animator?.start()
            handler.postDelayed({
                cloudTabIndicator.isSelected = true
                sdCardTabIndicator.isSelected = false
            }, 150)
            setPlaybackMode(PlaybackMode.PLAY_BACK_FROM_CLOUD)
            currentTab = -1
        } else if (!cloudStatus && playbackMode == PlaybackMode.PLAY_BACK_FROM_CLOUD) {
            val marginLeft = Utils.dpToPx(context, 0f).toFloat()
            val marginRight = Utils.dpToPx(context, if (rtl) -60f else 60f).toFloat()
            // Slides from 0 to the SD card position, which is -60 dp in right-to-left layouts.
            animator = ObjectAnimator.ofFloat(slideIndicator, "translationX", marginLeft, marginRight)
            animator!!.startDelay = 100
            animator!!.start()
            handler.postDelayed({
                cloudTabIndicator.isSelected = false
                sdCardTabIndicator.isSelected = true
            }, 150)
            currentTab = -1
            setPlaybackMode(PlaybackMode.PLAY_BACK_FROM_SDCARD)
        }
    }

    private val playTimeHandler = InnerHandler(this)

    /**
     * The weak reference keeps queued ticks from holding the fragment alive. Once the fragment is
     * collected, a tick returns without rescheduling, which ends the chain.
     */
    private class InnerHandler(fragment: TabPlaybackMainBaseFragment) :
        Handler(Looper.getMainLooper()) {

        private val fragmentRef = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            val fragment = fragmentRef.get()
            fragment ?: return

            if (msg.what == 1) {
                fragment.notifyPlayTimeChange()
                // Each tick schedules the next one, so the chain runs until message 1 is removed.
                sendEmptyMessageDelayed(1, 1000L)
            }
        }
    }

    /**
     * Calls from other callers are seeks, for example a time chosen on the time bar. Playback is
     * stopped before seeking to the new time.
     */
    override fun onTimeChanged(calendar: Calendar, caller: Any) {
        if (caller != this) {
            controller?.stop()
            // the end of the first recording played is no end for a seek to another recording
            (getPlaySource() as? PlaybackSource)?.pendingTime = null
            controller?.seekPlayback(calendar)
        }
    }

    /**
     * Reports the final time once and leaves the tick as it is.
     */
    override fun onPlayStopped() {
        notifyPlayTimeChange()
    }

    override fun onPlayPaused() {
        stopTicking()
    }

    override fun onPlaybackStarted() {
        startTicking()
    }

    override fun onRecordChanged() {
        stopTicking()
    }

    /**
     * Returns false when there is no fragment, adapter or source list.
     */
    fun hasCloudVideo(): Boolean = timeBarFragment?.playAdapter?.sources
        ?.any {
            val deviceInfo = (it as? PlaybackSource)?.cameraInfo?.deviceInfo as? DeviceInfoEx
            HCCloudPlay.canPlayCloud(
                deviceInfo,
                (it as? PlaybackSource)?.cameraInfo?.cameraInfoEx?.channelNo ?: -1,
                deviceInfo?.isCloudSupported() == true
            )
        }
        ?: false

    /**
     * Ignores the old list. When no source can play cloud, the tab bar is hidden and the title
     * shows local video. Otherwise the tab bar shows and the title is blank.
     */
    private val sourceDataChangeListener: (List<PlaySource?>?, List<PlaySource?>) -> Unit =
        { _, list ->
            val shouldShowTabBar = list.any {
                val oneCameraInfo = (it as? PlaybackSource)?.cameraInfo
                val deviceInfo = (it as? PlaybackSource)?.cameraInfo?.deviceInfo as? DeviceInfoEx
                HCCloudPlay.canPlayCloud(
                    deviceInfo,
                    oneCameraInfo?.cameraInfoEx?.channelNo ?: -1,
                    deviceInfo?.isCloudSupported() == true
                )
            }

            if (!shouldShowTabBar) {
                tabBarLayout.visibility = View.GONE
                titleBar.setTitle(R.string.tab_title_local_video)
            } else {
                tabBarLayout.visibility = View.VISIBLE
                titleBar.setTitle("")
            }
        }

    companion object

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * The map is created on first use. Before the root view exists, this returns null and caches
     * nothing. An id that is not found is stored as null, so the next call searches again.
     */
    override fun getCachedView(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![viewId]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    /**
     * Keeps the map and empties it. getCachedView refills it on demand.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }
}
