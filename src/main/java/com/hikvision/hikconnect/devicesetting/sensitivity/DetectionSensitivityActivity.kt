/*
 * Shows a device's motion-detection sensitivity on a slider and lets the user change it. onCreate
 * reads the device id, sensitivity type and force flag from the intent, sets the slider range and
 * looks up the device. It then picks one of two transports: the presenter (ISAPI) when forced or
 * when the device reports ISAPI support, otherwise the REST tasks GetSensitityTask and
 * SetDetectionSensitityTask. Every load ends in showSensitivity or showRetry. Finishing a slide
 * writes the value, while dragging only relabels the level through updateSensitivityLevel.
 */
package com.hikvision.hikconnect.devicesetting.sensitivity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.widget.CustomProgressBar
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.common.HikAsyncTask
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.restful.YSNetSDKConfigAlgorithmRequest
import com.hikvision.hikconnect.sdk.restful.YSNetSDKQueryAlgorithmRequest
import com.hikvision.hikconnect.sdk.restful.bean.resp.AlgorithmInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.restful.model.BooleanResponse
import com.hikvision.hikconnect.sdk.restful.model.devicemgr.QueryAlgorithmConfigResp
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.ys.devicemgr.DeviceManager
import com.ys.yslog.YsLog

/**
 * Acts as the contract view that the presenter calls back, and as both slider listeners: onGetNum
 * triggers a write, onSlideNum only updates the labels.
 */
