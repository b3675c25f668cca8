/*
 * Renders one play window: a texture surface under loading, failure, cover and play-icon overlays
 * whose visibility follows callbacks from an attached IPlayController. Assigning playController
 * registers this view as the controller's callback and replays the controller's current status
 * into the overlays, so a reused view shows the right state at once. Touches pass through a
 * gesture detector that turns taps inside the play view layout into calls to the registered click
 * listeners. Add-on components are stacked by layer level in a ReferenceLayout whose reference
 * rectangle follows the TextureView. onAttach and onDetach bracket the view's use; detaching stops
 * the controller, resets the overlays and clears the play URL.
 */
package com.hikvision.hikconnect.playui.base.playview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.annotation.UiThread
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.playui.R
import com.hikvision.hikconnect.playui.base.component.base.playview.ComponentPlayView
import com.hikvision.hikconnect.playui.base.controller.IPlayController
import com.hikvision.hikconnect.playui.base.controller.PlaybackController
import com.hikvision.hikconnect.playui.base.controller.PlayControllerCallback
import com.hikvision.hikconnect.playui.base.page.PlayLayout
import com.hikvision.hikconnect.playui.base.view.RatioFrameLayout
import com.hikvision.hikconnect.playui.base.view.ReferenceLayout
import com.hikvision.hikconnect.playui.common.source.PlaySource
import com.hikvision.hikconnect.sdk.app.BaseLayout
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.common.showDialog
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.inputfilter.BytesLengthFilter
import java.security.SecureRandom

/**
 * Long clicks reach onLongClick, which forwards them to the listener stored by
 * setOnLongClickListener, and status callbacks arrive from the controller this view is registered
 * with.
 */
@SuppressLint("ClickableViewAccessibility")
open class PlayView : BaseLayout, View.OnLongClickListener, PlayControllerCallback {

    /**
     * The source being shown; getDeviceCameraInfo reads it, and setSelectedItem compares it with
     * the adapter's selected source.
     */
    open var playSource: PlaySource? = null
        @MainThread
        set

    /**
     * Only playback and live sources carry camera info; any other source, or null, gives null, so
     * callers use safe calls on the result.
     */
    fun getDeviceCameraInfo(): com.hikvision.hikconnect.playui.common.PlayDeviceCameraInfo? {
        return when(playSource) {
            is com.hikvision.hikconnect.playui.common.source.PlaybackSource -> (playSource as com.hikvision.hikconnect.playui.common.source.PlaybackSource).cameraInfo
            is com.hikvision.hikconnect.playui.common.source.LivePlaySource -> (playSource as com.hikvision.hikconnect.playui.common.source.LivePlaySource).cameraInfo
            else -> null
        }
    }

    /**
     * True between onAttach and onDetach; setPlayCover ignores bitmaps while it is false.
     */
    var attached = false
        internal set

    /**
     * The old controller drops this callback before the new one gets this view, so two controllers
     * are not driving the view at once. Assigning the current controller again does nothing.
     */
    var playController: IPlayController? = null
        @MainThread
        set(value) {
            if (field != value) {
                // detach this view from the previous controller
                field?.removeCallback(this)
                field = value
                value?.also {
                    it.setPlayView(this)
                    // Replays the controller's present status so the overlays match without
                    // waiting for the next callback; for example, a controller already LOADING
                    // makes the view show 50% until real progress arrives.
                    when(it.playStatus) {
                        com.hikvision.hikconnect.playui.common.PlayStatus.PAUSE,
                        com.hikvision.hikconnect.playui.common.PlayStatus.STOP -> {
                            onPlayStop()
                        }
                        com.hikvision.hikconnect.playui.common.PlayStatus.LOADING -> {
                            it.openSound()
                            onLoadingProgress(50)
                        }
                        com.hikvision.hikconnect.playui.common.PlayStatus.PLAYING -> {
                            it.openSound()
                            onPlaySuccess()
                        }
                        com.hikvision.hikconnect.playui.common.PlayStatus.FAILURE -> onPlayFailure(it.windowCount)
                        com.hikvision.hikconnect.playui.common.PlayStatus.ENCRYPT -> onPlayEncrypt(false)
                        else -> { }
                    }
                }
                // Uses the field just set, so assigning null leaves the view registered with no
                // controller.
                this.playController?.addCallback(this)
            }
        }

