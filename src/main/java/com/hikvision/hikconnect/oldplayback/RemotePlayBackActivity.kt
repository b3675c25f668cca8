/*
 * Reads the range, device and channel from the intent, builds a RemotePlayBackManager for that
 * camera and hands it to RemotePlayBackHelper to search and play. The manager reports progress as
 * messages to the main-thread handler, which turns them into the status line. The texture view's
 * surface is attached to the manager as it comes and goes. onDestroy stops the task and detaches
 * the handler, so no late message reaches a finished screen.
 */
package com.hikvision.hikconnect.oldplayback

import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.TextureView
import android.widget.TextView
import com.hikvision.hikconnect.playback.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager
import com.ys.ezplayer.remoteplayback.RemotePlayBackHelper
import com.ys.ezplayer.remoteplayback.RemotePlayBackManager
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Plays a device's recording of a time range, as an alarm message gives it: the start time, the
 * end time (when absent, to the end of the recording found at the start) and the device, in
 * channel 1 unless the caller names another.
 */
class RemotePlayBackActivity : BaseActivity() {

    private var playBackManager: RemotePlayBackManager? = null
    private lateinit var statusText: TextView
    private var startTime: Calendar? = null
    private var stopTime: Calendar? = null

    /**
     * Bound to the main looper, so the status text is only touched on the UI thread, whatever
     * thread the messages are sent from.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // search started / recording found
                102, 211 -> statusText.setText(R.string.remoteplayback_loading)
                // playing
                104 -> statusText.text = ""
                // no recording in the range, or the search failed
                213 -> statusText.setText(R.string.remoteplayback_no_record)
                // playback failed
                212 -> statusText.text = getString(R.string.remoteplayback_fail) + ":" + msg.arg1
                // end of the range
                106 -> statusText.setText(R.string.remoteplayback_finished)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.remote_playback_activity)
        statusText = findViewById(R.id.remote_playback_status)
        val textureView = findViewById<TextureView>(R.id.remote_playback_texture_view)

        startTime = parseTime(intent.getStringExtra(EXTRA_ALARM_START_TIME))
        stopTime = parseTime(intent.getStringExtra(EXTRA_ALARM_END_TIME))
        val deviceId = intent.getStringExtra(EXTRA_DEVICE_ID)
        val channelNo = intent.getIntExtra(EXTRA_CHANNEL_NO, 1)
        val deviceInfoExt = deviceId?.let { DeviceManager.getDevice(it).local() } as DeviceInfoExt?
        val cameraInfoExt = deviceInfoExt?.getCameraInfoExt<CameraInfoExt>(channelNo)
        // A missing or unparseable start, an unknown device or a channel with no camera stops here
        // with the no-record text; no manager is built.
        if (startTime == null || deviceInfoExt == null || cameraInfoExt == null) {
            statusText.setText(R.string.remoteplayback_no_record)
            return
        }
        val manager = RemotePlayBackManager(this, 2)
        manager.setHandler(handler)
        manager.setDeviceCamera(deviceInfoExt.deviceInfoEx, cameraInfoExt.cameraInfoEx)
        // The search covers the range, or the day of the start when no end is given.
        val searchStop = stopTime ?: (startTime!!.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }
        // Example: a start of 14:05:00 with no end searches from 14:05:00 to 23:59:59 of the same
        // day.
        manager.remoteFileSearch.setCurrentDay(startTime, searchStop)
        playBackManager = manager

        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // The manager gets the surface as soon as the view creates it.
                manager.setPlaySurface(surface)
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // Returning true lets the TextureView release the SurfaceTexture after the manager
                // has dropped it.
                manager.setPlaySurface(null)
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
        // The task gets the end as given, which may be null; only the file search uses the
        // end-of-day stop.
        RemotePlayBackHelper.getInstance().startRemotePlayBackTask(manager, deviceId, startTime, stopTime)
    }

    override fun onDestroy() {
        RemotePlayBackHelper.getInstance().stopRemotePlayBackTask(playBackManager)
        playBackManager?.setHandler(null)
        // Drops messages already queued, so none updates statusText after the screen is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun parseTime(time: String?): Calendar? {
        if (time.isNullOrEmpty()) return null
        return try {
            // Locale.US keeps digit parsing independent of the device's locale; a null result from
            // parse also yields null.
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time) ?: return null
            Calendar.getInstance().apply { this.time = date }
        } catch (e: ParseException) {
            null
        }
    }

    companion object {
        const val EXTRA_ALARM_START_TIME = "com.hikvision.hikconnect.EXTRA_ALARM_START_TIME"
        const val EXTRA_ALARM_END_TIME = "com.hikvision.hikconnect.EXTRA_ALARM_END_TIME"
        const val EXTRA_DEVICE_ID = "com.hikvision.hikconnect.EXTRA_DEVICE_ID"
        const val EXTRA_CHANNEL_NO = "com.hikvision.hikconnect.EXTRA_CHANNEL_NO"
    }
}
