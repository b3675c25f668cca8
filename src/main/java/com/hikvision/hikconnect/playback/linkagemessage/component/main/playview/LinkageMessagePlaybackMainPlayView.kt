/*
 * Drives the main playback window for a message-linked recording: subclasses supply the concrete
 * views, and this base class wires their clicks to the controller and repaints them from the
 * controller's status. When shown, onDisplay registers the window click listener, runs onStart to
 * repaint (and, while stopped, load the message picture), then observes the source's status
 * LiveData; onHide undoes these steps in reverse order. The controller reports transitions through
 * the callback overrides, which swap the play/stop icon and toggle the start button, the message
 * picture layer and the record and capture buttons. A main-looper handler ticks the time display
 * once per second while playing and hides the bottom bar five seconds after it was last shown.
 */
package com.hikvision.hikconnect.playback.linkagemessage.component.main.playview

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Observer
import com.hikvision.hikconnect.library.view.extlayout.ExtLinearLayout
import com.hikvision.hikconnect.library.view.extlayout.TouchEventInterceptor
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.linkagemessage.component.main.controller.LinkageMessagePlaybackMainController
import com.hikvision.hikconnect.playback.linkagemessage.component.main.controller.LinkageMessagePlaybackMainControllerCallback
import com.hikvision.hikconnect.playback.linkagemessage.page.LinkageMessagePlaybackFragment
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.source.MessagePlaySource
import com.hikvision.hikconnect.sdk.util.RotateViewUtil
import com.ys.universalimageloader.core.DisplayImageOptions
import com.ys.universalimageloader.core.ImageLoader
import com.ys.universalimageloader.core.download.DecryptFileInfo
import com.ys.universalimageloader.core.listener.ImageLoadingListener
import com.ys.universalimageloader.core.assist.FailReason
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.HashMap

/**
 * 消息回放主播放窗
 */