class DetectionSensitivityActivity : BaseActivity(), View.OnClickListener,
    DetectionSensitivityContract.View,
    CustomProgressBar.OnGetSensitityNumListener, CustomProgressBar.OnSlideSensitityNumListener {

    private lateinit var titleBar: TitleBar
    private lateinit var sensitivityBar: CustomProgressBar
    private lateinit var sensitivityImage: ImageView
    private lateinit var sensitivityHintView: TextView
    private lateinit var loadNormalLayout: LinearLayout
    private lateinit var retryLayout: RelativeLayout
    private lateinit var retryImage: ImageView
    private var deviceId: String? = null
    /**
     * Supplies the channel number for REST writes; the ISAPI path does not read it.
     */
    private var cameraInfo: CameraInfoExt? = null
    private var getSensitivityTask: GetSensitityTask? = null
    /**
     * Kept so onDestroy can cancel a write that is still running.
     */
    private var setSensitivityTask: SetDetectionSensitityTask? = null
    private var netSdk: YSNetSDK? = null
    /**
     * Holds a SensitivyType code. "1" selects the doorbell range and thresholds; any other value
     * gets the 0–100 IPC handling.
     */
    private var sensitivityType: String? = defaultSensitivityType
    /**
     * Set once in onCreate; it routes both loadSensitivity and onGetNum to the presenter instead
     * of the REST tasks.
     */
    private var useIsapi = false
    private var forceIsapi = false
    private lateinit var presenter: DetectionSensitivityPresenter

    companion object {
        private const val logTag = "DetectionSensitivityActivity"
        /**
         * Used when the intent carries no type or an empty one.
         */
        private val defaultSensitivityType = SensitivyType.DOOR_BELL.code

        @JvmStatic
        fun start(
            context: Context,
            deviceId: String?,
            sensitivityType: String?,
            forceIsapi: Boolean
        ) {
            // These extra keys must match the ones onCreate reads back.
            val intent =
                Intent(context, DetectionSensitivityActivity::class.java).apply {
                    putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId)
                    putExtra("KEY_DEVICE_SENSITIVY_TYPE", sensitivityType)
                    putExtra("KEY_FORCE_ISAPI", forceIsapi)
                }
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detection_sensitiviy)
        // getStringExtra returns null when the extra is absent, which overwrites the field's
        // default, so the empty check below restores it.
        sensitivityType = intent.getStringExtra("KEY_DEVICE_SENSITIVY_TYPE")
        deviceId = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")
        forceIsapi = intent.getBooleanExtra("KEY_FORCE_ISAPI", false)
        if (TextUtils.isEmpty(sensitivityType)) {
            sensitivityType = defaultSensitivityType
        }
        titleBar = findViewById(R.id.title_bar)
        sensitivityBar = findViewById(R.id.device_sensitity_bar)
        // The range is set before any value can be shown; every type other than doorbell,
        // including unknown codes, gets 0–100.
        if (sensitivityType == SensitivyType.DOOR_BELL.code) {
            // 门铃取值只有1~5
            sensitivityBar.setNumRange(1, 5)
        } else {
            sensitivityBar.setNumRange(0, 100)
        }
        sensitivityImage = findViewById(R.id.detection_sensitity_iv)
        sensitivityHintView = findViewById(R.id.detection_sensitity_tv)
        loadNormalLayout = findViewById(R.id.load_normal_layout)
        retryLayout = findViewById(R.id.retry_layout)
        retryImage = findViewById(R.id.retry_iv)
        retryImage.setOnClickListener(this)
        sensitivityBar.setOnGetSensityNumListener(this)
        sensitivityBar.setmOnSlideSensitityNumListener(this)
        titleBar.setTitle(R.string.move_detection_sensitivity)
        titleBar.setBackClickListener(View.OnClickListener {
            onBackPressed()
        })
        presenter = DetectionSensitivityPresenter(this)
        netSdk = YSNetSDK.getInstance()
        // A device missing from local storage closes the screen before any load starts; the views
        // and presenter are already set up by then.
        val devInfo = DeviceManager.getDevice(deviceId).local() as DeviceInfoExt?
        if (devInfo == null) {
            finish()
            return
        }
        val cameraInfos = devInfo.getCameraInfoExts<CameraInfoExt>()
        // Only the first camera's channel is used. With no cameras, cameraInfo stays null, and the
        // REST config task then reports failure without sending a request.
        if (cameraInfos.size > 0) {
            cameraInfo = cameraInfos[0]
        }
        // For example, forceIsapi false with supportIsapi 1 gives ISAPI, and forceIsapi true
        // selects ISAPI whatever the device reports.
        useIsapi = forceIsapi || devInfo.deviceSupport.supportIsapi == 1
        loadSensitivity()
    }

    /**
     * Each type has a code and three level cut-offs. The DOOR_BELL cut-offs are inclusive upper
     * bounds on its 1–5 scale. updateSensitivityLevel shifts the IPC low and middle cut-offs up by
     * 20 and uses highThreshold unchanged.
     */
    enum class SensitivyType(
        val code: String,
        val lowThreshold: Float,
        val middleThreshold: Float,
        val highThreshold: Float,
    ) {
        DOOR_BELL("1", 2f, 4f, 6f), IPC("2", 20f, 60f, 100f)
    }

    /**
     * Writes one sensitivity value over REST, keeping the wait dialog open while the request runs.
     */
    inner class SetDetectionSensitityTask(private val sensitivityValue: String) : HikAsyncTask<Any?, Any?, Any?>() {
        override fun doInBackground(vararg x: Any?): Any? {
            return configSensitivity()
        }

        /**
         * Returns false when the request throws YSNetSDKException. On failure the screen reloads
         * the value stored on the device.
         */
        private fun configSensitivity(): Boolean {
            var result = false
            val camera = cameraInfo ?: return false
            try {
                result = netSdk!!.restfulUtils.postForm(
                    YSNetSDKConfigAlgorithmRequest(netSdk, deviceId, camera.channelNo, sensitivityValue),
                    "/api/device/configAlgorithm", BooleanResponse()
                ) as Boolean
            } catch (e: YSNetSDKException) {
                e.printStackTrace()
            }
            return result
        }

        /**
         * A true result leaves the slider where the user put it, with no reload.
         */
        override fun onPostExecute(result: Any?) {
            dismissWaitDialog()
            if (result != true) {
                loadSensitivity()
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            showWaitDialog()
        }
    }

    /**
     * Receives the chosen value, logs a button event, then writes it through the presenter or a
     * REST task depending on useIsapi. The REST path sends the number as a decimal string.
     */
    override fun onGetNum(sensitityNum: Int) {
        LogUtil.printDebug(logTag, "灵敏度的值为:$sensitityNum")
        YsLog.log(AppBtnEvent(140006))
        if (useIsapi) {
            presenter.setMotionSenceInfo(deviceId!!, sensitityNum)
        } else {
            setSensitivityTask = SetDetectionSensitityTask(sensitityNum.toString())
            setSensitivityTask!!.execute()
        }
    }

    override fun onClick(view: View?) {
        if (view!!.id == R.id.retry_iv) {
            loadSensitivity()
            // The load runs asynchronously, so the retry layout is hidden before the result
            // arrives; showRetry shows it again if the reload fails too.
            retryLayout.visibility = View.GONE
        }
    }

    override fun onSlideNum(sensitityNum: Int) {
        updateSensitivityLevel(sensitityNum.toFloat())
    }

    /**
     * Maps a value to one of three levels and sets the bar's level text, the hint text and the
     * image together. For a doorbell the bounds are ≤2 low, ≤4 middle and ≤6 high, so 1–2 gives
     * low, 3–4 middle and 5 high. A value above the top bound (over 6, or over 100 for IPC)
     * matches no branch and leaves the previous level on screen.
     */
    private fun updateSensitivityLevel(sensitityNum: Float) {
        if (sensitivityType == SensitivyType.DOOR_BELL.code) {
            if (sensitityNum <= SensitivyType.DOOR_BELL.lowThreshold) {
                sensitivityBar.setmSensitityLevelStr(getString(R.string.detection_sensitity_low))
                sensitivityHintView.text = getString(R.string.detection_sensitity_hint_low)
                sensitivityImage.setBackgroundResource(R.drawable.detetion_sensitivity_low_iv)
            } else {
                if (sensitityNum <= SensitivyType.DOOR_BELL.middleThreshold) {
                    sensitivityBar.setmSensitityLevelStr(getString(R.string.detection_sensitity_middle))
                    sensitivityHintView.text = getString(R.string.detection_sensitity_hint_middle)
                    sensitivityImage.setBackgroundResource(R.drawable.detetion_sensitivity_middle_iv)
                } else {
                    if (sensitityNum <= SensitivyType.DOOR_BELL.highThreshold) {
                        sensitivityBar.setmSensitityLevelStr(getString(R.string.detection_sensitity_high))
                        sensitivityHintView.text = getString(R.string.detection_sensitity_hint_high)
                        sensitivityImage.setBackgroundResource(R.drawable.detetion_sensitivity_high_iv)
                    }
                }
            }
        } else {
            // Adding 20 to the thresholds gives cuts at 40 and 80: 39 is low, 40 middle, 80 high
            // and 100 still high.
            if (sensitityNum < 20 + SensitivyType.IPC.lowThreshold) {
                sensitivityBar.setmSensitityLevelStr(getString(R.string.detection_sensitity_low))
                sensitivityHintView.text = getString(R.string.detection_sensitity_hint_low)
                sensitivityImage.setBackgroundResource(R.drawable.detetion_sensitivity_low_iv)
            } else {
                if (sensitityNum < 20 + SensitivyType.IPC.middleThreshold) {
                    sensitivityBar.setmSensitityLevelStr(getString(R.string.detection_sensitity_middle))
                    sensitivityHintView.text = getString(R.string.detection_sensitity_hint_middle)
                    sensitivityImage.setBackgroundResource(R.drawable.detetion_sensitivity_middle_iv)
                } else {
                    if (sensitityNum <= SensitivyType.IPC.highThreshold) {
                        sensitivityBar.setmSensitityLevelStr(getString(R.string.detection_sensitity_high))
                        sensitivityHintView.text = getString(R.string.detection_sensitity_hint_high)
                        sensitivityImage.setBackgroundResource(R.drawable.detetion_sensitivity_high_iv)
                    }
                }
            }
        }
    }

    /**
     * Cancels a write that is still running when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (setSensitivityTask != null && setSensitivityTask!!.status == HikAsyncTask.Status.RUNNING) {
            setSensitivityTask!!.cancel()
        }
    }

    /**
     * Reads the stored sensitivity over REST; the device id arrives as the execute argument.
     */
    inner class GetSensitityTask : HikAsyncTask<Any?, Any?, Any?>() {
        override fun doInBackground(vararg args: Any?): Any? {
            return querySensitivity(*(args as Array<out String?>))
        }

        /**
         * An empty string, from a failed request or from no matching entry, shows the retry
         * layout.
         */
        override fun onPostExecute(result: Any?) {
            val sensitivity = result as String?
            dismissWaitDialog()
            if (!TextUtils.isEmpty(sensitivity)) {
                showSensitivity(sensitivity!!)
            } else {
                showRetry()
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            showWaitDialog()
        }

        @Suppress("UNCHECKED_CAST")
        private fun querySensitivity(vararg deviceIdStr: String?): String {
            var sensitityNum = ""
            var algorithmInfos: List<AlgorithmInfo?>? = null
            try {
                algorithmInfos = netSdk!!.restfulUtils.postForm(
                    YSNetSDKQueryAlgorithmRequest(netSdk, deviceIdStr[0]),
                    "/api/device/queryAlgorithmConfig", QueryAlgorithmConfigResp()
                ) as List<AlgorithmInfo?>?
            } catch (e: YSNetSDKException) {
                e.printStackTrace()
            }
            if (algorithmInfos != null) {
                for (algorithmInfo in algorithmInfos) {
                    if (algorithmInfo != null && TextUtils.equals("0", algorithmInfo.type)) {
                        sensitityNum = algorithmInfo.value
                    }
                }
            }
            return sensitityNum
        }
    }

    /**
     * Starts an asynchronous read whose result reaches showSensitivity or showRetry, from either
     * the presenter or GetSensitityTask.
     */
    private fun loadSensitivity() {
        if (useIsapi) {
            presenter.fetchSensitivity(deviceId!!)
        } else {
            GetSensitityTask().execute(*arrayOf(deviceId))
        }
    }

    /**
     * Both load paths call this. For example, "3" sets the bar to 3 and, for a doorbell, shows the
     * middle level. A non-numeric string is caught: the normal layout still becomes visible, but
     * the bar and the level labels keep their previous state.
     */
    override fun showSensitivity(sensitivity: String) {
        loadNormalLayout.visibility = View.VISIBLE
        retryLayout.visibility = View.GONE
        try {
            sensitivityBar.setSensitityNum(Integer.parseInt(sensitivity))
            updateSensitivityLevel(sensitivity.toFloat())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    override fun showRetry() {
        loadNormalLayout.visibility = View.GONE
        retryLayout.visibility = View.VISIBLE
    }
}
