/*
 * Hosts the incoming-call screen: it wakes the device and shows over the lock screen. It reads the
 * call parameters from the launching intent and places a RingLivePlayFragment built from them in
 * the root layout. When launched with a NOTIFICATION_EXT extra and a caller devType other than 11,
 * it also asks the server for the current call state and closes itself if the call is already idle
 * or answered. The shared ringLiveplayIntoBackground flag is true only between onPause and the
 * next onResume or onDestroy, and destruction posts a CallingReceiveEvent for the call id.
 */
package com.hikvision.hikconnect.liveplay.ring.page

import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.page.LivePlayActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.data.device.VideoIntercomRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.eventbus.CallingReceiveEvent
import com.hikvision.hikconnect.sdk.log.AppPushRecShowEvent
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.doorbell.CallerInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.devicemgr.DeviceManager
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import com.ys.yslog.YsLog
import org.greenrobot.eventbus.EventBus

@Route(path = "/liveplay/ring")
class RingLivePlayActivity : LivePlayActivity() {

    private var callerInfo: CallerInfo? = null
    private var deviceId: String? = null
    private var channelNo: Int = 1
    private var callingDeviceNo: Int = 1
    private var notificationId: String? = null
    private var ringFragment: RingLivePlayFragment? = null


    /**
     * Returns true only below Android 10 (API 29).
     */
    override fun allowFingerprintLogin(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
    }

    /**
     * Volume keys silence the ringtone in every ring fragment but still reach super, so the volume
     * still changes; back is consumed, so it cannot leave the call screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                supportFragmentManager.fragments.forEach {
                    if (it is RingLivePlayFragment) {
                        it.releaseRingtone()
                    }
                }
            }
            KeyEvent.KEYCODE_BACK -> return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These flags are added before super.onCreate and setContentView, so the window turns the
        // screen on, keeps it on, and shows over or dismisses the keyguard for an incoming call.
        val dismissLock = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        window.addFlags(dismissLock)
        // Portrait is requested before the activity is created.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ring_live_play_activity)
        callerInfo = intent.getSerializableExtra("com.hikvision.hikconnect.EXTRA_CALLER_INFO") as CallerInfo?
        deviceId = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        channelNo = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", 1)
        // Falls back to Int.MIN_VALUE when the extra is missing, not to the field's initial 1.
        callingDeviceNo = intent.getIntExtra(
            "com.hikvision.hikconnect.EXTRA_CALLING_DEVICE_NO", Int.MIN_VALUE
        )
        notificationId = intent.getStringExtra("NOTIFICATION_ID")
        YsLog.log(AppPushRecShowEvent(notificationId))
        // The state check runs only for launches carrying NOTIFICATION_EXT; the fragment below is
        // created either way, without waiting for the result.
        if (intent.hasExtra("NOTIFICATION_EXT")) {
            if (callerInfo?.devType != 11) {
                showWaitingDialog()
                // Channel 0 is resolved to the first camera channel of the locally cached device,
                // or to 1 if it has none; any other value is used as is.
                val realChannel = if (0 == channelNo) {
                    // TODO 此处无意义，兼容代码，后续需要实现 跳转时 channel0 处理
                    val localDeviceInfoExt = DeviceManager.getDevice(deviceId).local() as DeviceInfoExt?
                    val list = localDeviceInfoExt?.getCameraInfoExts<com.ys.devicemgr.model.camera.CameraInfoExt>()
                    if (!list.isNullOrEmpty()) list[0].channelNo else 1
                } else {
                    channelNo
                }
                VideoIntercomRepository.getCallerInfo(deviceId, realChannel)
                    .asyncGet(object : AsyncListener<CallerInfo, YSNetSDKException>() {
                        // A failed query is handled like an ended call: leave full screen, show
                        // the ended toast and close.
                        override fun onError(e: YSNetSDKException) {
                            super.onError(e)
                            dismissWaitingDialog()
                            showToast(R.string.video_intercom_talk_ended)
                            ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                                .setFullScreen(this@RingLivePlayActivity, false)
                            finish()
                        }

                        override fun onResult(data: CallerInfo?, from: From?) {
                            dismissWaitingDialog()
                            // Idle means the call has ended and onCall that it was answered
                            // already; both leave full screen and finish. Any other status, or
                            // null data, only removes the waiting dialog and keeps the screen
                            // open.
                            if ("idle" == data?.status) {
                                showToast(R.string.video_intercom_talk_ended)
                                ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                                    .setFullScreen(this@RingLivePlayActivity, false)
                                finish()
                            } else if ("onCall" == data?.status) {
                                showToast(R.string.video_intercom_call_accepted_already)
                                ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                                    .setFullScreen(this@RingLivePlayActivity, false)
                                finish()
                            }
                        }
                    })
            }
        }
        findViewById<FrameLayout>(R.id.root_layout).apply {
            visibility = View.VISIBLE
        }
        // Passes the intent values read above; replace drops any fragment already in root_layout.
        ringFragment = RingLivePlayFragment.newInstance(deviceId, channelNo, callingDeviceNo, callerInfo)
        supportFragmentManager.beginTransaction()
            .replace(R.id.root_layout, ringFragment!!)
            .commit()
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).also {
            // Clears the notification that launched the call, using request code 0 when the extra
            // is absent.
            it.cancel(intent.getIntExtra("NOTIFICATION_REQ_CODE", 0))
        }
    }


    override fun onResume() {
        // Cleared before super.onResume, so the flag already reads false while the base resume
        // runs.
        CommonVariables.ringLiveplayIntoBackground.set(false)
        super.onResume()
        val km = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // On Android 8 and later the keyguard is also dismissed through the system; the callbacks
        // only log the outcome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            km.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {
                override fun onDismissCancelled() {
                    super.onDismissCancelled()
                    LogUtil.info("RingLivePlayActivity", "onDismissCancelled")
                }

                override fun onDismissError() {
                    super.onDismissError()
                    LogUtil.info("RingLivePlayActivity", "onDismissError")
                }

                override fun onDismissSucceeded() {
                    super.onDismissSucceeded()
                    LogUtil.info("RingLivePlayActivity", "onDismissSucceeded")
                }
            })
        }
    }


    override fun onPause() {
        // Set while the screen is hidden; onResume and onDestroy reset it to false.
        CommonVariables.ringLiveplayIntoBackground.set(true)
        super.onPause()
    }


    override fun onDestroy() {
        CommonVariables.ringLiveplayIntoBackground.set(false)
        // Posts the call id, which is null when no CallerInfo came with the intent.
        EventBus.getDefault().post(CallingReceiveEvent(callerInfo?.callId))
        super.onDestroy()
    }

    companion object
}
