/*
 * Shows one live-video window and keeps its overlays (cover image, loading progress, play or lock
 * icon, failure message, camera name, password dialog) in step with the play state reported by an
 * attached ILivePlayController. Assigning playController binds this view to the controller and
 * registers it as the callback, and the controller's callbacks then drive the overlays. The
 * floatMode, smallMode and active flags pick the sizes, icons and texts the callbacks use. View
 * tags on play_icon and play_failure_layout carry the lock flag and the last failure text and
 * retry flag between callbacks, so a mode switch can rebuild the overlay. Taps inside the video
 * area go to listeners added with addClickListener, while clicks on the icons ask the controller
 * to load.
 */
package com.hikvision.hikconnect.liveplay.base.core

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Rect
import android.text.InputFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.MainThread
import androidx.core.view.GestureDetectorCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController
import com.hikvision.hikconnect.liveplay.base.controller.LivePlayControllerCallback
import com.hikvision.hikconnect.liveplay.base.page.LivePlayLayout
import com.hikvision.hikconnect.playui.base.view.RatioFrameLayout
import com.hikvision.hikconnect.sdk.app.BaseLayout
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.common.showDialog
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.inputfilter.BytesLengthFilter

import kotlinx.android.synthetic.main.live_play_view.view.*

import java.util.Random

/**
 * 直播视图
 * <p>设备直播的视图</p>
 */
open class LivePlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseLayout(context, attrs, defStyleAttr), View.OnClickListener, View.OnLongClickListener, LivePlayControllerCallback {

    /**
     * Controller that drives this view; null leaves the overlays as they last were.
     */
    var playController: ILivePlayController? = null
        @MainThread
        set(value) {
            // On a new controller, the old one drops this callback first so it stops updating this
            // view. The new one is attached and the overlays are set to match its current status
            // before this view is added as its callback. For example, a controller that is already
            // PLAYING hides the cover and shows the serial at once.
            if (field != value) {
                field?.removeCallback(this)
                field = value
                if (value != null) {
                    value.attachPlayView(this)
                    when (value.getStatus()) {
                        PlayStatus.STOP -> {
                            onPlayStop()
                        }
                        PlayStatus.LOADING -> {
                            value.release()
                            // LOADING shows a fixed 50% so the window does not look idle until
                            // real progress arrives.
                            onLoadingProgress(50)
                        }
                        PlayStatus.PLAYING -> {
                            value.release()
                            onPlaySuccess()
                        }
                        PlayStatus.ENCRYPT -> {
                            onPasswordRequired(false, false)
                        }
                    }
                    value.addCallback(this@LivePlayView) // 监听回调
                }
            }
        }

    /**
     * Camera whose name and cover this view shows; the setter compares by identity, so assigning
     * the same object again does nothing.
     */
    var deviceCameraInfo: LivePlayDeviceCameraInfo? = null
        @MainThread
        set(value) {
            if (field !== value) {
                field = value
                refreshCameraName()
                if (value != null) {
                    // Asks the controller for a frame of the new camera and shows it as the cover;
                    // a null frame falls back to a plain colour in setPlayCover.
                    playController?.captureBitmap { bitmap -> setPlayCover(bitmap) }
                }
            }
        }

