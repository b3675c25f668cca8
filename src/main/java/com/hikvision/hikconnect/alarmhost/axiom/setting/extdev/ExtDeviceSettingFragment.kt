/*
 * Provides the shared settings screen for an extension device, where subclasses supply the
 * presenter and may swap the layout or bind extra views. This class binds the common rows,
 * implements the contract's View callbacks and routes clicks to the presenter. Device info arrives
 * as fragment arguments in onCreate, and onCreateView inflates once, binds views and asks the
 * presenter to load, which then fills rows through the show methods. Every click is first checked
 * against the hub's limited and admin flags, and the hour picker and delete dialog are built on
 * first use and then reused.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.constant.SignalLevel
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomFragment
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant.ExtDeviceLinkType
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

abstract class ExtDeviceSettingFragment : BaseAxiomFragment(), View.OnClickListener,
        OnOptionsSelectListener, ExtDeviceSettingContract.View {

    /**
     * Subclasses can override this to inflate another layout, and any common id missing from it
     * leaves the matching field null, so the safe calls here skip it.
     */
    open fun getLayoutId(): Int {
        return R.layout.fragment_ext_device_setting_layout
    }

    /**
     * Called on each load, click and result, and a null return makes those calls do nothing.
     */
    abstract fun getPresenter(): ExtDeviceSettingContract.Presenter?

    private lateinit var deviceInfo: AxiomExtDeviceInfo

    private var rootView: View? = null

    private var deviceIcon: ImageView? = null

    private var deviceNameLayout: LinearLayout? = null
    private var deviceNameText: TextView? = null
    private var settingIcon: ImageView? = null

    private var offlineTimeLayout: LinearLayout? = null
    private var offlineTimeText: TextView? = null
    private var hourPicker: OptionsPickerView<String>? = null

    private var serialLayout: LinearLayout? = null
    private var serialNumText: TextView? = null

    private var signalLayout: LinearLayout? = null
    private var signalIcon: ImageView? = null
    private var connectStatusText: TextView? = null

    private var deleteButton: TextView? = null

    private var deleteDialog: AlertDialog? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceInfo = arguments?.getSerializable("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_INFO") as AxiomExtDeviceInfo
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated only once and kept, so a later onCreateView returns the same tree
        // without loading again. loadDeviceInfo comes after bindViews because the presenter's
        // callbacks write into the bound views.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
            bindViews(rootView!!)
            getPresenter()?.loadDeviceInfo(deviceInfo)
        }
        return rootView
    }

    /**
     * Open so subclasses can bind extra views, and an override that skips super leaves the common
     * rows unbound and without click listeners.
     */
    open fun bindViews(rootView: View) {
        deviceIcon = rootView.findViewById(R.id.device_icon)

        deviceNameLayout = rootView.findViewById(R.id.ly_device_name)
        deviceNameText = rootView.findViewById(R.id.device_name)
        settingIcon = rootView.findViewById(R.id.setting_icon)

        serialLayout = rootView.findViewById<LinearLayout>(R.id.ly_serial)
        serialNumText = rootView.findViewById<TextView>(R.id.serial_num_tv)

        deleteButton = rootView.findViewById(R.id.delete_btn)
        deleteButton?.setOnClickListener(this)

        signalLayout = rootView.findViewById<LinearLayout>(R.id.ly_signal)
        signalIcon = rootView.findViewById<ImageView>(R.id.iv_signal)
        connectStatusText = rootView.findViewById<TextView>(R.id.tv_connect_status)

        offlineTimeLayout = rootView.findViewById(R.id.ly_offline_time)
        offlineTimeText = rootView.findViewById(R.id.tv_offline_time)
        offlineTimeLayout?.setOnClickListener(this)
    }

    /**
     * Only in debug mode is the name row clickable and its setting icon shown; otherwise the
     * listener is cleared so taps do nothing.
     */
    override fun showDeviceName(deviceName: String, isDebug: Boolean) {
        deviceNameLayout?.visibility = View.VISIBLE
        deviceNameText?.text = deviceName
        if (isDebug) {
            settingIcon?.visibility = View.VISIBLE
            deviceNameLayout?.setOnClickListener(this)
        } else {
            settingIcon?.visibility = View.GONE
            deviceNameLayout?.setOnClickListener(null)
        }
    }

    override fun showSerialNumber(serialNumber: String?) {
        // A null or empty serial hides the whole row.
        if (!TextUtils.isEmpty(serialNumber)) {
            serialNumText?.text = serialNumber
            serialLayout?.visibility = View.VISIBLE
        } else {
            serialLayout?.visibility = View.GONE
        }
    }

    override fun showDeleteButton() {
        deleteButton?.visibility = View.VISIBLE
    }

    override fun showDeviceInfo(deviceInfo: AxiomExtDeviceInfo) {
        // Any status other than offline uses the normal drawable.
        if (deviceInfo.status == OutputStatus.offline) {
            deviceIcon?.setImageResource(deviceInfo.deviceType.drawableOffLineId)
        } else {
            deviceIcon?.setImageResource(deviceInfo.deviceType.drawableId)
        }
    }

    override fun showConnectStatus(linkType: String?, signalStrength: Int) {
        // A wired link shows text instead of an icon. Otherwise a non-negative strength, even 0,
        // picks an icon through SignalLevel, while a negative one such as -1 hides the row.
        if (TextUtils.equals(linkType, ExtDeviceLinkType.wired.name)) {
            signalLayout?.visibility = View.VISIBLE
            signalIcon?.visibility = View.GONE
            connectStatusText?.visibility = View.VISIBLE
            connectStatusText?.setText(R.string.wired_connection)
        } else if (signalStrength >= 0) {
            signalLayout?.visibility = View.VISIBLE
            signalIcon?.visibility = View.VISIBLE
            connectStatusText?.visibility = View.GONE
            signalIcon?.setImageResource(SignalLevel.fromSignalStrength(signalStrength).resId)
        } else {
            signalLayout?.visibility = View.GONE
        }
    }

    /**
     * Both flags are read once when the fragment is constructed, so later role changes on the hub
     * are not seen by this instance.
     */
    private val restricted: Boolean = AxiomHubDataManager.getInstance().isLimited()
    private val permitted: Boolean = AxiomHubDataManager.getInstance().isAdmin()

    override fun onClick(view: View?) {
        // Limited users who are not admins get a toast and no action for every click, delete
        // included.
        if (restricted && !permitted) {
            showToast(R.string.no_permission)
            return
        }
        when (view?.id) {
            R.id.ly_device_name -> getPresenter()?.onDeviceNameClick()
            R.id.delete_btn -> {
                // The dialog is built once and reused; only the confirm button deletes, and cancel
                // just dismisses it.
                if (deleteDialog == null) {
                    deleteDialog = AlertDialog.Builder(activity)
                            .setMessage(R.string.is_to_delete)
                            .setPositiveButton(R.string.hc_public_confirm, { _, _ ->
                                getPresenter()?.deleteDevice()
                            })
                            .setNegativeButton(R.string.hc_public_cancel, null)
                            .create()
                }
                deleteDialog?.show()
            }
            R.id.ly_offline_time -> {
                getPresenter()?.onOfflineTimeClick()
            }
        }
    }

    override fun showHourPicker(rangeBegin: Int, rangeEnd: Int, value: Int?) {
        // The option list is built only on the first call, from the range given then. For example,
        // 1..72 yields "1h" to "72h", and a begin greater than the end yields an empty list.
        if (hourPicker == null) {
            val dataList = ArrayList<String>()
            if (rangeBegin <= rangeEnd) {
                for (i in rangeBegin..rangeEnd) {
                    dataList.add("${i}h")
                }
            }
            hourPicker = OptionsPickerBuilder(activity, this)
                    .setOutSideCancelable(true)
                    .setCancelText(getString(R.string.hc_public_cancel))
                    .setSubmitText(getString(R.string.hc_public_confirm))
                    .build()
            hourPicker?.setPicker(dataList)
        }
        // Picker entries are indexed from zero, so the hour maps to value - rangeBegin. With range
        // 1..72 and value 5, index 4 is selected; null selects the first entry.
        if (value == null) {
            hourPicker?.setSelectOptions(0)
        } else {
            hourPicker?.setSelectOptions(value - rangeBegin)
        }
        hourPicker?.show()
    }

    override fun showOfflineTime(timeOut: Int?) {
        offlineTimeLayout?.visibility = View.VISIBLE
        // A null timeout shows the row but keeps whatever text it had.
        if (timeOut != null) {
            offlineTimeText?.text = "${timeOut}h"
        }
    }

    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
        // Passes the zero-based index of the chosen entry, not the hour, so with range 1..72
        // picking "5h" sends 4.
        getPresenter()?.onHourSelected(options1)
    }

    override fun launchIntentForResult(intent: Intent, requestCode: Int) {
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1001 with RESULT_OK is handled, and the returned name extra goes to
        // the presenter.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                val deviceName = data?.getStringExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME")
                getPresenter()?.updateDeviceName(deviceName!!)
            }
        }
    }
}
