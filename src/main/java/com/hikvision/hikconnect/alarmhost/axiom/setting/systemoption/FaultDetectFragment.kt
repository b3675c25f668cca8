/*
 * Shows and edits an alarm host's fault-detection settings. onViewCreated wires every switch icon
 * and the AC power-failure time row to this fragment, then asks a new presenter for data. The
 * contract callbacks showFaultCheckCap and showFaultCheck reveal the supported rows and paint the
 * current values. Tapping a switch sends a FaultCheck that carries only that one field, flipped
 * against the presenter's faultCheck. The time row opens a picker built from minTime, maxTime and
 * acCheckTimeValue, so the picker's layout and start position depend on those callbacks having run
 * before the first tap.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.systemoption

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.AlarmTimePickerBuilder
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomFragment
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckCapResp
import com.hikvision.hikconnect.axiom2.http.bean.SystemFaultCheckInfo

/**
 * Acts as the click handler for every setting row, as the picker's selection listener, and as the
 * view the presenter reports back to.
 */
class FaultDetectFragment : BaseAxiomFragment(), View.OnClickListener, OnOptionsSelectListener, FaultDetectContract.View {
    private var presenter: FaultDetectPresenter? = null
    private var contentView: View? = null

    /**
     * minTime and maxTime are in seconds and stay 0 until showFaultCheckCap receives an
     * ACcheckTime. With maxTime at 0, the picker takes the minutes/seconds branch.
     */
    private var minTime: Int = 0
    private var maxTime: Int = 0
    /**
     * Built once on the first tap of the time row and reused after that, so its initial selection
     * reflects acCheckTimeValue only as it was at that first tap.
     */
    private var timePicker: OptionsPickerView<String>? = null
    /**
     * -1 means no AC check time is loaded, and the picker then opens at its default position.
     */
    private var acCheckTimeValue = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated layout is cached and returned again when the view is recreated.
        // onViewCreated still re-registers the listeners and creates a fresh presenter each time.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_fault_detect, container, false)
        }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ipcDisconnectDetectIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.deviceBatteryDetectIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.wiredNetworkFaultDetectIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.wifiFaultDetectIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mobileNetworkFaultDetectIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.simFaultDetectIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.telLineBrokenDetectIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.rsAbnormalDetectIv).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.acPowerFailureDetectTimeLl).setOnClickListener(this)

        // context!! throws if the fragment is not attached. The callbacks that getNormalData leads
        // to use requireView, so the view must exist by then.
        presenter = FaultDetectPresenter(context!!, this)
        presenter!!.getNormalData()
    }

    override fun showFaultCheckCap(cap: SystemFaultCheckCapResp.FaultCheckCap) {
        // Each capability flag is a string, and a row is shown when the flag is present and not
        // exactly "false", so "true" or any other text shows it. This method only sets rows to
        // VISIBLE and never hides one.
        if (cap.ipcDetectEnabled != null && cap.ipcDetectEnabled != "false") requireView().findViewById<LinearLayout>(R.id.ipcDisconnectDetectLl).visibility = View.VISIBLE
        if (cap.batteryDetectionEnabled != null && cap.batteryDetectionEnabled != "false") requireView().findViewById<LinearLayout>(R.id.deviceBatteryDetectLl).visibility = View.VISIBLE
        if (cap.LANDetectionEnabled != null && cap.LANDetectionEnabled != "false") requireView().findViewById<LinearLayout>(R.id.wiredNetworkFaultDetectLl).visibility = View.VISIBLE
        if (cap.WIFIDetectionEnabled != null && cap.WIFIDetectionEnabled != "false") requireView().findViewById<LinearLayout>(R.id.wifiFaultDetectLl).visibility = View.VISIBLE
        if (cap.cellularDetectionEnabled != null && cap.cellularDetectionEnabled != "false") requireView().findViewById<LinearLayout>(R.id.mobileNetworkFaultDetectLl).visibility = View.VISIBLE
        if (cap.SIMDetectionEnabled != null && cap.SIMDetectionEnabled != "false") requireView().findViewById<LinearLayout>(R.id.simFaultDetectLl).visibility = View.VISIBLE
        if (cap.telLineBrokenEnabled != null && cap.telLineBrokenEnabled != "false") requireView().findViewById<LinearLayout>(R.id.telLineBrokenDetectLl).visibility = View.VISIBLE
        if (cap.RS485AbnormalEnabled != null && cap.RS485AbnormalEnabled != "false") requireView().findViewById<LinearLayout>(R.id.rsAbnormalDetectLl).visibility = View.VISIBLE
        if (cap.ACcheckTime != null) {
            requireView().findViewById<LinearLayout>(R.id.acPowerFailureDetectTimeLl).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.alarm_valume_lable).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.acPowerFailureDetectTimeTv).tag = cap.ACcheckTime

            // Once ACcheckTime is present, both max and min must be non-null, or the !! calls
            // throw and leave the bounds unset.
            maxTime = cap.ACcheckTime!!.max!!
            minTime = cap.ACcheckTime!!.min!!
        }
    }

    override fun showFaultCheck(check: SystemFaultCheckInfo.FaultCheck) {

        // An icon shows on only when its value is exactly true, so a null value shows off, which
        // matches the toggle rule in onClick.
        requireView().findViewById<ImageView>(R.id.ipcDisconnectDetectIv).setImageResource(if (check.ipcDetectEnabled == true) R.drawable.autologin_on else R.drawable.autologin_off)
        requireView().findViewById<ImageView>(R.id.deviceBatteryDetectIv).setImageResource(if (check.batteryDetectionEnabled == true) R.drawable.autologin_on else R.drawable.autologin_off)
        requireView().findViewById<ImageView>(R.id.wiredNetworkFaultDetectIv).setImageResource(if (check.LANDetectionEnabled == true) R.drawable.autologin_on else R.drawable.autologin_off)
        requireView().findViewById<ImageView>(R.id.wifiFaultDetectIv).setImageResource(if (check.WIFIDetectionEnabled == true) R.drawable.autologin_on else R.drawable.autologin_off)
        requireView().findViewById<ImageView>(R.id.mobileNetworkFaultDetectIv).setImageResource(if (check.cellularDetectionEnabled == true) R.drawable.autologin_on else R.drawable.autologin_off)
        requireView().findViewById<ImageView>(R.id.simFaultDetectIv).setImageResource(if (check.SIMDetectionEnabled == true) R.drawable.autologin_on else R.drawable.autologin_off)
        requireView().findViewById<ImageView>(R.id.telLineBrokenDetectIv).setImageResource(if (check.telLineBrokenEnabled == true) R.drawable.autologin_on else R.drawable.autologin_off)
        requireView().findViewById<ImageView>(R.id.rsAbnormalDetectIv).setImageResource(if (check.RS485AbnormalEnabled == true) R.drawable.autologin_on else R.drawable.autologin_off)
        // A missing time shows an empty label and stores the -1 sentinel that the picker checks
        // for.
        requireView().findViewById<TextView>(R.id.acPowerFailureDetectTimeTv).text = if (check.ACcheckTime == null) "" else StringUtils.formatDuration(check.ACcheckTime!!)
        acCheckTimeValue = check.ACcheckTime ?: -1
    }

    override fun onClick(v: View?) {
        // Only the tapped switch's field is assigned on this object, so a save carries just that
        // one change. For the time row, this object stays unassigned and is never saved.
        val check = SystemFaultCheckInfo.FaultCheck()
        // This is null until the presenter has loaded data.
        val old = presenter?.faultCheck

        when (v!!.id) {
            // The new value is false only when the old value is exactly true; when the old value
            // is false or null (shown as off), or nothing is loaded yet, the new value is true.
            R.id.ipcDisconnectDetectIv -> check.ipcDetectEnabled = old?.ipcDetectEnabled != true
            R.id.deviceBatteryDetectIv -> check.batteryDetectionEnabled = old?.batteryDetectionEnabled != true
            R.id.wiredNetworkFaultDetectIv -> check.LANDetectionEnabled = old?.LANDetectionEnabled != true
            R.id.wifiFaultDetectIv -> check.WIFIDetectionEnabled = old?.WIFIDetectionEnabled != true
            R.id.mobileNetworkFaultDetectIv -> check.cellularDetectionEnabled = old?.cellularDetectionEnabled != true
            R.id.simFaultDetectIv -> check.SIMDetectionEnabled = old?.SIMDetectionEnabled != true
            R.id.telLineBrokenDetectIv -> check.telLineBrokenEnabled = old?.telLineBrokenEnabled != true
            R.id.rsAbnormalDetectIv -> check.RS485AbnormalEnabled = old?.RS485AbnormalEnabled != true
        }

        // The time row only opens the picker, because its value is saved later in onOptionsSelect.
        // Every other id goes to saveFaultCheck.
        when (v.id) {
            R.id.acPowerFailureDetectTimeLl -> {
                if (timePicker == null) {
                    // Up to one hour: minutes/seconds picker; above: hours/minutes/seconds picker
                    if (maxTime <= 3600) {
                        timePicker = AlarmTimePickerBuilder().initWithContext(context).buildMinuteSecondOptions(maxTime).setOnSelectListener(this).apply {
                            if (acCheckTimeValue != -1) {
                                // For example, 125 seconds gives minutes 2 and seconds 5. With
                                // nothing loaded, the picker starts at (1, 1).
                                val minutes = acCheckTimeValue / 60
                                setSelectedPosition(minutes, acCheckTimeValue - minutes * 60)
                            } else
                                setSelectedPosition(1, 1)
                        }.build()
                    } else {
                        timePicker = AlarmTimePickerBuilder().initWithContext(context).buildHourMinuteSecondOptions(maxTime).setOnSelectListener(this).apply {
                            if (acCheckTimeValue != -1) {
                                // For example, 3725 seconds gives hours 1, minutes 2 and seconds
                                // 5. With nothing loaded, the picker starts at (0, 1, 1).
                                val hours = acCheckTimeValue / 3600
                                val minutes = (acCheckTimeValue - hours * 3600) / 60
                                setInitialSelection(hours, minutes, acCheckTimeValue - hours * 3600 - minutes * 60)
                            } else
                                setInitialSelection(0, 1, 1)
                        }.build()
                    }
                }
                // The same picker is shown again on every tap.
                timePicker?.show()
            }
            else -> presenter?.saveFaultCheck(check)
        }
    }

    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // The column layout must match the picker built in onClick. With maxTime 7200, options 1,
        // 2 and 5 give 3725 seconds. With maxTime 600, options 2 and 5 give 125 seconds, and
        // options3 is ignored.
        val finalValue: Int = if (maxTime > 3600) options1 * 3600 + options2 * 60 + options3 else options1 * 60 + options2

        // An out-of-range pick only shows a toast, and the label and device value are left
        // unchanged. The upper check comes first, so a value that fails both checks reports the
        // max message.
        if (finalValue > maxTime) {
            val tips = this.getString(R.string.max_time_range_format, StringUtils.formatDuration(maxTime))
            showToast(tips)
            return
        }
        if (finalValue < minTime) {
            val tips = getString(R.string.min_time_range_format, StringUtils.formatDuration(minTime))
            showToast(tips)
            return
        }

        // The label is updated before the save is requested, whatever the save's outcome.
        // acCheckTimeValue is not updated here.
        requireView().findViewById<TextView>(R.id.acPowerFailureDetectTimeTv).text = StringUtils.formatDuration(finalValue)

        // Only ACcheckTime is assigned, so this save touches just the time and none of the
        // switches.
        val check = SystemFaultCheckInfo.FaultCheck().apply { ACcheckTime = finalValue }

        presenter?.saveFaultCheck(check)
    }


    /**
     * Only calls super, so contentView and timePicker outlive the view and are reused if it is
     * recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
