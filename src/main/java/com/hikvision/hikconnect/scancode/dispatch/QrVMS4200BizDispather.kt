/*
 * Handles codes whose header version is "0001". MobileUtility turns the raw string into device
 * entries, and each entry is wrapped as a LocalDeviceQRCodeInfo. The list then goes to
 * ScanResultActivity as a Serializable under "scanlist".
 */
package com.hikvision.hikconnect.scancode.dispatch

import android.app.Activity
import android.content.Intent
import com.hik.mobileutility.MobileUtility
import com.hikvision.hikconnect.dispatcher.DispatchBinder
import com.elvoro.iVMS.entity.LocalDeviceQRCodeInfo
import com.elvoro.iVMS.ui.control.devices.qrcode.ScanResultActivity
import java.io.Serializable

@DispatchBinder
class QrVMS4200BizDispather : AbstractDispatcher<String>() {

    companion object {
        fun isVms4200Code(s: String): Boolean {
            val header = LocalDeviceQRCodeInfo.getQRCodeHeader(s)
            // Version "0002" goes to QrVMS4500BizDispather instead, which DispatcherRepository
            // checks after this one.
            return header.version == "0001"
        }
    }

    override fun dispatch(activity: Activity, isForResult: Boolean) {
        val raw = parsedData
        if (raw.isNullOrEmpty()) return
        MobileUtility.getInstance().getDeviceList(raw).run {
            // An empty device list does nothing and leaves the scanning screen open.
            if(this.isNotEmpty()){
                val list= ArrayList<LocalDeviceQRCodeInfo>()
                this.forEach { list.add(LocalDeviceQRCodeInfo(it)) }
                val intent=Intent(activity, ScanResultActivity::class.java)
                intent.putExtra("scanlist",list as Serializable)
                activity.startActivity(intent)
                // The scanning activity closes only after a result screen has been started.
                activity.finish()
            }
        }
    }

}
