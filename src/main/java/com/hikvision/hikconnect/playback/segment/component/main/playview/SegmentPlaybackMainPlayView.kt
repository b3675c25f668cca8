/*
 * Drives the on-screen controls of a segment playback view: the play/stop button, a bottom
 * operation bar that hides itself after five seconds, record and capture buttons, and a seek bar
 * that restarts playback at an offset from the source's resume time. Controller callbacks and the
 * source's status LiveData update the button images and the time range. InnerHandler runs two
 * timed jobs on the main thread: a time-range refresh every second while playing, and hiding the
 * bar. onDisplay and onHide attach and detach the click listener, the LiveData observer and the
 * timers in reverse order.
 */
package com.hikvision.hikconnect.playback.segment.component.main.playview

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import androidx.lifecycle.Observer
import com.hikvision.hikconnect.library.view.extlayout.ExtLinearLayout
import com.hikvision.hikconnect.library.view.extlayout.TouchEventInterceptor
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.playback.segment.component.main.controller.SegmentPlaybackMainController
import com.hikvision.hikconnect.playback.segment.component.main.controller.SegmentPlaybackMainControllerCallback
import com.hikvision.hikconnect.playui.base.component.base.controller.ComponentController
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.playview.PlayView
import com.hikvision.hikconnect.playui.common.PlayStatus
import com.hikvision.hikconnect.playui.common.source.MessagePlaySource
import com.hikvision.hikconnect.sdk.util.RotateViewUtil
import java.lang.ref.WeakReference
import java.util.Calendar

