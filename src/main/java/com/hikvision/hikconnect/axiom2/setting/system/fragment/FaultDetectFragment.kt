/*
 * Shows and edits fault-detection settings: nine on/off switches plus a power-failure detection
 * time in seconds. showFaultCheckCap makes visible each row whose capability field is non-null and
 * records the allowed time range in mMin/mMax. showFaultCheck sets each switch icon and the time
 * text, and keeps the time in selectedTime. Tapping a switch sends saveFaultCheck a new FaultCheck
 * whose only set field is that switch, flipped from the presenter's faultCheck. Tapping the time
 * row opens a picker that is built once; onOptionsSelect checks the picked value against the range
 * before saving it. The capability should arrive before the first tap on the time row, because
 * mMax fixes the picker's columns when it is built.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseFragment
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckInfo
import com.hikvision.hikconnect.axiom2.util.AlarmTimePickerBuilder
import com.hikvision.hikconnect.axiom2.util.StringUtils

/**
 *
 * @file FaultDetectFragment
 * @brief 故障检测
 *
 */
class FaultDetectFragment : BaseFragment(), View.OnClickListener,
        OnOptionsSelectListener, FaultDetectContract.View {
    /**
     * Bounds in seconds for the detection time, copied from cap.ACcheckTime; both stay 0 until a
     * capability with ACcheckTime arrives.
     */
    private var mMin: Int = 0
    private var mMax: Int = 0
    private var presenter: FaultDetectPresenter? = null
    /**
     * Built on the first tap of the time row and reused afterwards, so later changes to mMax or
     * selectedTime do not reach an existing picker.
     */
    private var pickerView: OptionsPickerView<String>? = null
    /**
     * Kept after build because onOptionsSelect reads the picked values back through it.
     */
    private var timePickerBuilder: AlarmTimePickerBuilder? = null
    /**
     * Last time received from showFaultCheck, in seconds; -1 means none, and the picker then opens
     * at its default indexes.
     */
    private var selectedTime: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fault_detect_axiom2_component, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.systemFaultDetectIv)
                .setOnClickListener(this)

        view.findViewById<ImageView>(R.id.ipcDisconnectDetectIv)
                .setOnClickListener(this)

        view.findViewById<ImageView>(R.id.deviceBatteryDetectIv)
                .setOnClickListener(this)

        view.findViewById<ImageView>(R.id.wiredNetworkFaultDetectIv)
                .setOnClickListener(this)

        view.findViewById<ImageView>(R.id.wifiFaultDetectIv)
                .setOnClickListener(this)

        view.findViewById<ImageView>(R.id.mobileNetworkFaultDetectIv)
                .setOnClickListener(this)

        view.findViewById<ImageView>(R.id.simFaultDetectIv)
                .setOnClickListener(this)

        view.findViewById<ImageView>(R.id.telLineBrokenDetectIv)
                .setOnClickListener(this)

        view.findViewById<ImageView>(R.id.rsAbnormalDetectIv)
                .setOnClickListener(this)

        view.findViewById<LinearLayout>(R.id.acPowerFailureDetectTimeLl)
                .setOnClickListener(this)

        // context!! throws if the fragment is not attached; the presenter must exist before
        // getNormalData is called on it.
        presenter = FaultDetectPresenter(context!!, this)
        presenter!!.getNormalData()
    }

    /**
     * Only whether each capability field is non-null matters here, not its value; rows whose field
     * is null keep the visibility they already had.
     */
    override fun showFaultCheckCap(cap: SystemFaultCheckCapResp.FaultCheckCap) {
        if (cap.systemfaultDetectEnabled != null) {
            requireView().findViewById<LinearLayout>(R.id.systemFaultDetectLl)
                    .visibility = View.VISIBLE
        }

        if (cap.ipcDetectEnabled != null) {
            requireView().findViewById<LinearLayout>(R.id.ipcDisconnectDetectLl)
                    .visibility = View.VISIBLE
        }

        if (cap.batteryDetectionEnabled != null) {
            requireView().findViewById<LinearLayout>(R.id.deviceBatteryDetectLl)
                    .visibility = View.VISIBLE
        }

        if (cap.LANDetectionEnabled != null) {
            requireView().findViewById<LinearLayout>(R.id.wiredNetworkFaultDetectLl)
                    .visibility = View.VISIBLE
        }

        if (cap.WIFIDetectionEnabled != null) {
            requireView().findViewById<LinearLayout>(R.id.wifiFaultDetectLl)
                    .visibility = View.VISIBLE
        }

        if (cap.cellularDetectionEnabled != null) {
            requireView().findViewById<LinearLayout>(R.id.mobileNetworkFaultDetectLl)
                    .visibility = View.VISIBLE
        }

        if (cap.SIMDetectionEnabled != null) {
            requireView().findViewById<LinearLayout>(R.id.simFaultDetectLl)
                    .visibility = View.VISIBLE
        }

        if (cap.telLineBrokenEnabled != null) {
            requireView().findViewById<LinearLayout>(R.id.telLineBrokenDetectLl)
                    .visibility = View.VISIBLE
        }

        if (cap.RS485AbnormalEnabled != null) {
            requireView().findViewById<LinearLayout>(R.id.rsAbnormalDetectLl)
                    .visibility = View.VISIBLE
        }

        if (cap.ACcheckTime != null) {
            requireView().findViewById<LinearLayout>(R.id.acPowerFailureDetectTimeLl)
                    .visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.alarm_valume_lable).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.acPowerFailureDetectTimeTv).tag = cap.ACcheckTime

            // These !! calls throw if ACcheckTime carries a null max or min.
            mMax = cap.ACcheckTime?.max!!
            mMin = cap.ACcheckTime?.min!!
        }
    }

    /**
     * A null or false flag shows the off icon; only a stored true shows the on icon.
     */
    override fun showFaultCheck(check: SystemFaultCheckInfo.FaultCheck) {
        //故障检测
        requireView().findViewById<ImageView>(R.id.systemFaultDetectIv)
                .setImageResource(if (check.systemfaultDetectEnabled == true)
                    R.drawable.autologin_on else R.drawable.autologin_off)

        //IPC掉线检测
        requireView().findViewById<ImageView>(R.id.ipcDisconnectDetectIv)
                .setImageResource(if (check.ipcDetectEnabled == true)
                    R.drawable.autologin_on else R.drawable.autologin_off)

        //设备电池检测
        requireView().findViewById<ImageView>(R.id.deviceBatteryDetectIv)
                .setImageResource(if (check.batteryDetectionEnabled == true)
                    R.drawable.autologin_on else R.drawable.autologin_off)

        //有线网络故障检测
        requireView().findViewById<ImageView>(R.id.wiredNetworkFaultDetectIv)
                .setImageResource(if (check.LANDetectionEnabled == true)
                    R.drawable.autologin_on else R.drawable.autologin_off)

        //无线网络故障检测
        requireView().findViewById<ImageView>(R.id.wifiFaultDetectIv)
                .setImageResource(if (check.WIFIDetectionEnabled == true)
                    R.drawable.autologin_on else R.drawable.autologin_off)

        //移动网络故障检测
        requireView().findViewById<ImageView>(R.id.mobileNetworkFaultDetectIv)
                .setImageResource(if (check.cellularDetectionEnabled == true)
                    R.drawable.autologin_on else R.drawable.autologin_off)

        //SIM 卡检测
        requireView().findViewById<ImageView>(R.id.simFaultDetectIv)
                .setImageResource(if (check.SIMDetectionEnabled == true)
                    R.drawable.autologin_on else R.drawable.autologin_off)

        //电话线断线检测
        requireView().findViewById<ImageView>(R.id.telLineBrokenDetectIv)
                .setImageResource(if (check.telLineBrokenEnabled == true)
                    R.drawable.autologin_on else R.drawable.autologin_off)

        //RS485异常检测
        requireView().findViewById<ImageView>(R.id.rsAbnormalDetectIv)
                .setImageResource(if (check.RS485AbnormalEnabled == true)
                    R.drawable.autologin_on else R.drawable.autologin_off)

        //外部供电掉电（断电）检测
        requireView().findViewById<TextView>(R.id.acPowerFailureDetectTimeTv)
                .text = if (check.ACcheckTime == null) {
            ""
        } else {
            StringUtils.formatDuration(check.ACcheckTime?.toInt()!!)
        }
        // A null time resets this to -1. A new value only affects the picker if the picker has not
        // been built yet.
        selectedTime = check.ACcheckTime?.toInt() ?: -1
    }

    /**
     * Each tap builds a new FaultCheck fc, and the matching branch sets only the tapped switch's
     * field on it; the time row sets nothing here.
     */
    override fun onClick(view: View?) {
        val fc = SystemFaultCheckInfo.FaultCheck()
        val faultCheck = presenter?.faultCheck

        // view!! throws if the click arrives with a null view.
        when (view!!.id) {
            //系统故障检测
            R.id.systemFaultDetectIv -> {
                // Only a stored true turns into false; a missing value (null) is shown as off, so
                // the switch is sent as on.
                fc.systemfaultDetectEnabled = faultCheck?.systemfaultDetectEnabled != true
            }

            //IPC掉线检测
            R.id.ipcDisconnectDetectIv -> {
                fc.ipcDetectEnabled = faultCheck?.ipcDetectEnabled != true
            }

            //设备电池检测
            R.id.deviceBatteryDetectIv -> {
                fc.batteryDetectionEnabled = faultCheck?.batteryDetectionEnabled != true
            }

            //有线网络故障检测
            R.id.wiredNetworkFaultDetectIv -> {
                fc.LANDetectionEnabled = faultCheck?.LANDetectionEnabled != true
            }

            R.id.wifiFaultDetectIv -> {
                fc.WIFIDetectionEnabled = faultCheck?.WIFIDetectionEnabled != true
            }

            R.id.mobileNetworkFaultDetectIv -> {
                fc.cellularDetectionEnabled = faultCheck?.cellularDetectionEnabled != true
            }

            R.id.simFaultDetectIv -> {
                fc.SIMDetectionEnabled = faultCheck?.SIMDetectionEnabled != true
            }

            R.id.telLineBrokenDetectIv -> {
                fc.telLineBrokenEnabled = faultCheck?.telLineBrokenEnabled != true
            }

            R.id.rsAbnormalDetectIv -> {
                fc.RS485AbnormalEnabled = faultCheck?.RS485AbnormalEnabled != true
            }
        }

        // This second when splits on the same id: the time row opens the picker instead of saving,
        // and every other id saves the fc built above.
        when (view.id) {
            R.id.acPowerFailureDetectTimeLl -> {
                if (pickerView == null) {
                    // Up to one hour the picker has minute and second columns; above that it has
                    // hour, minute and second columns. For example, mMax 3600 gives two columns
                    // and 3601 gives three, matching the split in onOptionsSelect.
                    if (mMax <= 3600) {
                        timePickerBuilder = AlarmTimePickerBuilder()
                                .initOptions(context)
                                .buildMinutesUpTo(mMax)
                                .disableCyclic()
                                .setOnOptionsSelectListener(this@FaultDetectFragment)
                        if (selectedTime != -1) {
                            // The stored seconds are split into the two column positions: for
                            // example, 125 gives minute 2 and second 5, so the indexes are (2, 5).
                            val minute = selectedTime / 60
                            val second = selectedTime - minute * 60
                            timePickerBuilder!!.setSelectedIndexes(minute, second)
                        } else {
                            // With no known time, both columns start at position 1.
                            timePickerBuilder!!.setSelectedIndexes(1, 1)
                        }
                        timePickerBuilder?.setTitleText(getString(R.string.ax2_power_failure_detect_time))
                        pickerView = timePickerBuilder?.build()
                    } else {
                        timePickerBuilder = AlarmTimePickerBuilder()
                                .initOptions(context)
                                .buildHoursUpTo(mMax)
                                .disableCyclic()
                                .setOnOptionsSelectListener(this@FaultDetectFragment)
                        if (selectedTime != -1) {
                            // The stored seconds are split into three columns: for example, 3725
                            // gives hour 1, minute (3725 - 3600) / 60 = 2 and second 5.
                            val hour = selectedTime / 3600
                            val minute = (selectedTime - hour * 3600) / 60
                            val second = selectedTime - hour * 3600 - minute * 60
                            timePickerBuilder?.setSelectedIndexes(hour, minute, second)
                        } else {
                            // With no known time, the picker starts at hour position 0 and minute
                            // and second position 1.
                            timePickerBuilder?.setSelectedIndexes(0, 1, 1)
                        }
                        timePickerBuilder?.setTitleText(getString(R.string.ax2_power_failure_detect_time))
                        pickerView = timePickerBuilder?.build()
                    }
                }

                // Shows the picker, whether it was just built or is being reused from an earlier
                // tap.
                pickerView?.show()
            }

            else -> {
                presenter?.saveFaultCheck(fc)
            }
        }
    }

    /**
     * Turns the picked column positions back into seconds through the builder's level lookups,
     * using the same mMax > 3600 split that chose the columns. For example, hour 1, minute 2 and
     * second 5 give 3600 + 120 + 5 = 3725.
     */
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        val value: Int
        if (mMax > 3600) {
            val hour = timePickerBuilder!!.getFirstLevelValue(options1)
            val minute = timePickerBuilder!!.getSecondLevelValue(options1, options2)
            val second = timePickerBuilder!!.getThirdLevelValue(options1, options2, options3)
            value = (hour * 3600 + minute * 60 + second)
        } else {
            val minute = timePickerBuilder!!.getFirstLevelValue(options1)
            val second = timePickerBuilder!!.getSecondLevelValue(options1, options2)
            value = (minute * 60 + second)
        }

        // A pick outside [mMin, mMax] shows a toast and returns, so neither the text nor the saved
        // setting changes; a value equal to either bound passes.
        if (value > mMax) {
            showToast(getString(R.string.max_time_range_format, StringUtils.formatDuration(mMax)))
            return
        }

        if (value < mMin) {
            showToast(getString(R.string.min_time_range_format, StringUtils.formatDuration(mMin)))
            return
        }

        // The text is updated before the save is sent and does not wait for its result.
        requireView().findViewById<TextView>(R.id.acPowerFailureDetectTimeTv)
                .text = StringUtils.formatDuration(value)

        // Saves a new FaultCheck whose only set field is ACcheckTime, in seconds, just as a switch
        // tap sends only its own field.
        SystemFaultCheckInfo.FaultCheck().apply {

            ACcheckTime = value
        }.run {
            presenter?.saveFaultCheck(this)
        }

    }

}
