/*
 * Loads the capability, from CapabilityManager's cache or from the hub, then the current device
 * times, and shows a row for each time that either source mentions. A tap passes the current value
 * and the capability's min and max to TimeSelectActivity. The picked value is sent to the hub on
 * its own, and only on success are the local deviceTime and the rows updated. Every request shows
 * the waiting dialog, each callback dismisses it, and failures first go through
 * AxiomAsyncListener's default handling.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.time

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.TimeSelectActivity
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeCapResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.DeviceTimeInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.widget.TitleBar
import com.ys.ezdatasource.Null
import java.io.Serializable

/**
 * The hub's device times: how long the sounder sounds on an alarm and the perimeter alarm delay.
 * Each row opens the time picker within the hub's capability range; a picked value is saved to
 * the hub at once.
 */
class DeviceTimeActivity : BaseAxiomActivity(), View.OnClickListener {

    /**
     * Read once when the activity is built; every request in this screen uses this serial.
     */
    private val deviceSerial = AxiomHubDataManager.getInstance().deviceSerial

    /**
     * Min and max for each time. Null bounds reach the picker as null extras.
     */
    private var timeCap: DeviceTimeCapResp.DeviceTimeCap? = null

    /** The times the hub last reported or accepted; null until loaded. */
    private var deviceTime: DeviceTimeInfo.DeviceTime? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_time)

        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        titleBar.setTitle(R.string.device_time)
        titleBar.addBackButton()

        findViewById<LinearLayout>(R.id.alarmTimeLl).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.perimeterDelayTimeLl).setOnClickListener(this)

        // Times load only after the capability step, so showDeviceTime can use both sources.
        loadTimeCap()
    }

    /** Uses the cached capability when there is one, else fetches and caches it, then loads the times. */
    private fun loadTimeCap() {
        // A cached capability skips the fetch and its waiting dialog; loadDeviceTime shows its
        // own.
        timeCap = CapabilityManager.getInstance().getDeviceTimeCap(deviceSerial)
        if (timeCap != null) {
            loadDeviceTime()
            return
        }
        showWaitingDialog()
        AlarmHostRepository.getDeviceTimeCap(deviceSerial)
            .asyncRemote(object : AxiomAsyncListener<DeviceTimeCapResp?, BaseException?>(this@DeviceTimeActivity) {
                override fun onSuccess(result: DeviceTimeCapResp?) {
                    // A null response caches a null capability, and the rows then depend only on
                    // the reported times.
                    timeCap = result?.deviceTimeCap
                    CapabilityManager.getInstance().setDeviceTimeCap(deviceSerial, timeCap)
                    // The waiting dialog is not dismissed here; loadDeviceTime's callbacks dismiss
                    // it.
                    loadDeviceTime()
                }

                override fun onFailure(exception: BaseException?) {
                    super.onFailure(exception)
                    // On failure the times are never requested and showDeviceTime does not run.
                    dismissWaitingDialog()
                }
            })
    }

    private fun loadDeviceTime() {
        showWaitingDialog()
        AlarmHostRepository.getDeviceTime(deviceSerial)
            .asyncRemote(object : AxiomAsyncListener<DeviceTimeInfo?, BaseException?>(this@DeviceTimeActivity) {
                override fun onSuccess(result: DeviceTimeInfo?) {
                    dismissWaitingDialog()
                    // Example: a response without a deviceTime block leaves deviceTime null, so
                    // both rows are shown only if the capability lists them.
                    deviceTime = result?.deviceTime
                    showDeviceTime()
                }

                override fun onFailure(exception: BaseException?) {
                    super.onFailure(exception)
                    dismissWaitingDialog()
                }
            })
    }

    /** A row shows when the hub reports a range or a value for it. */
    private fun showDeviceTime() {
        val sounderTime = deviceTime?.sounderTime
        // Example: a capability with sounderTime bounds but no reported value shows the row with
        // empty text.
        findViewById<LinearLayout>(R.id.alarmTimeLl).visibility =
            if (timeCap?.sounderTime != null || sounderTime != null) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.alarmTimeTv).text =
            if (sounderTime != null) StringUtils.formatDuration(sounderTime) else ""

        val delayTime = deviceTime?.permeterDelayTime
        findViewById<LinearLayout>(R.id.perimeterDelayTimeLl).visibility =
            if (timeCap?.permeterDelayTime != null || delayTime != null) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.perimeterDelayTimeTv).text =
            if (delayTime != null) StringUtils.formatDuration(delayTime) else ""
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.alarmTimeLl -> {
                // 3 and 5 are the picker's type codes for sounder time and perimeter delay time.
                openTimeSelect(deviceTime?.sounderTime, timeCap?.sounderTime?.min, timeCap?.sounderTime?.max,
                    3, REQUEST_SOUNDER_TIME)
            }
            R.id.perimeterDelayTimeLl -> {
                openTimeSelect(deviceTime?.permeterDelayTime, timeCap?.permeterDelayTime?.min,
                    timeCap?.permeterDelayTime?.max, 5, REQUEST_PERIMETER_DELAY_TIME)
            }
        }
    }

    private fun openTimeSelect(selected: Int?, min: Int?, max: Int?, type: Int, requestCode: Int) {
        val intent = Intent(this, TimeSelectActivity::class.java)
        // The casts box the values, so a null reaches the picker as a null extra rather than 0.
        intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", selected as Serializable?)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", min as Serializable?)
        intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", max as Serializable?)
        intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE", type)
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a missing intent saves nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        // An OK result without the extra reads as 0.
        val selectTime = data.getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", 0)
        when (requestCode) {
            // The request code decides which parameter carries the value, and the other stays
            // null.
            REQUEST_SOUNDER_TIME -> saveDeviceTime(selectTime, null)
            REQUEST_PERIMETER_DELAY_TIME -> saveDeviceTime(null, selectTime)
        }
    }

    /** Sends only the changed time; the row shows it once the hub accepts it. */
    private fun saveDeviceTime(sounderTime: Int?, permeterDelayTime: Int?) {
        val info = DeviceTimeInfo()
        info.deviceTime = DeviceTimeInfo.DeviceTime().apply {
            this.sounderTime = sounderTime
            this.permeterDelayTime = permeterDelayTime
        }
        showWaitingDialog()
        AlarmHostRepository.setDeviceTime(deviceSerial, info)
            .asyncRemote(object : AxiomAsyncListener<Null?, BaseException?>(this@DeviceTimeActivity) {
                override fun onSuccess(result: Null?) {
                    dismissWaitingDialog()
                    // Creates deviceTime if loading never succeeded, then copies only the non-null
                    // field, so the other time keeps its last value.
                    val time = deviceTime ?: DeviceTimeInfo.DeviceTime().also { deviceTime = it }
                    sounderTime?.let { time.sounderTime = it }
                    permeterDelayTime?.let { time.permeterDelayTime = it }
                    showDeviceTime()
                    showToast(R.string.save_success)
                }

                override fun onFailure(exception: BaseException?) {
                    super.onFailure(exception)
                    dismissWaitingDialog()
                }
            })
    }

    companion object {
        /**
         * Request codes for the two picker launches; onActivityResult maps each back to the field
         * it saves.
         */
        private const val REQUEST_SOUNDER_TIME = 1001

        private const val REQUEST_PERIMETER_DELAY_TIME = 1002
    }
}
