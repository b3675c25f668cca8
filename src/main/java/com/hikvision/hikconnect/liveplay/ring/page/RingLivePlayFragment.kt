/*
 * Drives the incoming-call screen for an intercom ring: it shows a single live-play window for the
 * calling device, plays a looping ringtone and/or vibration depending on the ringer mode, and lays
 * out the portrait controls around the player. Arguments packed by newInstance are read back in
 * onViewCreated to find the device and build one camera entry for setCameras. The window ratio,
 * the activity's requested orientation and measured view heights feed adjustPortraitLayout, which
 * reruns after ratio, mode and configuration changes. EventBus events end the call or pause
 * playback when the device is disabled; lastDeviceSerial carries that disabled state into
 * onResume.
 */
package com.hikvision.hikconnect.liveplay.ring.page

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.core.LivePlayDeviceCameraInfo
import com.hikvision.hikconnect.liveplay.base.page.LivePlayFragment
import com.hikvision.hikconnect.liveplay.base.page.WindowMode
import com.hikvision.hikconnect.liveplay.base.page.WindowModeLayoutManager
import com.hikvision.hikconnect.sdk.camera.CameraInfoEx
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx
import com.hikvision.hikconnect.sdk.device.ICameraInfo
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.eventbus.TenantDeviceEvent
import com.hikvision.hikconnect.sdk.eventbus.VideoIntercomEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.doorbell.CallerInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.elvoro.iVMS.ui.component.CustomDialog
import com.ys.devicemgr.DeviceManager
import java.io.IOException
import kotlinx.android.synthetic.main.ring_live_play_fragment.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RingLivePlayFragment : LivePlayFragment() {

    companion object {

        /**
         * Unused in the shown code; only the calling and talking values are compared against
         * callState.
         */
        private const val STATE_IDLE = 1

        private var STATE_CALLING = 2
        private var STATE_TALKING = 3

        /**
         * Read-only accessors so other classes can compare against callState without touching the
         * private values.
         */
        val callingState: Int
            get() = STATE_CALLING
        val talkingState: Int
            get() = STATE_TALKING

        /**
         * The bundle keys here must match the ones onViewCreated reads, or the fragment falls back
         * to its defaults.
         */
        fun newInstance(deviceId: String?, channelNo: Int, deviceNo: Int , info: CallerInfo?): RingLivePlayFragment {
            val args = Bundle();
            args.putString("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId);
            args.putInt("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", channelNo);
            args.putSerializable("com.hikvision.hikconnect.EXTRA_CALLER_INFO", info);
            args.putInt("com.hikvision.hikconnect.EXTRA_CALLING_DEVICE_NO", deviceNo);
            val fragment = RingLivePlayFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Overwritten in onViewCreated, where a missing argument yields Int.MIN_VALUE rather than this
     * 1.
     */
    var callingDeviceNo: Int = 1
    var callerInfo: CallerInfo? = null
    /**
     * Starts in the calling state; the VideoIntercomEvent handler uses it to pick the call-ended
     * or talk-ended message.
     */
    var callState: Int = STATE_CALLING
    /**
     * When true, an event with error code 3 no longer closes the screen.
     */
    var talking = false
    private var deviceSerial: String? = null

    private var deviceInfo: DeviceInfoEx? = null
    private var channelNo = 1
    private var ratio = WindowMode.ONE.ratio
    /**
     * Set in onPause and cleared in onResume; the delayed callback in onResume checks it so
     * playback is not started after the fragment has already paused again.
     */
    private var paused = false
    private var ringtonePlayer: MediaPlayer? = null
    private var vibrator: Vibrator? = null
    /**
     * Empty means no disabled device has been recorded; otherwise it holds the serial that
     * TenantDeviceEvent reported as disabled.
     */
    private var lastDeviceSerial = ""

    /**
     * The ratio must be stored before adjustPortraitLayout runs, because initPortraitOperateView
     * derives the player height from it.
     */
    fun setWindowRatio(windowRatio: Float) {
        this.ratio = windowRatio
        (livePlayLayout.layoutManager as WindowModeLayoutManager).customRatio = windowRatio
        adjustPortraitLayout()

        (componentManager as RingComponentManager).notifyRadioChanged()
    }

    /**
     * Exact float comparison with 0.75 (height over width, i.e. 4:3); a ratio such as 0.5625
     * returns true and removes the portrait top offset.
     */
    fun isNonStandardRatio(): Boolean{
        return ratio != 0.75f;
    }

    override var windowMode: WindowMode
    get() = super.windowMode
    set(windowMode) {
        // After the base class switches mode, the layout is re-requested and the portrait controls
        // are resized to the new player height.
        super.windowMode = windowMode
        livePlayLayout.requestLayout()
        adjustPortraitLayout()
    }

    /**
     * Counts only when the activity is locked to portrait; the current physical orientation is not
     * consulted here.
     */
    private fun getPortraitTopOffset(): Int {
        // in portrait with a 4:3 picture, leave 50dp above the player
        val offset = if (activity != null &&
                activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && !isNonStandardRatio()) {
            Utils.dpToPx(activity, 50f)
        } else {
            0
        }
        return offset
    }

    override fun getGravity(): Int = super.getGravity()

    /**
     * A top-anchored player is padded down by the portrait offset and its children cannot be
     * dragged; any other gravity removes the padding and allows dragging.
     */
    override fun setGravity(gravity: Int) {
        super.setGravity(gravity)
        if (gravity != Gravity.TOP) {
            livePlayLayout.setPadding(0, 0, 0, 0)
            livePlayLayout.canDragChild = true
        } else {
            livePlayLayout.setPadding(0, getPortraitTopOffset(), 0, 0)
            livePlayLayout.canDragChild = false
        }
    }

    override fun onResume() {
        // Cleared before super.onResume so the delayed playback callback posted below sees the
        // fragment as active.
        paused = false;
        super.onResume()

        // lastDeviceSerial is set when the device on screen was disabled. Coming back to that
        // same device keeps the players paused instead of
        // restarting playback.
        if(lastDeviceSerial.isNotEmpty() && lastDeviceSerial == deviceSerial) {
            pausePlayers()
            if(CommonVariables.ringLiveplayIntoBackground.value!!) {
                showDisabledDialog()
            } else {
                lastDeviceSerial = this.deviceSerial!!
            }
            // Returning skips the delayed playback start below, so a disabled device stays paused.
            return
        }

        if(this.deviceInfo != null)
            // Playback starts 150 ms later and only if no onPause arrived in between; without a
            // loaded device nothing is started.
            handler.postDelayed({ if (!paused) setPlaybackActive(true) }, 150L)
    }

    override fun onPause() {
        paused = true;
        super.onPause()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup): View? {
        return inflater.inflate(R.layout.ring_live_play_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        val intent = arguments
        deviceSerial = intent?.getString("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
        callerInfo = intent?.getSerializable("com.hikvision.hikconnect.EXTRA_CALLER_INFO") as CallerInfo?

        intent?.let {
            channelNo = it.getInt("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1)
            callingDeviceNo = it.getInt("com.hikvision.hikconnect.EXTRA_CALLING_DEVICE_NO", Int.MIN_VALUE)
        };
        // Requires the device ID argument, since deviceSerial is dereferenced with !!; the device
        // comes from the manager's local copy.
        deviceInfo = (DeviceManager.getDevice(deviceSerial!!).local() as DeviceInfoExt?)?.deviceInfoEx;

        LogUtil.info("RingLivePlayFragment", "deviceSerial : " + deviceSerial )

        // Finishing the activity does not stop this method; setup continues and setCameras
        // receives an empty list.
        if (deviceInfo == null) {
            showToast(R.string.load_fail)
            activity?.finish()
        }

        componentManager = RingComponentManager(this)
        initViews(WindowModeLayoutManager(context!!), RingLivePlayAdapter(context!!))
        var livePlayCameraInfo : LivePlayDeviceCameraInfo? = null
        val deviceCameraList = ArrayList<LivePlayDeviceCameraInfo>()
        if (deviceInfo != null) {
            // Looks up the camera by serial and channel first, then falls back to the camera
            // attached to the device record.
            var cameraInfo : CameraInfoEx? = (DeviceManager.getCamera(deviceSerial!!, channelNo).local() as CameraInfoExt?)?.cameraInfoEx
            if(cameraInfo == null) {
                cameraInfo = (DeviceManager.getDevice(deviceSerial!!).local() as DeviceInfoExt).getCameraInfoExt<CameraInfoExt>()
                        ?.cameraInfoEx
            }
            // The fields set below go on this new object, so the camera found above is left as it
            // was.
            val frontSideCamera = CameraInfoEx()
            if(cameraInfo != null) {
                frontSideCamera.copyFrom(cameraInfo)
                frontSideCamera.loadFromExt(cameraInfo.cameraInfoExt)
            }

            frontSideCamera.deviceSerial = deviceInfo!!.deviceSerial
            frontSideCamera.type = if (deviceInfo!!.isUpgradable) 1 else 2

            // Caller device types 10, 11 and 13 keep the requested channel number; every other
            // type, including a null callerInfo, gets 65535.
            if(callerInfo?.devType == 10 ||
                    callerInfo?.devType == 11 ||
                    callerInfo?.devType == 13) {
                frontSideCamera.channelNo = channelNo
            } else {
                frontSideCamera.channelNo = 65535
            }

            livePlayCameraInfo = LivePlayDeviceCameraInfo.create(
                    deviceInfo as IDeviceInfo, frontSideCamera as ICameraInfo)
        }
        if (livePlayCameraInfo != null) {
            deviceCameraList.add(livePlayCameraInfo)
        }
        setCameras(deviceCameraList)
        setGravity(Gravity.TOP)

        setComponentsFocusable(false)

        // Delayed so the calling status layout has been measured; initPortraitOperateView reads
        // its measuredHeight, which is 0 before the first layout pass.
        portrait_operate_layout.postDelayed({
            adjustPortraitLayout()
        }, 50)

        LogUtil.error("startRingtone", "startRingtone")
        // Normal mode rings and vibrates, vibrate mode only vibrates, and silent mode does
        // neither.
        if ((activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            // The null check keeps a second call from creating another player while one exists.
            if (ringtonePlayer == null) {
                ringtonePlayer = MediaPlayer ()
                try {
                    val afd = resources.openRawResourceFd(R.raw.video_intercom_ring)
                    ringtonePlayer!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    afd.close()
                    ringtonePlayer!!.setLooping(true)
                    ringtonePlayer!!.setAudioStreamType(AudioManager.STREAM_RING)
                    ringtonePlayer!!.setOnPreparedListener ( object : MediaPlayer.OnPreparedListener{
                        override fun onPrepared(player: MediaPlayer) {
                            player.start()
                        }
                    })
                    // Playback begins from the prepared listener, once asynchronous preparation
                    // finishes; on an IOException the player is kept but never started.
                    ringtonePlayer!!.prepareAsync()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            startVibration()
        }else if((activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            startVibration()
        }
    }

    fun adjustPortraitLayout() {
        val configuration = context?.resources?.configuration
        // Uses the current configuration orientation, so nothing is resized while in landscape.
        if (configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            initPortraitOperateView()
        }
    }

    /**
     * Splits the height left under the player between the operation area and the calling status.
     * Example: a 1080x2340 screen at ratio 0.75 gives a player of 810; with a 150 px top offset,
     * remainHeight is 1380. With a measured status height of 300, that is at least 600, so the
     * last branch applies: operation height 1380 and status top margin (1380 - 600) / 4 = 195.
     */
    private fun initPortraitOperateView() {
        val height = getStatusBarHeight()
        val mBottomMinHeight = calling_status_layout.measuredHeight
        val mCallingTopMargin = Utils.dpToPx(context!!, 50f)
        val mOperateLayout = portrait_operate_layout
        val operateLayoutParams = mOperateLayout.layoutParams as ViewGroup.MarginLayoutParams
        val mCallingStatusLayout = calling_status_layout
        val callingLayoutParams = mCallingStatusLayout.layoutParams as ViewGroup.MarginLayoutParams
        val mPlayOperateLayout = play_operate_layout
        val playOperateLayoutParam = mPlayOperateLayout.layoutParams as ViewGroup.MarginLayoutParams

        val screenHeight = context!!.resources.displayMetrics.heightPixels
        val screenWidth = context!!.resources.displayMetrics.widthPixels
        val playerHeight = screenWidth * ratio
        val remainHeight = screenHeight - playerHeight - getPortraitTopOffset()

        // Margins and heights are reset first so values from an earlier branch do not carry over
        // into this pass.
        operateLayoutParams.bottomMargin = 0
        callingLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
        callingLayoutParams.topMargin = Utils.dpToPx(context!!, 0f)
        playOperateLayoutParam.bottomMargin = Utils.dpToPx(context!!, 0f)

        // The player is taller than the screen allows, so the operation height is computed as if
        // the picture were 4:3, minus the 50dp top margin and the status bar.
        if (remainHeight < 0) {
            operateLayoutParams.height = (screenHeight - screenWidth * 0.75 - mCallingTopMargin - height).toInt()
            callingLayoutParams.topMargin = Utils.dpToPx(context!!, 40f)
        } else if (remainHeight > 0 && remainHeight < mBottomMinHeight) {
            operateLayoutParams.bottomMargin = remainHeight.toInt()
            operateLayoutParams.height = mBottomMinHeight.times(2) + Utils.dpToPx(context!!, 80f)
            callingLayoutParams.topMargin = Utils.dpToPx(context!!, 10f)
        } else if (remainHeight >= mBottomMinHeight && remainHeight < mBottomMinHeight.times(2)) {
            operateLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            playOperateLayoutParam.bottomMargin = Utils.dpToPx(context!!, 10f)
            callingLayoutParams.height = remainHeight.toInt()
        } else {
            operateLayoutParams.height = remainHeight.toInt()

            // a quarter of the spare height goes above the calling status
            callingLayoutParams.topMargin = ((remainHeight - mBottomMinHeight * 2) / 4).toInt()
        }
        mOperateLayout.requestLayout()

        LogUtil.printDebug("RingLivePlayFragment", "initPortraitOperateView screenHeight " +
                "$screenHeight screenWidth $screenWidth remainHeight " +
                "$remainHeight bottomBarMinHeight $mBottomMinHeight windowMode ${super.windowMode.name}")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig);
        // Delayed so the new orientation's display metrics and measured sizes are in place before
        // the layout is recomputed.
        handler.postDelayed({
            adjustPortraitLayout()
        }, 50)
    }

    /**
     * The new view takes the old view's layout params and child index so it appears in the same
     * place; if no view has that id, nothing changes.
     */
    fun replaceViewWithId(view: View, id: Int) {
        val existingView: View? = this@RingLivePlayFragment.view?.findViewById(id)
        if (existingView != null) {
            view.setLayoutParams(existingView.getLayoutParams())
            val parent: ViewGroup = existingView.getParent() as ViewGroup
            val index: Int = parent.indexOfChild(existingView)
            parent.removeView(existingView)
            parent.addView(view, index)
        }
    }

    /**
     * Reads the platform status_bar_height dimension; a missing resource or a null context gives
     * 0.
     */
    private fun getStatusBarHeight(): Int {
        var height: Int? = 0
        var resourceId: Int? = context?.resources?.getIdentifier("status_bar_height", "dimen",
                "android")
        if (resourceId != null) {
            if (resourceId > 0) {
                height = context?.resources?.getDimensionPixelSize(resourceId)
            }
        }
        return height ?: 0
    }

    /**
     * The player is released and set to null so repeated calls do nothing; the vibrator is
     * cancelled but kept.
     */
    fun releaseRingtone() {
        if (ringtonePlayer != null) {
            if (ringtonePlayer!!.isPlaying) {
                ringtonePlayer!!.stop()
            }
            ringtonePlayer!!.release()
            ringtonePlayer = null
        }
        if(vibrator != null) {
            vibrator!!.cancel()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: VideoIntercomEvent) {
        LogUtil.printDebug("RingLivePlayFragment", "EventBus VideoIntercomEvent")
        // Code 2 ends the screen in every call state, but a toast appears only when calling or
        // talking.
        if (event.errorCode == 2) {
            if (callState == STATE_CALLING) {
                val text = getString(R.string.video_intercom_call_ended)
                showToast((text)!!)
            } else if (callState == STATE_TALKING) {
                val text = getString(R.string.video_intercom_talk_ended)
                showToast((text)!!)
            }
            activity?.finish()
        } else if (event.errorCode == 3 && !talking)
        {
            val text = getString(R.string.video_intercom_talk_ended)
            showToast((text)!!)
            activity?.finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TenantDeviceEvent) {
        // Only a disable event that lists the serial shown on screen matters; enable events and
        // other devices are ignored.
        if (!event.isEnable && event.deviceSerials.contains(deviceSerial )) {
            LogUtil.debug("RingLivePlayActivity", "正在预览的通道序列号：$deviceSerial")
            pausePlayers()
            // The serial is recorded, so onResume keeps the players paused; in the background the
            // dialog is shown at once as well.
            if(CommonVariables.ringLiveplayIntoBackground.value!!) {
                lastDeviceSerial = deviceSerial!!
                showDisabledDialog()
            } else {
                lastDeviceSerial = deviceSerial!!
            }
        }
    }

    private fun showDisabledDialog() {
        // The positive button keeps the dialog open by default, so the handler closes the activity
        // and then dismisses the dialog itself.
        CustomDialog.Builder(context)
                .setTitle(R.string.disable_capabilitie_info)
                .setMessage(R.string.tmt_device_disable)
                .setPositiveButtonKeepOpen(R.string.i_know,
                        { dialogInterface, i ->
                            activity!!.finish()
                            dialogInterface.dismiss()
                        })
                .create()
                .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the ringtone and vibration whenever the view is torn down, whether the call was
        // answered or ended.
        releaseRingtone()
    }

    private fun startVibration() {
        vibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        val pattern = longArrayOf(1000L, 1000L, 1000L, 1000L)
        // From Lollipop onward the vibration carries ringtone audio attributes; older versions use
        // the overload without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes = AudioAttributes.Builder().setContentType(
                    AudioAttributes.CONTENT_TYPE_SONIFICATION
            ).setUsage(
                    AudioAttributes.USAGE_NOTIFICATION_RINGTONE
            ).build()
            vibrator!!.vibrate(pattern, 0, audioAttributes)
        } else {
            vibrator!!.vibrate(pattern, 0)
        }
    }

}