abstract class LinkageMessagePlaybackMainPlayView(playView: PlayView)
    : ComponentPlayView(playView),
    SeekBar.OnSeekBarChangeListener, LinkageMessagePlaybackMainControllerCallback {

    companion object {
        /**
         * Shared by every instance and fetched lazily, so the loader singleton is only touched on
         * the first picture load or cancel.
         */
        val imageLoader: ImageLoader by lazy {
            ImageLoader.getInstance()
        }

        /**
         * Message codes for InnerHandler: the one-second time tick and the delayed hiding of the
         * bottom bar.
         */
        private const val MSG_WHAT_TIME = 1
        private const val MSG_WHAT_HIDE_OPERATION_BAR = MSG_WHAT_TIME + 1

    }

    /**
     * 定时刷新播放时间、隐藏操作栏
     */
    class InnerHandler(
            playView: LinkageMessagePlaybackMainPlayView
    ) : Handler(Looper.getMainLooper()) {
        /**
         * The view is held weakly so queued messages do not keep a hidden play view alive; once it
         * is collected, handleMessage returns without doing anything.
         */
        private var viewRef: WeakReference<LinkageMessagePlaybackMainPlayView> = WeakReference(playView)
        override fun handleMessage(msg: Message) {
            val playView = viewRef.get() ?: return
            when (msg.what) {
                MSG_WHAT_TIME -> {
                    playView.updateTimeRange()
                    // The tick re-posts itself, so it repeats every second until MSG_WHAT_TIME is
                    // removed by onStartTrackingTouch, onRecordChanged or onStop.
                    sendEmptyMessageDelayed(MSG_WHAT_TIME, 1000L)
                }

                MSG_WHAT_HIDE_OPERATION_BAR -> {
                    playView.setOperationBarVisible(false)
                }
            }
        }
    }

    /**
     * Used only by the record button click to flip between the record and recording icons.
     */
    private val rotateViewUtil: RotateViewUtil by lazy { RotateViewUtil() }
    protected val innerHandler: InnerHandler = InnerHandler(this)
    /**
     * Lookup cache for getCachedView; a null lookup is stored but still counts as a miss, so
     * findViewById is retried on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Last value seen from statusLiveData; starting at -1 means the first emitted value, with null
     * mapped to 0, always differs and is forwarded to onPlayStateChanged.
     */
    private var playState: Int = -1
    /**
     * Set when a seek is requested and cleared in onPlayStarted; while true, onRecordChanged skips
     * the idle reset so the start button and picture do not flash during a seek.
     */
    private var seeking = false

    override var controller: ComponentController?
        get() = super.controller
        set(value) {
            super.controller = value
            // Assigning a controller repaints at once, so buttons, camera name and time reflect
            // the new controller's status.
            refreshViews()
        }

    /**
     * 控制器
     */
    protected val mainController: LinkageMessagePlaybackMainController?
        get() = controller as LinkageMessagePlaybackMainController?

    override val layerLevel: Int = 10

    /**
     * A source of another non-null type throws ClassCastException here instead of yielding null.
     */
    protected val messagePlaySource: MessagePlaySource?
        get() = playSource as MessagePlaySource?

    /**
     * 播放按钮
     */
    abstract fun getPlayButton(): ImageButton

    /**
     * 底部
     */
    abstract fun getBottomBar(): ExtLinearLayout

    /**
     * 摄像机名字
     */
    abstract fun getCameraName(): TextView?

    /**
     * 消息图片父布局
     */
    abstract fun getMessageImageLayout(): ViewGroup?

    /**
     * 加载消息图片
     */
    abstract fun getMessageImage(): ImageView?

    /**
     * 消息图片进度条
     */
    abstract fun getMessageImageProgress(): ViewGroup?

    /**
     * 录像按钮
     */
    abstract fun getRecordButton(): ImageView?

    /**
     * 正在录像按钮
     */
    abstract fun getRecordingButton(): ImageView?

    /**
     * 录像按钮父布局
     */
    abstract fun getRecordButtonLayout(): ViewGroup?

    /**
     * 开始播放按钮
     */
    abstract fun getStartPlayButton(): ImageButton?

    /**
     * 拍照按钮
     */
    abstract fun getCaptureButton(): ImageButton?

    protected fun setContentLayout(layoutId: Int) {
        // The content view must exist before the abstract getters below can resolve their views.
        setContentView(layoutId)

        getPlayButton().setOnClickListener {
            // The play button toggles: PLAYING stops playback, LOADING aborts the pending start,
            // and any other status, including no status, asks the controller to play.
            when (controller?.status) {
                PlayStatus.PLAYING -> {
                    controller?.stopPlayback()
                }
                PlayStatus.LOADING -> {
                    controller?.stop()
                }
                else -> {
                    controller?.play()
                }
            }
        }

        // Shown initially; onPlayStarted and onPlaybackStarted hide it, and onRecordChanged shows
        // it again once stopped with an available source.
        getStartPlayButton()?.visibility = View.VISIBLE
        getStartPlayButton()?.setOnClickListener {
            controller?.play()
        }

        getBottomBar().setTouchEventInterceptor(object : TouchEventInterceptor {
            // Every touch on the bottom bar shows it again and so restarts the five-second hide
            // countdown; the result of superAction is discarded and true is always returned.
            override fun onInterceptTouchEvent(event: MotionEvent, superAction: () -> Boolean): Boolean {
                // 拦截 bottomBar 的事件
                setOperationBarVisible(true)
                super.onInterceptTouchEvent(event, superAction)
                return true
            }
        })

        // 录像控制
        getRecordButtonLayout()?.setOnClickListener {
            // Recording status is read before acting: while recording, the icons flip back to the
            // record icon and recording stops; otherwise they flip to the recording icon and
            // recording starts.
            if (mainController?.getRecordStatus() == true) {
                rotateViewUtil.flip(
                        getRecordButtonLayout(), getRecordingButton(), getRecordButton()
                )
                mainController?.recordController?.stopRecord(true)
            } else {
                rotateViewUtil.flip(
                        getRecordButtonLayout(), getRecordButton(), getRecordingButton()
                )
                mainController?.recordController?.startRecord()
            }
        }

        // 抓拍控制
        getCaptureButton()?.setOnClickListener {
            mainController?.captureController?.capturePicture()
        }

        getMessageImage()?.setOnClickListener {
            // The tag is true only after a decrypt-code failure in onLoadingFailed; onStart and a
            // successful load reset it to false, so clicks on a normal picture do nothing.
            if (it.getTag(R.id.tag_key_value) == true) {
                // ImageView设置了Tag，说明Decrypt Failed
                // 弹框提示解析码
                component.fragment.let { fragment ->
                    if (fragment is LinkageMessagePlaybackFragment) {
                        // Throws if the source is null at click time.
                        fragment.showPasswordDialog(messagePlaySource!!)
                    }
                }
            }
        }
    }

    private fun refreshViews() {
        // 刷新播放状态按钮
        when (controller?.status) {
            PlayStatus.LOADING -> onPlayStarted()
            PlayStatus.PLAYING -> onPlaybackStarted()
            PlayStatus.PAUSE -> onPlayPaused()
            else -> onRecordChanged()
        }
        // 刷新摄像机名
        getCameraName()?.text = messagePlaySource?.cameraInfo?.displayName ?: messagePlaySource?.alarmInfo?.buildDescription()
        // 刷新Calendar
        updateTimeRange()
        // 刷新录像、抓拍按钮
        updateButtons()
    }

    private fun updateTimeRange() {
        // Play time is passed only when both bounds are known; e.g. resumeTime 10:00:00,
        // pendingTime 10:00:30 and playbackTime 10:00:12 give setTimeRange(playTime 10:00:12,
        // start 10:00:00, stop 10:00:30), while a missing bound gives a null playTime.
        val startTime = messagePlaySource?.resumeTime
        val stopTime = messagePlaySource?.pendingTime
        if (startTime != null && stopTime != null) {
            val playTime = controller?.playbackTime
            setTimeRange(startTime = startTime, stopTime = stopTime, playTime = playTime)
        } else {
            setTimeRange(startTime = startTime, stopTime = stopTime, playTime = null)
        }
    }

    /**
     * Callers use named arguments, since this parameter order differs from the order they are
     * built in.
     */
    protected abstract fun setTimeRange(playTime: Calendar?, startTime: Calendar?, stopTime: Calendar?)

    protected open fun setOperationBarVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the bar's space, so hiding it does not shift the
        // layout.
        getBottomBar().visibility = if (visible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        // Any pending hide is cancelled first, so each show restarts the five-second countdown and
        // a hide leaves no timer behind.
        innerHandler.removeMessages(MSG_WHAT_HIDE_OPERATION_BAR)
        if (visible) {
            innerHandler.sendEmptyMessageDelayed(MSG_WHAT_HIDE_OPERATION_BAR, 5000L)
        }
    }

    /**
     * 点击播放窗切换操作栏显示
     */
    private val operationBarClickListener: View.OnClickListener = View.OnClickListener {
        // Taps are ignored with no controller or when stopped, keeping the bar hidden in the idle
        // state that onRecordChanged sets up.
        if (controller != null && controller?.status != PlayStatus.STOP) {
            if (getBottomBar().visibility == View.VISIBLE) {
                setOperationBarVisible(false)
            } else {
                setOperationBarVisible(true)
            }
        }
    }

    private fun updateButtons() {
        updateCaptureButton()
        updateRecordButtons()
    }

    private fun updateCaptureButton() {
        // Capture is shown only with a source and while isLivePlaying is true.
        if (playSource == null) {
            getCaptureButton()?.setVisibility(View.GONE)
        } else {
            getCaptureButton()?.setVisibility(
                    if (controller?.isLivePlaying == true) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            )
        }
    }

    /**
     * The layout follows the same rule as capture; with no source the method returns before
     * touching the icons.
     */
    private fun updateRecordButtons() {
        if (playSource == null) {
            getRecordButtonLayout()?.setVisibility(View.GONE)
            return
        } else {
            getRecordButtonLayout()?.setVisibility(
                    if (controller?.isLivePlaying == true) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            )
        }
        // When not recording, animations are cleared from both icons so the plain record icon
        // shows in its normal state.
        if (mainController?.getRecordStatus() == true) {
            getRecordButton()?.visibility = View.GONE
            getRecordingButton()?.visibility = View.VISIBLE
        } else {
            getRecordButton()?.visibility = View.VISIBLE
            getRecordButton()?.clearAnimation()
            getRecordingButton()?.visibility = View.GONE
            getRecordingButton()?.clearAnimation()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Ticking stops while the thumb is dragged so the timer does not overwrite the position
        // being chosen.
        innerHandler.removeMessages(MSG_WHAT_TIME)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Progress is a second offset from resumeTime: progress 45 with resumeTime 10:00:00 seeks
        // to 10:00:45; the clone leaves the source's resumeTime unchanged, and a null resumeTime
        // passes a null calendar.
        val progress = seekBar.progress
        seeking = true
        val calendar = (messagePlaySource?.resumeTime?.clone() as Calendar?)?.also {
            it.add(Calendar.SECOND, progress)
        }
        // Playback is stopped before the seek; seeking is already true so the idle reset in
        // onRecordChanged is skipped meanwhile.
        mainController?.stop()
        mainController?.seekPlayback(calendar = calendar)
    }

    protected fun onPlayStateChanged(state: Int) {
        when (state) {
            // Only states 3, 4 and 5 react; a visible bar is shown again, restarting its hide
            // countdown.
            3, 4, 5 -> {
                updateTimeRange()
                if (getBottomBar().visibility == View.VISIBLE) {
                    setOperationBarVisible(true)
                }
            }
        }
    }

    /**
     * Playing: show the stop icon, hide the start button, refresh time and buttons, and start the
     * one-second tick.
     */
    override fun onPlaybackStarted() {
        getPlayButton().setImageResource(R.drawable.linkage_message_playback_stop)
        getStartPlayButton()?.visibility = View.GONE
        updateTimeRange()
        updateButtons()
        innerHandler.sendEmptyMessageDelayed(MSG_WHAT_TIME, 1000L)
    }

    override fun onRecordChanged() {
        getPlayButton().setImageResource(R.drawable.linkage_message_playback_play)
        // The full idle reset runs only with no controller or a STOP status and no seek in
        // progress; other statuses, such as PAUSE, only hide the start button and refresh buttons.
        if ((controller == null || controller?.status == PlayStatus.STOP) && !seeking) {
            // The start button returns only when the source reports available as true.
            getStartPlayButton()?.visibility = if (messagePlaySource?.available == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setOperationBarVisible(false)
            if (controller != null) {
                playView.setSelectedItem(false)
            }
            // The message picture layer covers the window again while idle.
            getMessageImageLayout()?.visibility = View.VISIBLE
            updateButtons()
            innerHandler.removeMessages(MSG_WHAT_TIME)
            return
        }
        getStartPlayButton()?.visibility = View.GONE
        updateButtons()
        innerHandler.removeMessages(MSG_WHAT_TIME)
    }

    override fun onPlayStopped() {
        // Stopped shares the idle appearance, so the play icon returns to the play button.
        onRecordChanged()
    }

    /**
     * A paused status is not STOP, so this only hides the start button, refreshes buttons and
     * stops the tick.
     */
    override fun onPlayPaused() {
        onRecordChanged()
    }

    /**
     * Loading: clears the seek flag, marks this window selected, cancels any picture load and
     * hides the picture layer so video can show, then shows the bar with its countdown.
     */
    override fun onPlayStarted() {
        getPlayButton().setImageResource(R.drawable.linkage_message_playback_stop)
        getStartPlayButton()?.visibility = View.GONE
        updateTimeRange()
        seeking = false
        playView.setSelectedItem(true)
        if (getMessageImage() != null) {
            imageLoader.cancelDisplayTask(getMessageImage())
        }
        getMessageImageLayout()?.visibility = View.GONE
        setOperationBarVisible(true)
    }

    private var lastPlayStatus: PlayStatus? = null

    /**
     * Both notifications only refresh the record and capture buttons' sibling state, the record
     * buttons.
     */
    final override fun notifyMessageChanged(toString: String?, isDeleted: Boolean) {
        updateRecordButtons()
    }

    final override fun notifyRefresh() {
        updateRecordButtons()
    }

    /**
     * Acts only while displayed; onDisplay calls this after registering the click listener.
     */
    override fun onStart() {
        super.onStart()
        if (isDisplay) {
            refreshViews()
            if (controller?.status == PlayStatus.PLAYING) {
                innerHandler.sendEmptyMessageDelayed(MSG_WHAT_TIME, 1000L)
            }
            // Clears any earlier decrypt-failure tag before a new load so a stale failure cannot
            // open the password dialog.
            getMessageImage()?.setTag(R.id.tag_key_value, false)
            if (controller?.status == PlayStatus.STOP) {
                // A stopped window requires a source; the assertion throws otherwise.
                val source = messagePlaySource!!
                val info = source.alarmInfo
                if (getMessageImage() != null) {
                    // The alarm's title is used as the image URI; when empty, the alarm type's
                    // drawable is shown instead.
                    if (!TextUtils.isEmpty(info.title)) {
                        val picUrl = info.imageUrl
                        val deviceSerialNo = info.deviceName
                        // Decryption is requested according to isConfirmed, and the downloader
                        // receives the device name and image URL for it.
                        val builder = DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .needDecrypt(info.isConfirmed)
                                .showImageForEmptyUri(R.drawable.message_detail_load_failed) //设置图片Uri为空或是错误的时候显示的图片
                                .showImageOnFail(R.drawable.message_detail_load_failed) //设置图片加载/解码过程中错误时候显示的图片
                                .showImageOnDecryptFail(R.drawable.message_detail_encrypted)
                                .extraForDownloader(DecryptFileInfo(deviceSerialNo, picUrl))
                        val options = builder.build()
                        imageLoader.displayImage(info.title, getMessageImage(), options,
                                object : ImageLoadingListener {
                                    override fun onLoadingStarted(imageUri: String, view: View) {
                                        getMessageImageProgress()?.visibility = View.VISIBLE
                                    }

                                    override fun onLoadingFailed(imageUri: String, view: View,
                                                                 failReason: FailReason) {
                                        // Only a decrypt-code error enables the password dialog;
                                        // other failures just show the load-failed image.
                                        if (failReason.type == FailReason.FailType.DECRYPT_CODE_ERROR) {
                                            // 解析码错误，弹框提示
                                            // 设置ImageView的Tag，点击ImageView弹框提示
                                            view.setTag(R.id.tag_key_value, true)
                                        }
                                        getMessageImageProgress()?.visibility = View.GONE
                                    }

                                    override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap?) {
                                        view.setTag(R.id.tag_key_value, false)
                                        getMessageImageProgress()?.visibility = View.GONE
                                    }

                                    override fun onLoadingCancelled(imageUri: String, view: View) {
                                        getMessageImageProgress()?.visibility = View.GONE
                                    }
                                })
                    } else {
                        getMessageImageProgress()?.visibility = View.GONE
                        // Cancels any earlier load so it cannot replace the fallback drawable
                        // afterwards.
                        imageLoader.cancelDisplayTask(getMessageImage())
                        getMessageImage()?.setImageResource(info.alarmType.detailDrawableResId)
                    }
                }
                getMessageImageLayout()?.visibility = View.VISIBLE
            } else {
                if (getMessageImage() != null) {
                    // When not stopped, any picture load is cancelled and the layer hidden so the
                    // video is visible.
                    imageLoader.cancelDisplayTask(getMessageImage())
                }
                getMessageImageLayout()?.visibility = View.GONE
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (isDisplay) {
            // Stops the tick while the window is not started; onStart posts it again if playing.
            innerHandler.removeMessages(MSG_WHAT_TIME)
            lastPlayStatus = controller?.status
        }
    }

    private val playStateObserver = Observer<Int?> { state ->
        val safeState = state ?: 0
        if (playState != safeState) {
            playState = safeState
            onPlayStateChanged(state = playState)
        }
    }

    init {
        // Registers this view for controller callbacks at construction, before it is displayed.
        setControllerCallback(this)
    }

    final override fun onDisplay() {
        super.onDisplay()
        playView.addOnClickListener(operationBarClickListener)
        onStart()
        // Observed forever, so the matching removeObserver in onHide is required to avoid keeping
        // this view alive.
        messagePlaySource?.statusLiveData?.observeForever(playStateObserver)
    }

    final override fun onHide() {
        // Teardown runs in the reverse order of onDisplay.
        messagePlaySource?.statusLiveData?.removeObserver(playStateObserver)
        onStop()
        playView.removeOnClickListener(operationBarClickListener)
        super.onHide()
    }

    override fun getCachedView(id: Int): View? {
        // Views are found once per id and reused; a missing view is looked up again on each call.
        if (null == viewCache) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (null == view) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

}