abstract class SegmentPlaybackMainPlayView(
    playView: PlayView
) : ComponentPlayView(playView), SeekBar.OnSeekBarChangeListener, SegmentPlaybackMainControllerCallback {

    companion object {
        private const val MSG_PROGRESS = 1
        private const val MSG_BAR_VISIBLE = 2
        /**
         * Milliseconds the operation bar stays visible after its last show request before
         * MSG_BAR_VISIBLE hides it.
         */
        private const val VISIBLE_DELAY = 5000L
        /**
         * Period in milliseconds of the self-reposting MSG_PROGRESS refresh.
         */
        private const val PROGRESS_INTERVAL = 1000L
    }

    private val rotateViewUtil by lazy {
        RotateViewUtil()
    }
    /**
     * Shared by every timer path; removing a message here is the only way a pending refresh or
     * hide is cancelled.
     */
    protected val messageHandler = InnerHandler(this)
    /**
     * Requested bar state, kept even when states 4 or 5 force the bar to be drawn invisible, so
     * the bar can be shown again once the state changes.
     */
    protected var operationBarVisibility = true
    private var statusOnStop: PlayStatus? = null


    /**
     * These getters cast the generic controller and source on each read; displayInitState is true
     * when the controller is stopped or the last observed playback state is 4 or 5.
     */
    protected val segmentController: SegmentPlaybackMainController?
        get() = controller as SegmentPlaybackMainController?
    protected val playbackSource: MessagePlaySource?
        get() = playSource as MessagePlaySource?
    protected val displayInitState: Boolean
        get() = segmentController?.status == PlayStatus.STOP
                || playbackState == 5
                || playbackState == 4

    /**
     * Receives current as null whenever the source lacks a resume or pending time.
     */
    protected abstract fun setTimeRange(current: Calendar?, start: Calendar?, end: Calendar?)

    abstract fun getBottomBar(): ExtLinearLayout

    /**
     * 播放按钮
     */
    abstract fun getPlayButton(): ImageButton

    /**
     * 录像按钮容器
     */
    abstract fun getRecordButtonLayout(): ViewGroup?

    /**
     * 句柄录像中状态图片
     */
    abstract fun getRecordingButton(): ImageView?

    /**
     * 句柄录像状态图片
     */
    abstract fun getRecordButton(): ImageView?

    /**
     * 抓拍按钮
     */
    abstract fun getCaptureButton(): ImageButton?

    private val onBarClickListener = View.OnClickListener {
        // A click on the play view flips the bar; showing it also restarts the five-second
        // auto-hide.
        if (operationBarVisibility) {
            setOperationBarVisible(false)
        } else {
            setOperationBarVisible(true)
        }
    }

    override var controller: ComponentController?
        get() = super.controller
        set(value) {
            // Re-syncing right after assignment makes the button images, time range and button
            // visibility reflect the new controller's status at once.
            super.controller = value
            syncWithController()
        }

    init {
        setControllerCallback(this)
    }

    override val layerLevel: Int
        get() = 10

    /**
     * Wires all control listeners after the content view is set; the abstract button getters are
     * called only after setContentView.
     */
    protected fun initContent(layoutId: Int) {
        setContentView(layoutId)
        getPlayButton().setOnClickListener {
            // LOADING maps to stop() and PLAYING to stopPlayback(), so a single button both
            // cancels a pending start and ends playback.
            when(controller?.status) {
                PlayStatus.LOADING -> controller?.stop()
                PlayStatus.PLAYING -> {
                    controller?.stopPlayback()
                }
                else -> controller?.play()
            }
        }

        getBottomBar().setTouchEventInterceptor(object : TouchEventInterceptor {
            override fun onDispatchTouchEvent(event: MotionEvent, invoke: () -> Boolean): Boolean {
                // Any touch inside the bar restarts its hide timer; returning true reports the
                // event as handled after the default dispatch has run.
                setOperationBarVisible(true)
                super.onDispatchTouchEvent(event, invoke)
                return true
            }
        })

        getRecordButtonLayout()?.setOnClickListener {
            if (segmentController?.getRecordingState() == true) {
                // The flip goes from the image for the current state to the other one, and it runs
                // before the recording call.
                rotateViewUtil.flip(
                    getRecordButtonLayout(),
                    getRecordingButton(),
                    getRecordButton()
                )
                segmentController?.recordController?.stopRecord(true)
            } else {
                rotateViewUtil.flip(getRecordButtonLayout(), getRecordButton(), getRecordingButton())
                segmentController?.recordController?.startRecord()
            }
        }
        getCaptureButton()?.setOnClickListener {
            segmentController?.captureController?.capturePicture()
        }
    }

    private fun syncWithController() {
        // Any status other than LOADING, PLAYING or PAUSE, null included, takes the stopped path
        // through onRecordChanged.
        when(controller?.status) {
            PlayStatus.LOADING -> onPlayStarted()
            PlayStatus.PLAYING -> onPlaybackStarted()
            PlayStatus.PAUSE -> onPlayPaused()
            else -> onRecordChanged()
        }
        refreshTimeRange()
        updateButtons()
    }

    private fun refreshTimeRange() {
        val start = playbackSource?.resumeTime
        val end = playbackSource?.pendingTime
        if (start != null && end != null) {
            // Example: with resume and pending times both set, the controller's playbackTime
            // becomes the current position; if either is null, current is null.
            setTimeRange(controller?.playbackTime, start, end)
        } else {
            setTimeRange(null, start, end)
        }
    }

    protected open fun setOperationBarVisible(visible: Boolean) {
        operationBarVisibility = visible
        // the bar stays hidden while the playback state is 4 or 5
        getBottomBar().visibility = if (visible && playbackState != 5 && playbackState != 4) View.VISIBLE else View.INVISIBLE
        // Any pending hide is removed first so repeated show calls extend the delay instead of
        // queueing several hides.
        messageHandler.removeMessages(MSG_BAR_VISIBLE)
        if (visible) {
            messageHandler.sendEmptyMessageDelayed(MSG_BAR_VISIBLE, VISIBLE_DELAY)
        }
    }

    private fun updateButtons() {
        updateCaptureVisibility()
        updateRecordVisibility()
    }

    private fun updateCaptureVisibility() {
        if (playSource == null) {
            getCaptureButton()?.visibility = View.GONE
        } else {
            // Capture is shown only when a source exists and the controller reports live playing.
            getCaptureButton()?.visibility = if(controller?.isLivePlaying == true)View.VISIBLE else View.GONE
        }
    }

    private fun updateRecordVisibility() {
        if (playSource == null) {
            getRecordButtonLayout()?.visibility = View.GONE
            // Without a source the method returns early and leaves the recording images unchanged.
            return
        } else {
            getRecordButtonLayout()?.visibility = if(controller?.isLivePlaying == true)View.VISIBLE else View.GONE
        }

        // Exactly one of the two record images is visible; the idle path also clears animations
        // left by the flip.
        if (segmentController?.getRecordingState() == true) {
            getRecordButton()?.visibility = View.GONE
            getRecordingButton()?.visibility = View.VISIBLE
        } else {
            getRecordButton()?.visibility = View.VISIBLE
            getRecordButton()?.clearAnimation()
            getRecordingButton()?.visibility = View.GONE
            getRecordingButton()?.clearAnimation()
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Both timers stop while dragging, so the periodic refresh does not overwrite the thumb
        // and the bar stays up.
        messageHandler.removeMessages(MSG_PROGRESS)
        messageHandler.removeMessages(MSG_BAR_VISIBLE)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val progress = seekBar.progress
        // The resume time is cloned so adding the offset leaves the source's Calendar unchanged;
        // progress 30 seeks to resume time plus 30 seconds.
        val resumeTime = playbackSource?.resumeTime?.clone() as Calendar?
        resumeTime?.add(Calendar.SECOND, progress)
        segmentController?.stop()
        segmentController?.seekPlayback(resumeTime)
    }

    /**
     * Starting at -1 means the first emitted value always passes the change check; a null emission
     * is treated as 0.
     */
    private var playbackState = -1
    private val playbackStateObserver = Observer<Int> {
        val state = it ?: 0
        if (playbackState != state) {
            playbackState = state
            handlePlaybackState(playbackState)
        }
    }

    protected fun handlePlaybackState(playbackState: Int) {
        when (playbackState) {
            1 -> {
            }
            2 -> {
            }
            // States 3 to 5 refresh the time range and, if the bar is meant to be visible,
            // re-apply it so states 4 and 5 hide it and the timer restarts.
            3, 4, 5 -> {
                refreshTimeRange()
                if (operationBarVisibility) {
                    setOperationBarVisible(true)
                }
            }
        }
    }

    override fun onPlaybackStarted() {
        getPlayButton().setImageResource(R.drawable.linkage_message_playback_stop)
        refreshTimeRange()
        updateButtons()
        // Starts the one-second refresh chain, which InnerHandler keeps reposting until
        // MSG_PROGRESS is removed.
        messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_INTERVAL)
    }

    /**
     * Shared stopped/paused path: play image, button refresh, the refresh chain cancelled, and the
     * bar shown only when a source exists and the controller is STOP.
     */
    override fun onRecordChanged() {
        getPlayButton().setImageResource(R.drawable.linkage_message_playback_play)
        updateButtons()
        messageHandler.removeMessages(MSG_PROGRESS)
        if (playbackSource != null) {
            if (segmentController?.status == PlayStatus.STOP) {
                setOperationBarVisible(true)
            }
        }
    }

    override fun onPlayStopped() {
        onRecordChanged()
    }

    override fun onPlayPaused() {
        onRecordChanged()
    }

    /**
     * LOADING shows the stop image so a press cancels loading, and keeps the bar visible.
     */
    override fun onPlayStarted() {
        getPlayButton().setImageResource(R.drawable.linkage_message_playback_stop)
        refreshTimeRange()
        setOperationBarVisible(true)
    }

    override fun notifySegmentChanged(segment: String?, isStart: Boolean) {
        updateRecordVisibility()
    }

    override fun notifyRecordFinished() {
        updateRecordVisibility()
    }

    override fun onStart() {
        super.onStart()
        // Lifecycle work runs only while this view is displayed; the refresh chain resumes only if
        // the controller is PLAYING.
        if (isDisplay) {
            syncWithController()
            if (controller?.status == PlayStatus.PLAYING) {
                messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_INTERVAL)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (isDisplay) {
            messageHandler.removeMessages(MSG_PROGRESS)
            // The status is saved when the view stops.
            statusOnStop = controller?.status
        }
    }

    override fun onDisplay() {
        super.onDisplay()
        playView.addOnClickListener(onBarClickListener)
        // onStart runs here, after the click listener is added, so syncing happens on every
        // display and not only on lifecycle start.
        onStart()
        if(playbackSource != null) {
            setOperationBarVisible(true)
        }
        // observeForever has no lifecycle owner, so onHide must remove this observer.
        playbackSource?.statusLiveData?.observeForever(playbackStateObserver)
    }

    override fun onHide() {
        // Teardown runs in reverse of onDisplay: observer, timers through onStop, then the click
        // listener.
        playbackSource?.statusLiveData?.removeObserver(playbackStateObserver)
        onStop()
        playView.removeOnClickListener(onBarClickListener)
        super.onHide()
    }

    /**
     * Bound to the main looper so callbacks touch views on the UI thread; the weak reference lets
     * queued messages be dropped once the view has been collected.
     */
    class InnerHandler(playView: SegmentPlaybackMainPlayView) : Handler(Looper.getMainLooper()) {
        private val viewRef = WeakReference(playView)

        override fun handleMessage(msg: Message) {
            viewRef.get()?.apply {
                when (msg.what) {
                    MSG_PROGRESS -> {
                        refreshTimeRange()
                        // Reposting from inside the handler creates the periodic loop; it
                        // continues until MSG_PROGRESS is removed.
                        sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_INTERVAL)
                    }
                    MSG_BAR_VISIBLE -> setOperationBarVisible(false)
                }
            }
        }
    }
}
