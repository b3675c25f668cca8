/*
 * Opens the AcuSence screens for a device. Each open method builds an explicit Intent to one
 * activity, puts the device serial under the same fixed extra key, and starts it from the given
 * context. If the context is null, no activity is started.
 */
package com.hikvision.hikconnect.acusence.arouter

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.acusence.main.AcuSenceMainActivity
import com.hikvision.hikconnect.acusence.subsystem.SubsystemListActivity
import com.hikvision.hikconnect.sdk.arouter.AcuSenceService

@Route(path = "/acusence/acusenceService")
class AcuSenceServiceImpl : AcuSenceService {
    /**
     * Left empty because the open methods need no setup before use.
     */
    override fun init(context: Context?) {

    }

    override fun openAcuSence(context: Context?, devSerial: String) {
        val intent = Intent(context, AcuSenceMainActivity::class.java)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", devSerial)
        context?.startActivity(intent)
    }

    /**
     * Works like openAcuSence but targets the subsystem list screen instead of the main screen.
     */
    override fun openAcuSenceDetail(context: Context?, devSerial: String) {
        val intent = Intent(context, SubsystemListActivity::class.java).apply {
            putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", devSerial)
        }
        context?.startActivity(intent)
    }
}