    /**
     * Null when the parent is not a PlayLayout; windowCount then falls back to 1 and
     * playWindowCount to 0.
     */
    val playLayout: PlayLayout?
        get() = parent as? PlayLayout

    val windowCount: Int get() {
        return playLayout?.windowCount ?: 1
    }

    val playWindowCount: Int get() {
        return playLayout?.playWindowCount ?: 0
    }

    protected fun isLandscape(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Subclasses can override these lookups to point at other views; each gives null if the id is
     * not in the inflated layout, and callers use safe calls.
     */
    open fun getPlayViewLayout(): ViewGroup? {
        return findViewById(R.id.play_view_layout)
    }

    open val playView: TextureView?
        get() = findViewById(R.id.play_view)

    protected open fun getPlayIcon(): ImageButton? {
        return findViewById(R.id.play_icon)
    }

    protected open fun getCoverView(): ImageView? {
        return findViewById(R.id.cover)
    }

    protected open fun getLoadingLayout(): ViewGroup? {
        return findViewById(R.id.loading_layout)
    }

    protected open fun getLoadingText(): TextView? {
        return findViewById(R.id.loading_text)
    }

    protected open fun getFailureLayout(): ViewGroup?{
        return findViewById(R.id.play_failure_layout)
    }

    protected open fun getFailureText(): TextView? {
        return findViewById(R.id.play_failure_text)
    }

    protected open fun getFailureIcon(): ImageView? {
        return findViewById(R.id.play_failure_icon)
    }

    /**
     * Icon shown while the view is idle or reset; subclasses can override it to use another
     * drawable.
     */
    open fun getPlayIconResId(): Int {
        return playIconRes
    }

    /**
     * Set by failure codes that mark the device as missing; while true, setPlayCover shows a plain
     * color instead of a snapshot. onPlayStart clears it.
     */
    private var deviceNotExist = false
    /**
     * At most one password dialog at a time: showPasswordDialog does nothing while this is
     * non-null, and confirming or dismissing clears it.
     */
    private var passwordDialog: Dialog? = null
    private val playIconRes: Int

    /**
     * A width of 0 drops the drawable and paints a flat background; any other width builds a
     * GradientDrawable stroked with borderColor. Either way the padding equals the width so the
     * video sits inside the stroke; for example, width 4 gives 4 px of padding on every side.
     */
    open var borderWidth = 0
        set(value) {
            if (field != value) {
                field = value
                if (field == 0) {
                    borderDrawable = null
                    findViewById<ViewGroup>(R.id.play_view_layout).setBackgroundColor(context.resources.getColor(R.color.c11))
                } else {
                    borderDrawable = GradientDrawable()
                    borderDrawable?.apply {
                        setColor(context.resources.getColor(R.color.c11))
                        setStroke(field, borderColor)
                        findViewById<ViewGroup>(R.id.play_view_layout).background = this
                    }
                }
                findViewById<ViewGroup>(R.id.play_view_layout).setPadding(value,value,value,value)
            }
        }

    /**
     * Only restrokes an existing drawable, so a color set while borderWidth is 0 stays in the
     * field and is used when a width is set later.
     */
    open var borderColor = 0
        set(value) {
            if (field != value) {
                field = value
                borderDrawable?.setStroke(borderWidth, value)
                findViewById<ViewGroup>(R.id.play_view_layout).invalidate()
            }
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Inflation comes first because the lookups below need the inflated views. The ReferenceLayout
     * is added through super.addView after the inflated content, so it draws on top of it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.base_play_view, this)
        findViewById<TextView>(R.id.play_info)?.visibility = View.GONE
        getPlayIcon()?.setOnClickListener {
            playController?.setPlaying(true)
        }
        playIconRes = R.drawable.play_selector
        referenceLayout = ReferenceLayout(context)
        referenceLayout.referenceId = R.id.play_view_ref
        super.addView(referenceLayout)
        // onDown claims a gesture only when it starts inside the play view layout's hit rectangle,
        // cached in rect. onSingleTapUp reuses that cached rect, so the click listeners fire only
        // if the tap also ends inside it.
        gestureDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
            private val rect = Rect()

            override fun onDown(e: MotionEvent): Boolean {
                // When the layout is missing, the rect is emptied and no gesture is claimed.
                getPlayViewLayout()?.getHitRect(rect) ?: rect.setEmpty()
                if (rect.contains(e.x.toInt(), e.y.toInt())) {
                    return true
                }
                return false
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (rect.contains(e.x.toInt(), e.y.toInt())) {
                    clickListeners.forEach {
                        it.onClick(this@PlayView)
                    }
                    return true
                }
                return false
            }
        })
    }

    private var borderDrawable: GradientDrawable? = null

    /**
     * Added in onAttach and removed in onDetach; any value posted to attachState, true or false,
     * reopens sound on the current controller.
     */
    private val resumeObserver = Observer<Boolean> {
        playController?.openSound()
    }
    /**
     * Besides feeding resumeObserver, its value decides whether onPlayEncrypt shows the password
     * dialog, which happens only when it is true.
     */
    val attachState = MutableLiveData<Boolean>()
    /**
     * Adds up the left and top offsets of the TextureView and each ancestor up to this view,
     * giving the rect in this view's coordinates. For example, a TextureView at (0,10) inside a
     * layout at (5,20) gives left 5 and top 30. A null play view gives an empty rect at the
     * origin.
     */
    private fun getPlayViewRect(): Rect {
        val rect = Rect()
        var v: View? = playView
        while (v != null && v != this) {
            rect.top += v.top
            rect.left += v.left
            v = v.parent as View?
        }
        rect.right = rect.left + (playView?.width ?: 0)
        rect.bottom = rect.top + (playView?.height ?: 0)
        return rect
    }

    /**
     * Deselecting clears the adapter's selection only when this view's source is the selected one,
     * so another view's selection stays.
     */
    fun setSelectedItem(selected: Boolean) {
        if (selected) {
            playLayout?.adapter?.selectSource(playSource)
        } else {
            if (playLayout?.adapter?.getSelectedSource() == playSource) {
                playLayout?.adapter?.selectSource(null)
            }
        }
    }

    /**
     * Runs only when this view's bounds changed, and is posted so the rect is measured after the
     * current layout pass ends.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            post {
                referenceLayout.referenceRect = getPlayViewRect()
            }
        }
    }

    /**
     * The detector and the normal dispatch both run every time; the non-short-circuit or still
     * calls super when the detector claims the event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val result = gestureDetector.onTouchEvent(ev)
        return result or super.dispatchTouchEvent(ev)
    }

    private val gestureDetector: GestureDetectorCompat
    var referenceLayout: ReferenceLayout
        protected set

    /**
     * Ignored while the controller is STOPped or in ENCRYPT, so late progress cannot cover the
     * play icon or the lock. The value is stored in the text's tag so the delayed check can tell
     * whether newer progress arrived.
     */
    @UiThread
    final override fun onLoadingProgress(progress: Int) {
        LogUtil.debug(TAG, "onLoading $progress ${getDeviceCameraInfo()?.displayName}")
        if (playController?.playStatus == com.hikvision.hikconnect.playui.common.PlayStatus.STOP) {
            return
        } else if (playController?.playStatus == com.hikvision.hikconnect.playui.common.PlayStatus.ENCRYPT) {
            return
        }
        getLoadingLayout()?.visibility = View.VISIBLE
        getFailureLayout()?.visibility = View.GONE
        getPlayIcon()?.visibility = View.GONE
        getLoadingText()?.text = "$progress%"
        getLoadingText()?.tag = progress
        // if no newer progress arrived meanwhile, nudge the shown value forward a little
        postDelayed({
            // Example: progress 40, unchanged after 300 ms, may show anything from 40 to 64%,
            // capped at 100. The tag keeps the real 40, so a later check compares against the true
            // value.
            val lastProgress = getLoadingText()?.tag as Int
            if (lastProgress == progress) {
                val bias = SecureRandom().nextInt(25)
                getLoadingText()?.text = "${minOf(progress + bias, 100)}%"
                getLoadingText()?.apply {
                    tag = progress
                }
            }
        }, 300)
    }

    /**
     * Starts the overlay at 0% and clears the device-missing flag so later snapshots can show
     * again.
     */
    @UiThread
    final override fun onPlayStart() {
        LogUtil.debug(TAG, "onPlayStart ${getDeviceCameraInfo()?.displayName}")
        findViewById<TextView>(R.id.play_info)?.text = ""
        onLoadingProgress(0)
        deviceNotExist = false
    }

    /**
     * Hides every overlay to reveal the video, shows the device serial, and closes any open
     * password dialog.
     */
    @UiThread
    final override fun onPlaySuccess() {
        LogUtil.debug(TAG, "onPlaySuccess ${getDeviceCameraInfo()?.displayName}")
        getLoadingLayout()?.visibility = View.GONE
        getCoverView()?.visibility = View.GONE
        getFailureLayout()?.visibility = View.GONE
        getPlayIcon()?.visibility = View.GONE
        findViewById<TextView>(R.id.play_info)?.text = playController?.deviceSerial
        passwordDialog?.dismiss()
    }

    /**
     * Resume and pause reuse the start and stop handling.
     */
    final override fun onPlayResume() {
        onPlayStart()
    }

    final override fun onPlayPause() {
        onPlayStop()
    }

    @UiThread
    final override fun onPlayInfoChanged(status: Int) {
        findViewById<TextView>(R.id.play_info)?.text = playController?.deviceSerial
    }

    /**
     * On PAUSE the cover is left as it was. The play icon is not restored for ENCRYPT, where
     * onPlayEncrypt has set the lock icon, or for FAILURE, where showFailure has hidden it.
     */
    @UiThread
    override fun onPlayStop() {
        LogUtil.debug(TAG, "onPlayStop ${getDeviceCameraInfo()?.displayName}")
        findViewById<TextView>(R.id.play_info)?.text = ""
        getLoadingLayout()?.visibility = View.GONE
        if (playController?.playStatus != com.hikvision.hikconnect.playui.common.PlayStatus.PAUSE) {
            getCoverView()?.visibility = View.VISIBLE
        }
        if (playController?.playStatus != com.hikvision.hikconnect.playui.common.PlayStatus.ENCRYPT &&
            playController?.playStatus != com.hikvision.hikconnect.playui.common.PlayStatus.FAILURE) {
            getPlayIcon()?.setImageResource(getPlayIconResId())
            getPlayIcon()?.visibility = View.VISIBLE
        }
    }

    /**
     * Puts every overlay back in its idle look whatever the controller status is, then clears the
     * controller's play URL.
     */
    @UiThread
    fun onPlayReset() {
        LogUtil.debug(TAG, "onPlayReset ${getDeviceCameraInfo()?.displayName}")
        findViewById<TextView>(R.id.play_info)?.text = ""
        getLoadingLayout()?.visibility = View.GONE
        getCoverView()?.setImageResource(R.color.c11)
        getCoverView()?.visibility = View.VISIBLE
        getFailureLayout()?.visibility = View.GONE
        getPlayIcon()?.setImageResource(getPlayIconResId())
        getPlayIcon()?.visibility = View.VISIBLE
        playController?.setPlayUrl(null)
    }

    /**
     * Has an effect only when the play view layout is a RatioFrameLayout.
     */
    fun setInnerRatio(ratio: Float) {
        (getPlayViewLayout() as? RatioFrameLayout)?.setRatio(ratio)
    }

    /**
     * Applies the current orientation now, since onConfigurationChanged only reports later
     * changes.
     */
    open fun onAttach() {
        attached = true
        onOrientationChanged(context.resources.configuration.orientation)
        attachState.observeForever(resumeObserver)
    }

    /**
     * Stops the controller before resetting the overlays, and removes the observer added in
     * onAttach so the LiveData no longer refers to this view.
     */
    open fun onDetach() {
        attached = false
        playController?.setStopped(true)
        onPlayReset()
        attachState.removeObserver(resumeObserver)
    }

    /**
     * Stops playback first, then maps the code to a message and decides whether tapping the
     * failure layout retries. Two groups of codes hand off to the activity utility service, one
     * exiting the current activity and one relaunching the app, and both show an empty message.
     * Unlisted codes go through Utils.getErrorTip, with 0 using the generic failed text.
     */
    @UiThread
    override fun onPlayFailure(err: Int) {
        LogUtil.debug(TAG, "onPlayFailure ${getDeviceCameraInfo()?.displayName} err=$err")
        playController?.stopPlay()
        val failureText: String
        var failureClickable = true

        when (err) {
            99997, 380146 -> {
                failureText = ""
                val activityUtilsService: ActivityUtilsService = ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                // Casts the context to Activity, so this branch needs the view to have been
                // created with an activity context.
                activityUtilsService.exitActivity(context as Activity)
            }
            // Updates the device record with these status values and saves it, then disables retry
            // and sets deviceNotExist so later covers use the plain color.
            102003, 245404, 380121, 400003 -> {
                if (getDeviceCameraInfo()?.deviceInfo is DeviceInfoEx) {
                    getDeviceCameraInfo()?.deviceInfoEx?.apply {
                        setStreamType(2)
                        extInfo?.deviceInfo?.setStatus(2)
                        extInfo?.deviceInfo?.save()
                    }
                }
                failureText = context.getString(com.hikvision.hikconnect.playui.R.string.realplay_fail_device_not_exist)
                failureClickable = false
                deviceNotExist = true
            }
            102004 -> failureText = context.getString(com.hikvision.hikconnect.playui.R.string.realplay_fail_connect_device)
            106002, 380128 -> {
                failureText = ""
                val activityUtilsService: ActivityUtilsService = ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                activityUtilsService.launchApp(context)
            }
            240001, 245454, 260001, 400012 -> failureText = context.getString(com.hikvision.hikconnect.playui.R.string.realplay_play_fail_becauseof_network)
            245405 -> failureText = context.getString(com.hikvision.hikconnect.playui.R.string.pyro_loading_fail)
            245409, 330409 -> failureText = context.getString(com.hikvision.hikconnect.playui.R.string.realplay_set_fail_status)
            245410, 245416, 330005, 330426, 380045 -> failureText = context.getString(com.hikvision.hikconnect.playui.R.string.remoteplayback_over_link)
            // Special cameras get the sharing-specific permission text.
            245411 -> {
                failureText = if (getDeviceCameraInfo()?.isSpecialCamera == true) {
                    context.getString(com.hikvision.hikconnect.playui.R.string.realplay_share_no_permission)
                } else {
                    context.getString(com.hikvision.hikconnect.playui.R.string.realplay_no_permission)
                }
            }
            245545 -> {
                failureText = context.getString(com.hikvision.hikconnect.playui.R.string.realplay_share_time_over)
            }
            400042 -> {
                failureText = context.getString(com.hikvision.hikconnect.playui.R.string.realplay_fail_device_not_exist)
                failureClickable = false
                deviceNotExist = true
            }
            // Both branches disable retry; message sources get the alarm variant of the no-record
            // text.
            400043 -> {
                if (playSource is com.hikvision.hikconnect.playui.common.source.MessagePlaySource) {
                    failureText = context.getString(com.hikvision.hikconnect.playui.R.string.remoteplayback_norecordfile_alarm)
                    failureClickable = false
                } else {
                    failureText = context.getString(com.hikvision.hikconnect.playui.R.string.remoteplayback_norecordfile)
                    failureClickable = false
                }
            }
            else -> failureText = Utils.getErrorTip(context, if (err == 0) com.hikvision.hikconnect.playui.R.string.play_failed else com.hikvision.hikconnect.playui.R.string.realplay_play_fail, err)
        }
        showFailure(failureText, failureClickable)
    }

    /**
     * A clickable failure gets the retry icon and a listener that restarts playback; a
     * non-clickable one gets resource 0 for its icon and no listener. The play icon is hidden so
     * the failure layout shows alone.
     */
    protected fun showFailure(text: CharSequence, clickable: Boolean) {
        getFailureText()?.text = text
        getFailureIcon()?.setImageResource(if (clickable) R.drawable.play_failed_selector else 0)
        if (clickable) {
            getFailureLayout()?.setOnClickListener {
                playController?.setPlaying(true)
            }
        } else {
            getFailureLayout()?.setOnClickListener(null)
        }
        getFailureLayout()?.isClickable = clickable
        getPlayIcon()?.visibility = View.GONE
        getFailureLayout()?.visibility = View.VISIBLE
    }

    /**
     * Stops playback and turns the play icon into a lock; the icon's click listener still calls
     * setPlaying(true). The dialog opens only when attachState is true and the code was wrong.
     * Special cameras get an error title and message, others a plain prompt.
     */
    @UiThread
    final override fun onPlayEncrypt(validateCodeError: Boolean) {
        LogUtil.debug(TAG, "onPasswordError ${getDeviceCameraInfo()?.displayName}")
        playController?.stopPlay()
        getPlayIcon()?.setImageResource(R.drawable.lock_big)
        getPlayIcon()?.visibility = View.VISIBLE
        if (attachState.value == true) {
            if (validateCodeError) {
                if (getDeviceCameraInfo()?.isSpecialCamera == true) {
                    showPasswordDialog(
                        com.hikvision.hikconnect.playui.R.string.realplay_encrypt_password_error_title,
                        com.hikvision.hikconnect.playui.R.string.realplay_password_error_message4, 0)
                } else {
                    showPasswordDialog(
                        com.hikvision.hikconnect.playui.R.string.enter_the_live_password, 0, 0)
                }
            }
        }
    }

    /**
     * Resource ids of 0 or less mean no text: the title is left out and the matching message view
     * is hidden. The call does nothing while a dialog already exists. Confirming passes the typed
     * password to setPlayUrl, then seeks to the source's time for a playback source on a
     * PlaybackController, or restarts playing otherwise.
     */
    open fun showPasswordDialog(title: Int, text1: Int, text2: Int) {
        val titleText: CharSequence = if (title > 0) context.getText(title) else ""
        val notice1: CharSequence = if (text1 > 0) context.getText(text1) else ""
        val notice2: CharSequence = if (text2 > 0) context.getText(text2) else ""
        if (passwordDialog == null) {
            val contentView = LayoutInflater.from(context).inflate(R.layout.password_error_layout, null)
            val newPswEditText = contentView.findViewById<EditText>(R.id.new_password)
            // Limits the input by byte length rather than by characters.
            newPswEditText.filters = arrayOf<InputFilter>(BytesLengthFilter())

            val textMessage1 = contentView.findViewById<TextView>(R.id.message1)
            val textMessage2 = contentView.findViewById<TextView>(R.id.message2)
            val tvForgetpwd = contentView.findViewById<TextView>(R.id.forget_pwd)

            // When camera info exists, its deviceInfo must be a DeviceInfoEx, or the cast throws.
            val supportAuth: Boolean = if (getDeviceCameraInfo() != null) {
                !getDeviceCameraInfo()!!.isLocal && (getDeviceCameraInfo()!!.deviceInfo as DeviceInfoEx).deviceSupport.supportRemoteAuthRandcode == 1
            } else false
            if (supportAuth) {
                tvForgetpwd.visibility = View.GONE
            } else {
                tvForgetpwd.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(notice1)) {
                textMessage1.text = notice1
            } else {
                textMessage1.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(notice2)) {
                textMessage2.text = notice2
            } else {
                textMessage2.visibility = View.GONE
            }
            // Not cancelable, so the dialog closes only through its buttons or a dismiss call such
            // as the one in onPlaySuccess.
            val builder = AlertDialog.Builder(context)
                .setCancelable(false)
            if (!TextUtils.isEmpty(titleText)) {
                builder.setTitle(titleText)
            }
            passwordDialog = builder.setView(contentView)
                .setPositiveButton(R.string.hc_public_cancel, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                    }
                })
                .setNegativeButton(R.string.hc_public_confirm, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        playController?.setPlayUrl(newPswEditText.text.toString())
                        val source = playSource
                        if (source is com.hikvision.hikconnect.playui.common.source.PlaybackSource && playController is PlaybackController) {
                            (playController as PlaybackController).setPlaybackTime(source.getPlayTime())
                        } else {
                            playController!!.setPlaying(true)
                        }
                        // Cleared here as well as in the dismiss listener so the next call can
                        // build a new dialog.
                        passwordDialog = null
                    }
                }).create()

            // Leaves the soft keyboard in its current state when the dialog opens.
            passwordDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED)
            passwordDialog!!.setOnDismissListener {
                passwordDialog = null
            }
            showDialog(passwordDialog!!)
        }
    }

    /**
     * Passes the new orientation to onOrientationChanged, which subclasses override; the base does
     * nothing.
     */
    @UiThread
    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onOrientationChanged(newConfig.orientation)
    }

    protected open fun onOrientationChanged(orientation: Int) {}

    /**
     * Tap listeners called by the gesture detector; because setOnClickListener throws, these are
     * the only click route on this view.
     */
    private val clickListeners: ArrayList<OnClickListener> = ArrayList()

    override fun setOnClickListener(l: OnClickListener?) {
        throw IllegalAccessException("please use addOnClickListener")
    }

    fun addOnClickListener(l: OnClickListener) {
        clickListeners.add(l)
    }

    fun removeOnClickListener(l: OnClickListener) {
        clickListeners.remove(l)
    }

    private var longClickListener: OnLongClickListener? = null

    /**
     * Also stored here so onLongClick can forward to it with this view as the source.
     */
    override fun setOnLongClickListener(l: OnLongClickListener?) {
        super.setOnLongClickListener(l)
        this.longClickListener = l
    }

    /**
     * Scans from the top child down and inserts after the first child found whose layerLevel is
     * not greater, so children stay in ascending layerLevel and equal levels keep the order they
     * were added. For example, levels [1,3] plus a 2 give [1,2,3]. If no such child exists, the
     * component goes to index 0. Every child of referenceLayout is cast to ComponentPlayView.
     */
    fun addComponent(component: ComponentPlayView) {
        var added = false
        for (i in referenceLayout.childCount - 1 downTo 0) {
            val v = referenceLayout.getChildAt(i) as ComponentPlayView
            if (v.layerLevel <= component.layerLevel) {
                referenceLayout.addView(component, i + 1)
                added = true
                break
            }
        }
        if (!added) {
            referenceLayout.addView(component, 0)
        }
    }

    fun removeComponent(component: ComponentPlayView) {
        referenceLayout.removeView(component)
    }

    /**
     * Returns false when no long-click listener is set.
     */
    override fun onLongClick(v: View?): Boolean {
        return longClickListener?.onLongClick(this) ?: false
    }

    /**
     * Ignored while detached. A null bitmap or a missing device shows the plain color, and the
     * cover is made visible unless the controller is PLAYING, so a snapshot never hides live
     * video.
     */
    open fun setPlayCover(bmp: Bitmap?) {
        if (!attached) {
            return
        }
        if (bmp == null || deviceNotExist) {
            findViewById<ImageView>(R.id.cover).setImageResource(R.color.c11)
        } else {
            findViewById<ImageView>(R.id.cover).setImageBitmap(bmp)
        }
        if (playController?.playStatus != com.hikvision.hikconnect.playui.common.PlayStatus.PLAYING) {
            findViewById<ImageView>(R.id.cover).visibility = View.VISIBLE
        }
    }

    companion object {
        private val TAG = PlayView::class.simpleName
    }
}