    /**
     * Compact layout: smaller loading text and spinner, no failure text, and icons that cannot be
     * clicked.
     */
    var floatMode: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                refreshCameraName()
                // Lock flag that onPasswordRequired sets on the icon; it picks lock_small over
                // play_small_selector.
                val locked = play_icon.getTag(R.id.tag_key_value) as Boolean?
                if (value) {
                    loading_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    loading_text.setPadding(0, Utils.dpToPx(context, 3f), 0, 0)
                    val loadingDrawable = context.resources.getDrawable(R.drawable.loading_progress_small)
                    loadingDrawable.setBounds(0, 0, loadingDrawable.intrinsicWidth, loadingDrawable.intrinsicHeight)
                    loading_progress.indeterminateDrawable = loadingDrawable
                    loading_progress.layoutParams.width = loadingDrawable.intrinsicWidth
                    loading_progress.layoutParams.height = loadingDrawable.intrinsicHeight
                    play_failure_text.visibility = View.GONE
                    play_failure_icon.setImageResource(R.drawable.mistake)
                    play_failure_layout.setOnClickListener(null)
                    play_failure_layout.isClickable = false
                    play_icon.setOnClickListener(null)
                    play_icon.isClickable = false
                    play_icon.setImageResource(if (locked == true) R.drawable.lock_small else R.drawable.play_small_selector)
                } else {
                    loading_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    loading_text.setPadding(0, 0, 0, 0)
                    val loadingDrawable = context.resources.getDrawable(R.drawable.loading_progress)
                    loadingDrawable.setBounds(0, 0, loadingDrawable.intrinsicWidth, loadingDrawable.intrinsicHeight)
                    loading_progress.indeterminateDrawable = loadingDrawable
                    loading_progress.layoutParams.width = loadingDrawable.intrinsicWidth
                    loading_progress.layoutParams.height = loadingDrawable.intrinsicHeight
                    // 恢复播放失败时保存的提示与重试状态
                    val allowToRetry = play_failure_layout.getTag(R.id.tag_key_value2) as Boolean?
                    play_failure_text.text = play_failure_layout.getTag(R.id.tag_key_value1) as CharSequence?
                    play_failure_text.visibility = View.VISIBLE
                    play_failure_icon.setImageResource(if (allowToRetry == true) R.drawable.play_failed_selector else 0)
                    play_failure_layout.setOnClickListener(if (allowToRetry == true) this else null)
                    play_failure_layout.isClickable = allowToRetry == true
                    play_icon.setOnClickListener(this)
                    // Picks the large or small play or lock icon according to the current
                    // smallMode.
                    updatePlayIcon(smallMode)
                }
            }
        }

    /**
     * Changing this hides or shows the camera name (hidden while active) and releases the
     * controller. Only an active, non-float view opens the password dialog.
     */
    var active: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                refreshCameraName()
                playController?.release()
            }
        }

    /**
     * Chooses between the small and large play icons; the lock icon is lock_big in both sizes.
     */
    var smallMode: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                updatePlayIcon(value)
            }
        }

    /**
     * Surface the controller renders video into, resolved once on first use.
     */
    val playView: TextureView? by lazy { play_view }

    val playViewLayout: ViewGroup by lazy { play_view_layout }

    /**
     * At most one password dialog is open; the field is cleared on confirm, cancel or dismiss so a
     * later prompt can open a new one.
     */
    private var passwordDialog: Dialog? = null

    /**
     * Set by failures that disallow retry and cleared when loading restarts; while true, covers
     * show a plain colour instead of a frame.
     */
    private var deviceNotExist = false

    /**
     * Gates setPlayCover; while false, cover updates are ignored.
     */
    internal var attached: Boolean = false

    /**
     * Listener given through setOnClickListener, called after icon clicks in onClick.
     */
    private var clickListener: OnClickListener? = null

    private var longClickListener: OnLongClickListener? = null

    /**
     * 添加点击事件监听
     */
    private val clickListeners = ArrayList<OnClickListener>()

    /**
     * Adds a listener told of single taps on the play area.
     */
    fun addClickListener(listener: OnClickListener) {
        clickListeners.add(listener)
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    fun removeClickListener(listener: OnClickListener) {
        clickListeners.remove(listener)
    }

    /**
     * 手势
     */
    private val gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {

        // Hit bounds of the video area, refreshed on each down event and reused by the tap that
        // follows.
        private val hitRect = Rect()

        override fun onDown(e: MotionEvent): Boolean {
            playViewLayout.getHitRect(hitRect)
            // Returning true only inside the video area makes the detector go on to report the tap
            // there; a touch that starts outside never reaches the listeners.
            return hitRect.contains(e.x.toInt(), e.y.toInt())
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            if (hitRect.contains(e.x.toInt(), e.y.toInt())) {
                clickListeners.forEach {
                    it.onClick(this@LivePlayView)
                }
                return true
            } else {
                return false
            }
        }
    })

    init {
        // The layout is inflated into this view before any child view is read. play_info stays
        // hidden, and the play icon starts or retries through onClick.
        LayoutInflater.from(context).inflate(R.layout.live_play_view, this)
        play_info.visibility = View.GONE
        play_icon.setOnClickListener(this)
    }

    /**
     * 窗口数量
     */
    val windowCount: Int
        get() {
            // A view not placed in a LivePlayLayout counts as a single window.
            val parent = parent as? LivePlayLayout
            return parent?.windowCount ?: 1
        }

    /**
     * 窗口数量
     * 播放中或者加载中的视频窗口的数量
     */
    val playWindowCount: Int
        get() {
            val parent = parent as? LivePlayLayout
            // Without a LivePlayLayout parent, only this view's own controller counts: 1 when it
            // is PLAYING or LOADING, else 0.
            return parent?.playWindowCount ?: if (playController?.getStatus() == PlayStatus.PLAYING || playController?.getStatus() == PlayStatus.LOADING) 1 else 0
        }

    /**
     * Has an effect only when the video container is a RatioFrameLayout; otherwise the call is
     * ignored.
     */
    fun setInnerRatio(ratio: Float) {
        (playViewLayout as? RatioFrameLayout)?.setRatio(ratio)
    }

    open fun setPlayCover(bitmap: Bitmap?) {
        // Cover updates arrive through the captureBitmap callback and can come after the view is
        // detached, so they are dropped then.
        if (!attached) return
        // A device marked as missing always gets the colour cover, even when a frame exists.
        if (bitmap != null && !deviceNotExist) {
            cover.setImageBitmap(bitmap)
        } else {
            cover.setImageResource(R.color.c11)
        }
        // While playing, the cover keeps its current visibility so it does not hide live video.
        if (playController?.getStatus() != PlayStatus.PLAYING) {
            cover.visibility = View.VISIBLE
        }
    }

    final override fun onLoadingProgress(progress: Int) {
        LogUtil.debug(TAG, "onLoading $progress ${deviceCameraInfo?.getDisplayName()}")
        // STOP and ENCRYPT ignore progress so the stopped or locked overlay stays. Any other
        // status, including no controller, shows the loading overlay and clears the lock flag.
        when (playController?.getStatus()) {
            PlayStatus.STOP -> {
            }
            PlayStatus.ENCRYPT -> { // 直播密码错误
            }
            else -> {
                loading_layout.visibility = View.VISIBLE
                play_failure_layout.visibility = View.GONE
                play_icon.setTag(R.id.tag_key_value, false)
                play_icon.visibility = View.GONE
                loading_text.text = "$progress%"
                // The tag records the last real progress so the delayed task below can tell
                // whether a newer update has arrived.
                loading_text.tag = progress
                loading_text.setPadding(0, if (floatMode) Utils.dpToPx(context, 3f) else 0, 0, 0)
                loading_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (floatMode) 12f else 15f)
                val loadingDrawable = context.resources.getDrawable(if (floatMode) R.drawable.loading_progress_small else R.drawable.loading_progress)
                loadingDrawable.setBounds(0, 0, loadingDrawable.intrinsicWidth, loadingDrawable.intrinsicHeight)
                loading_progress.indeterminateDrawable = loadingDrawable
                loading_progress.layoutParams.width = loadingDrawable.intrinsicWidth
                loading_progress.layoutParams.height = loadingDrawable.intrinsicHeight

                // 300ms 后进度仍未更新时，显示伪进度
                this.postDelayed({
                    // The fake value is shown only if no newer progress has replaced the tag
                    // within 300 ms. Example: progress 50 shows between 50% and 74%, and 90 is
                    // capped at 100%. The tag keeps the real value, so a later real update of the
                    // same number still counts as no change.
                    if (loading_text.tag as Int == progress) {
                        val newProgress = minOf(progress + Random().nextInt(25), 100)
                        loading_text.text = "$newProgress%"
                        loading_text.tag = progress
                    }

                }, 300L)
            }
        }

    }

    private fun updatePlayIcon(isSmall: Boolean) {
        if (isSmall) {
            // A locked view shows lock_big in both sizes; otherwise small mode gets
            // play_small_selector and normal mode play_selector.
            play_icon.setImageResource(if (play_icon.getTag(R.id.tag_key_value) == true) R.drawable.lock_big else R.drawable.play_small_selector)
        } else {
            play_icon.setImageResource(if (play_icon.getTag(R.id.tag_key_value) == true) R.drawable.lock_big else R.drawable.play_selector)
        }
    }

    final override fun onPlayLoading() {
        LogUtil.debug(TAG, "onPlayStart ${deviceCameraInfo?.getDisplayName()}")
        // A new attempt clears the missing-device mark from an earlier failure, so covers may show
        // frames again; loading starts at 0%.
        deviceNotExist = false
        play_info.text = ""
        onLoadingProgress(0)
    }

    final override fun onPlaySuccess() {
        LogUtil.debug(TAG, "onPlaySuccess ${deviceCameraInfo?.getDisplayName()}")
        loading_layout.visibility = View.GONE
        cover.visibility = View.GONE
        play_failure_layout.visibility = View.GONE
        play_icon.visibility = View.GONE
        // play_info shows the controller's serial, and an open password dialog closes because
        // playback no longer needs it.
        play_info.text = playController?.getSerial()
        passwordDialog?.dismiss()
    }

    final override fun onPlayInfoChanged() {
        play_info.text = playController?.getSerial()
    }

    override fun onPlayStop() {
        LogUtil.debug(TAG, "onPlayStop ${deviceCameraInfo?.getDisplayName()}")
        play_info.text = ""
        loading_layout.visibility = View.GONE
        cover.visibility = View.VISIBLE

        // With ENCRYPT status the icon is left alone, so the lock icon set by onPasswordRequired
        // stays.
        if (playController?.getStatus() == PlayStatus.ENCRYPT) { // 加密对话框
        } else {
            play_icon.setImageResource(
                    if (floatMode || smallMode) R.drawable.play_small_selector else
                        R.drawable.play_selector)
            play_icon.visibility = View.VISIBLE
        }

    }

    final override fun onPlayFailure(errorCode: Int) {
        LogUtil.debug(TAG, "onPlayFailure ${deviceCameraInfo?.getDisplayName()} err=$errorCode")
        playController?.startPlay()
        // Retry stays allowed unless the error code falls in a group that turns it off. Those
        // groups also mark the device as missing, and some write status changes to the stored
        // device info.
        var allowToRetry = true
        val str = when (errorCode) {
            245404, 400003 -> {
                allowToRetry = false
                if (deviceCameraInfo?.deviceInfo is DeviceInfoEx) {
                    deviceCameraInfo?.deviceInfoEx?.setStreamType(2)
                    deviceCameraInfo?.deviceInfoEx?.extInfo?.deviceInfo?.setStatus(2)
                    deviceCameraInfo?.deviceInfoEx?.extInfo?.deviceInfo?.save()
                }
                deviceNotExist = true
                context.getString(R.string.realplay_fail_device_not_exist)
            }

            240001, 400012 -> {
                context.getString(R.string.realplay_play_fail_becauseof_network)
            }
            400042 -> {
                allowToRetry = false
                deviceNotExist = true
                context.getString(R.string.realplay_fail_device_not_exist)
            }

            260001,245454 -> {
                context.getString(R.string.realplay_play_fail_becauseof_network)
            }

            245411 -> {
                if (deviceCameraInfo?.isAnalogChannel() == true) {
                    context.getString(R.string.realplay_share_no_permission)
                } else {
                    context.getString(R.string.realplay_no_permission)
                }
            }

            245545 -> {//分享过期
                context.getString(R.string.realplay_share_time_over)
            }

            245405 -> {
                context.getString(R.string.pyro_loading_fail)
            }
            245410,245416, 330005,330426, 380045 -> {
                context.getString(R.string.remoteplayback_over_link)
            }
            102004 -> {
                context.getString(R.string.realplay_fail_connect_device)
            }
            102003, 380121 -> {
                allowToRetry = false
                if (deviceCameraInfo?.deviceInfo is DeviceInfoEx) {
                    deviceCameraInfo?.deviceInfoEx?.setStreamType(2)
                    deviceCameraInfo?.deviceInfoEx?.extInfo?.deviceInfo?.setStatus(2)
                    deviceCameraInfo?.deviceInfoEx?.extInfo?.deviceInfo?.save()
                }
                deviceNotExist = true
                context.getString(R.string.realplay_fail_device_not_exist)
            }
            245409, 330409 -> {
                context.getString(R.string.realplay_set_fail_status)
            }
            380128 -> {
                // These codes hand off to ActivityUtilsService (launch app or restart the
                // activity) and show no text. The restart branch requires the context to be an
                // Activity.
                ARouter.getInstance().navigation(ActivityUtilsService::class.java).launchApp(context)
                ""
            }
            380146, 99997 -> {
                ARouter.getInstance().navigation(ActivityUtilsService::class.java).restartActivity(context as Activity)
                ""
            }
            106002 -> {
                ARouter.getInstance().navigation(ActivityUtilsService::class.java).launchApp(context)
                ""
            }

            else -> {
                // Unlisted codes get a text built from the error code; code 0 uses the play_failed
                // string and any other uses realplay_play_fail.
                Utils.getErrorTip(context, if (errorCode == 0) R.string.play_failed else R.string.realplay_play_fail, errorCode)
            }
        }

        // Float mode shows only an icon that cannot be clicked. Otherwise the full text is shown,
        // and small mode shortens retryable failures to kPlayFail. Only retryable failures get a
        // clickable layout that restarts loading through onClick.
        if (floatMode) {
            play_failure_text.visibility = View.GONE
            play_failure_icon.setImageResource(R.drawable.mistake)
            play_failure_layout.setOnClickListener(null)
            play_failure_layout.isClickable = false
        } else {
            play_failure_text.text = if (smallMode && allowToRetry) context.getText(R.string.kPlayFail) else str
            play_failure_text.visibility = View.VISIBLE
            play_failure_icon.setImageResource(if (allowToRetry) R.drawable.play_failed_selector else 0)
            play_failure_layout.setOnClickListener(if (allowToRetry) this else null)
            play_failure_layout.isClickable = allowToRetry
        }
        // The text and retry flag are saved on the view so that leaving float mode can rebuild the
        // full overlay.
        play_failure_layout.setTag(R.id.tag_key_value1, str)
        play_failure_layout.setTag(R.id.tag_key_value2, allowToRetry)
        play_icon.visibility = View.GONE
        play_failure_layout.visibility = View.VISIBLE

    }

    final override fun onPasswordRequired(isWrongPassword:Boolean, showError:Boolean) {
        LogUtil.debug(TAG, "onPasswordError ${deviceCameraInfo?.getDisplayName()}")
        playController?.startPlay()
        // The lock flag makes updatePlayIcon and the float-mode switch keep showing a lock until
        // loading progress clears it.
        play_icon.setTag(R.id.tag_key_value, true)
        play_icon.setImageResource(if (floatMode) R.drawable.lock_small else R.drawable.lock_big)
        play_icon.visibility = View.VISIBLE
        // The dialog opens only for an active, non-float view and only when the caller asks for
        // the error to be shown. Analog channels always get the channel-password texts. Other
        // devices get the wrong-password texts or a plain enter-password title.
        if (active && !floatMode && showError) {
            val analogChannel = deviceCameraInfo?.isAnalogChannel() ?: false
            if (analogChannel) {  // 通道加密
                showPasswordErrorDialog(R.string.realplay_encrypt_password_error_title, R.string.realplay_password_error_message4, 0)
            } else {
                if (isWrongPassword) { // 设备密码错误
                    showPasswordErrorDialog(R.string.realplay_password_error_title, R.string.realplay_password_error_message3, R.string.realplay_password_error_message1)
                } else { //需要输入设备秘钥
                    showPasswordErrorDialog(R.string.enter_the_live_password, 0, 0)
                }

            }
        }
    }

    final override fun onWakingUp() {
        showWaitingDialog(context.getString(R.string.device_wakeuping))
    }

    final override fun onWakeupFailed() {
        dismissWaitingDialog()
        showToast(R.string.device_wakeup_fail)
    }

    final override fun onWakeupSuccess() {
        dismissWaitingDialog()
    }

    private fun showPasswordErrorDialog(titleResId: Int, msg1ResId: Int, msg2ResId: Int) {
        // A resource id of 0 gives empty text, which createPasswordDialog then hides or leaves
        // out.
        val title = if (titleResId > 0) context.getText(titleResId) else ""
        val message1 = if (msg1ResId > 0) context.getText(msg1ResId) else ""
        val message2 = if (msg2ResId > 0) context.getText(msg2ResId) else ""
        createPasswordDialog(title, message1, message2)
    }

    private fun createPasswordDialog(title:CharSequence?, message1: CharSequence?, message2: CharSequence?) {
        // While a dialog is open, further calls are ignored, even ones with different texts.
        if (passwordDialog == null) {
            val view = LayoutInflater.from(context).inflate(
                    R.layout.password_error_layout, null)
            val passwordInput = view
                    .findViewById<View>(R.id.new_password) as EditText
            // BytesLengthFilter limits what can be typed in the password field.
            passwordInput.filters = arrayOf<InputFilter>(BytesLengthFilter())
            val message1Input = view.findViewById<View>(R.id.message1) as TextView
            val message2Input = view.findViewById<View>(R.id.message2) as TextView
            val forgetPassword = view.findViewById<View>(R.id.forget_pwd) as TextView
            if (deviceCameraInfo?.isSupportRemoteAuth() == true) {
                forgetPassword.visibility = View.GONE
            } else {
                forgetPassword.visibility = View.GONE
            }

            // Empty message texts hide their rows, and an empty title leaves the dialog untitled.
            if (!TextUtils.isEmpty(message1)) {
                message1Input.text = message1
            } else {
                message1Input.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(message2)) {
                message2Input.text = message2
            } else {
                message2Input.visibility = View.GONE
            }

            // Not cancelable, so the dialog closes only through its buttons or an explicit dismiss
            // such as onPlaySuccess.
            val builder = AlertDialog.Builder(context).setCancelable(false)

            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title)
            }

            passwordDialog = builder
                    .setView(view)
                    .setPositiveButton(
                            R.string.hc_public_confirm,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface,
                                                     i: Int) {
                                    // The typed password is passed to the controller, which then
                                    // restarts loading; the result comes back through the play
                                    // callbacks.
                                    playController?.setSerial(passwordInput.text.toString())
                                    playController!!.setLoading(true)
                                    passwordDialog = null
                                }
                            })
                    .setNegativeButton(
                            R.string.hc_public_cancel,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface,
                                                     whichButton: Int) {
                                    passwordDialog = null
                                }
                            }).create()
            passwordDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED)
            // Clearing the field on every dismiss lets the next password prompt create a new
            // dialog.
            passwordDialog!!.setOnDismissListener {
                passwordDialog = null
            }
            showDialog(passwordDialog!!)
        }
    }

    private fun refreshCameraName() {
        // The name shows only for a non-active, non-float view that has camera info.
        if (deviceCameraInfo == null || floatMode || active) {
            camera_name.visibility = View.GONE
        } else {
            camera_name.text = deviceCameraInfo?.getDisplayName()
            camera_name.visibility = View.VISIBLE
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        // The listener is kept so that clicks on the inner icons can be passed on with this view
        // as the source.
        clickListener = l
    }

    override fun setOnLongClickListener(l: OnLongClickListener?) {
        super.setOnLongClickListener(l)
        longClickListener = l
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The non-short-circuit or makes the normal dispatch run even when the detector used the
        // event, so child views still get every touch.
        return gestureDetector.onTouchEvent(ev) or super.dispatchTouchEvent(ev)
    }

    override fun onClick(v: View) {
        // The play icon and a retryable failure layout both restart loading. The stored click
        // listener then hears the click, with this view as the source.
        when (v.id) {
            R.id.play_icon -> {
                playController?.setLoading(true)
            }
            R.id.play_failure_layout -> {
                playController?.setLoading(true)
            }
        }
        clickListener?.onClick(this)
    }

    override fun onLongClick(v: View?): Boolean {
        // Long clicks are passed to the stored listener with this view as the source; with no
        // listener the event is not consumed.
        return longClickListener?.onLongClick(this) ?: false
    }

    companion object {
        /**
         * Log tag used by the debug traces in the play callbacks.
         */
        @JvmField
        val TAG: String? = LivePlayView::class.simpleName
    }
}
