/*
 * Binds a list of extension device records into the rows of a RecyclerView, one row per device.
 * onCreateViewHolder inflates the same row layout for every position and wraps it in
 * ExtDeviceViewHolder, which looks up the row's views once. onBindViewHolder then fills in the
 * name, status, low-battery label, type icon and signal icon from the record, and forwards row
 * taps to the OnItemClickListener by position. The device list is kept as given and read at bind
 * and count time, so the owner must call a notify method for later changes to show.
 */
package com.hikvision.hikconnect.alarmhost.axiom.main

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.constant.SignalLevel
import com.hikvision.hikconnect.alarmhost.axiom.view.OnItemClickListener
import com.hikvision.hikconnect.axiom2.http.bean.constant.ChargeStatus
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo

class ExtDeviceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private val devices: List<AxiomExtDeviceInfo>
    private val context: Context
    private val itemClickListener: OnItemClickListener
    internal val subId: Int
    private val inflater: LayoutInflater

    /**
     * Holds the six child views of one row, so binding does not search the view tree again each
     * time the row is recycled.
     */
    class ExtDeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val deviceTypeIcon: ImageView = itemView.findViewById(R.id.iv_device_type)
        val nameText: TextView = itemView.findViewById(R.id.tv_device_name)
        val statusText: TextView = itemView.findViewById(R.id.tv_status)
        val tamperText: TextView = itemView.findViewById(R.id.tv_tamper)
        val signalIcon: ImageView = itemView.findViewById(R.id.iv_signal)
        val batteryStatusText: TextView = itemView.findViewById(R.id.tv_battery_status)
    }

    @JvmOverloads
    constructor(
        context: Context,
        extDeviceList: List<AxiomExtDeviceInfo>,
        itemClickListener: OnItemClickListener,
        subId: Int = 1
    ) : super() {
        this.devices = extDeviceList
        this.context = context
        this.itemClickListener = itemClickListener
        this.subId = subId
        this.inflater = LayoutInflater.from(context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ExtDeviceViewHolder.
        val vh = holder as ExtDeviceViewHolder
        val ext = devices[position]
        // A non-empty name is shown as is. An empty or null name falls back to the
        // local_output_module string for a wired output module at address 0xFF, and to the device
        // type's own name in every other case.
        if (TextUtils.isEmpty(ext.name)) {
            if (ext.deviceType == ExtDeviceType.WiredOutputModule && ext.address == 0xFF) {
                vh.nameText.setText(R.string.local_output_module)
            } else {
                vh.nameText.setText(ext.deviceType.getName())
            }
        } else {
            vh.nameText.setText(ext.name)
        }

        // The status label shows for offline, heartbeatAbnormal, notRelated or tamper and is
        // hidden otherwise, so a recycled row never keeps an earlier device's label.
        if (ext.status == OutputStatus.offline || ext.status == OutputStatus.heartbeatAbnormal
            || ext.status == OutputStatus.notRelated || ext.tamper
        ) {
            vh.statusText.setVisibility(View.VISIBLE)
            // Offline takes precedence over tamper, and tamper over the other two statuses; for
            // example, status heartbeatAbnormal with tamper set shows the tamper text.
            if (ext.status == OutputStatus.offline) {
                vh.statusText.setText(ext.status!!.resId)
            } else if (ext.tamper) {
                vh.statusText.setText(R.string.zone_status_tamper_evident)
            } else {
                // Reached only when status equals heartbeatAbnormal or notRelated, so status is
                // non-null here.
                vh.statusText.setText(ext.status!!.resId)
            }
        } else {
            vh.statusText.setVisibility(View.GONE)
        }

        // Only low power shows the battery label; the label's text is not set here, only its
        // visibility.
        if (ext.chargeStatus == ChargeStatus.lowPower) {
            vh.batteryStatusText.setVisibility(View.VISIBLE)
        } else {
            vh.batteryStatusText.setVisibility(View.GONE)
        }

        // Offline devices get the type's offline drawable, and all others get the normal one.
        if (ext.status == OutputStatus.offline) {
            vh.deviceTypeIcon.setImageResource(ext.deviceType.getDrawableOffLineId())
        } else {
            vh.deviceTypeIcon.setImageResource(ext.deviceType.getDrawableId())
        }
        // A negative signal value hides the icon. Zero and above are mapped to a drawable through
        // SignalLevel.fromSignalStrength.
        if (ext.signal < 0) {
            vh.signalIcon.setVisibility(View.GONE)
        } else {
            vh.signalIcon.setVisibility(View.VISIBLE)
            vh.signalIcon.setImageResource(SignalLevel.fromSignalStrength(ext.signal).resId)
        }
        // Each bind replaces the previous listener with one that reports the position passed to
        // this call.
        vh.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                itemClickListener.onItemSelected(position)
            }
        })
    }

    /**
     * There is one view type, so viewType is ignored. parent supplies only layout params, and
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = inflater.inflate(R.layout.item_wireless_device_list, parent, false)
        return ExtDeviceViewHolder(v)
    }

    override fun getItemCount(): Int {
        return devices.size
    }
}
