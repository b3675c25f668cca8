/*
 * Shows the device's header row in the settings list: an image, the name and a "type(serial)"
 * line, and opens the rename screen when tapped. The holder framework calls getItemType for the
 * layout, then initView once to look up the views, then update to fill them from the provider's
 * DeviceInfoExt. onClick reads the provider again for the serial it passes on.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.devicesetting.modifyname.ModifyDeviceNameActivity
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import io.reactivex.disposables.CompositeDisposable

@BindType(value = SettingType.TYPE_DEVICE_INFO)
class DeviceInfoHolder(containerLayout: View, provider: InfoProvider?, compositeDisposable: CompositeDisposable?) : AbstractSettingHolder(containerLayout,
    provider, compositeDisposable) {

    private var deviceImage: ImageView? = null
    private var deviceNameView: TextView? = null
    private var deviceTypeSnView: TextView? = null
    private var arrowView: View? = null

    override fun getItemType(): Int {
        return R.layout.layout_device_setting_base_info
    }

    override fun initView() {
        deviceImage    = findView<ImageView>(R.id.device_image)
        deviceNameView = findView<TextView>(R.id.device_name)
        deviceTypeSnView = findView<TextView>(R.id.device_type_sn)
        arrowView = findView(R.id.device_info_arrow)
    }

    override fun update() {
        // With no provider or no device info, update returns before touching any view, so the row
        // keeps whatever it showed before.
        val deviceInfo = infoProvider?.getDeviceInfo() ?: return
        val deviceModel = deviceInfo.deviceModel
        val deviceType = deviceInfo.deviceInfo.deviceType

        // A device type containing this model string gets the fixed doorbell image. Every other
        // type, including an empty one, uses the image tied to its device model.
        if (deviceType.isNotEmpty() && deviceType.contains("DS-KB8113")) {
            //门铃
            deviceImage!!.setImageResource(R.drawable.device_doorbell_set)
        } else {
            deviceImage!!.setImageResource(deviceModel.drawable1ResId)
        }

        // For example, a custom type of "Camera" and serial "ABC123" give "Camera(ABC123)".
        val deviceTypeSn = String.format("%s(%s)", deviceInfo.deviceInfo.customType, deviceInfo.deviceSerial)
        deviceNameView!!.text = deviceInfo.deviceInfo.name
        deviceTypeSnView!!.text = deviceTypeSn
        // 0 is the value of View.VISIBLE, so this shows the line just as the arrow is shown below.
        deviceTypeSnView!!.visibility = 0

        containerView.setOnClickListener(this)
        arrowView!!.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        infoProvider?.let {
            val activity = it.getActivity()
            val intent = Intent(activity, ModifyDeviceNameActivity::class.java)
            // The serial is passed as a nullable extra. The rename result returns to the
            // activity's onActivityResult under request code 1006.
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", it.getDeviceInfo()?.deviceSerial)
            activity.startActivityForResult(intent, 1006)
        }
    }

    /**
     * Every device gets this row.
     */
    override fun checkSupport(deviceInfo: DeviceInfoExt?): Boolean {
        return true
    }
}
