/*
 * Shows a device's alarm outputs as a list of switches and forwards each toggle to a presenter.
 * onCreate looks the device up by serial in DeviceManager and reads the output list and device
 * type from the intent. It then picks CloudAlarmOutputPresenter for type 1 and
 * LocalAlarmOutputPresenter otherwise. Taps reach onSwitchAlarmOutput from the adapter, and the
 * presenter answers through updateSwitchState or onOperationFailed.
 */
package com.hikvision.hikconnect.liveplay.base.component.alarm.page

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceAlarmOutputInfo
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.ys.devicemgr.DeviceManager
import kotlinx.android.synthetic.main.alarm_output_activity.*

class AlarmOutputActivity: BaseActivity(), AlarmOutputAdapter.OnSwitchAlarmOutputListener, AlarmOutputContract.View {

    lateinit var deviceSerial: String
    private lateinit var mAlarmOutputList: ArrayList<DeviceAlarmOutputInfo>
    // Supplies the ip address passed to the presenter. It is set only when the device is found.
    private var iDeviceInfo: IDeviceInfo? = null
    private lateinit var mAlarmOutputAdapter: AlarmOutputAdapter
    // The value 1 selects the cloud presenter, and it is also the default when the extra is
    // missing.
    private var deviceType: Int = 1

    lateinit var mPresenter: AlarmOutputContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alarm_output_activity)
        // Throws if the intent has no serial extra.
        deviceSerial = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID")!!
        val deviceInfoExt = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt?
        if (deviceInfoExt == null) {
            // An unknown device closes the page. The return skips the setup below, which needs the
            // presenter and the list.
            finish()
            return
        } else {
            iDeviceInfo = deviceInfoExt.deviceInfoEx
            // If the extra is missing, the cast of null to a non-null ArrayList throws.
            @Suppress("UNCHECKED_CAST")
            mAlarmOutputList = intent.getSerializableExtra("OutputAlarmConfigs") as ArrayList<DeviceAlarmOutputInfo>
            deviceType = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_DEVICE_TYPE", 1)
            mPresenter = if (deviceType == 1) {
                CloudAlarmOutputPresenter(this)
            } else
                LocalAlarmOutputPresenter(this)
        }
        title_bar.addBackButton()
        title_bar.setTitle(R.string.kAlarmOutput)
        mAlarmOutputAdapter = AlarmOutputAdapter(this)
        mAlarmOutputAdapter.listener = this
        alarm_output_rv.layoutManager = LinearLayoutManager(this)
        alarm_output_rv.adapter = mAlarmOutputAdapter
        // The adapter gets this same list object, so changes made in updateSwitchState show after
        // notifyDataSetChanged.
        mAlarmOutputAdapter.items = mAlarmOutputList
        mAlarmOutputAdapter.notifyDataSetChanged()
    }

    override fun onSwitchAlarmOutput(outputId: Int, isOpen: Boolean) {
        // The !! assumes onCreate found the device, because that is the only path that sets
        // iDeviceInfo.
        mPresenter.switchAlarmOutput(deviceSerial, outputId, isOpen, iDeviceInfo!!.ipAddress)
    }

    override fun updateSwitchState(outputId: Int, isOpen: Boolean) {
        // outputId is used directly as the list index, so an output's number must equal its
        // position in the list.
        mAlarmOutputList[outputId].setOpen(isOpen)
        mAlarmOutputAdapter.notifyDataSetChanged()
    }

    override fun onOperationFailed() {
        showToast(R.string.hc_public_operational_fail)
    }
}
