/*
 * Base failure screen for the device network-setup flow, whose subclasses supply the layout and
 * call its helpers from their buttons. In onCreate it snapshots the net config type held in the
 * shared AddDeviceDataInstance, and on every onResume it writes that snapshot back, so a changed
 * type from a screen launched here is undone when the user returns. backToConfigStep picks where
 * to go back to from the current type: for AP modes it reopens the Wi-Fi info input screen, and
 * otherwise it unwinds the ActivityStack to SmartAddCameraActivity. Other helpers clear the
 * session and leave for the common service screen, or switch the flow to a wired connection.
 */
package com.hikvision.hikconnect.add.netconnect.result

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.component.wificonfig.ap.activity.ApInputWifiInfoActivity
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.netconnect.SmartAddCameraActivity
import com.hikvision.hikconnect.add.netconnect.WiredConnectConfirmActivity
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.common.ActivityStack
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType

open class NetConfigFailedActivity : BaseActivity() {

    /**
     * Snapshot taken once in onCreate; if the shared type was null then, onResume never restores
     * anything.
     */
    private var netConfigType: NetConfigType? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        netConfigType = AddDeviceDataInstance.getInstance().netConfigType
    }

    override fun onResume() {
        super.onResume()
        netConfigType?.let {
            // 恢复
            AddDeviceDataInstance.getInstance().netConfigType = it
        }
    }

    protected fun backToConfigStep() {
        // Null when the shared type is null or is any mode other than AP_MODE or YS_AP_MODE.
        val targetClass = AddDeviceDataInstance.getInstance().netConfigType?.run {
            when(this) {
                NetConfigType.AP_MODE, NetConfigType.YS_AP_MODE -> ApInputWifiInfoActivity::class.java
                else -> null
            }
        }
        if (targetClass == null) {
            // Non-AP modes return to the smart add screen by unwinding the activity stack rather
            // than starting a new one.
            ActivityStack.getInstance().backToActivity(SmartAddCameraActivity::class.java)
            finish()
        } else {
            startActivity(Intent(this, targetClass).apply {
                // CLEAR_TOP reuses an ApInputWifiInfoActivity already in the task and drops the
                // screens above it, instead of stacking a second copy.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            })
            finish()
        }
    }

    protected fun openSupportService() {
        AddDeviceDataInstance.getInstance()
        // The whole add-device session is reset before leaving, so later screens start without
        // this attempt's data.
        AddDeviceDataInstance.resetInstance()
        (ARouter.getInstance().build("/common/activity/service").navigation() as ActivityUtilsService?)?.setFullScreen(this,true)
    }

    /**
     * 切换到有线接线方案
     */
    protected fun switchToWiredConnect() {
        // This activity is not finished, so if the user comes back, onResume puts the snapshot
        // type back in place of LINE_CONNECT.
        AddDeviceDataInstance.getInstance().netConfigType = NetConfigType.LINE_CONNECT
        setIntent(Intent(this, WiredConnectConfirmActivity::class.java))
        // Assigning flags replaces any flags the new intent had, leaving only CLEAR_TOP.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    /**
     * System back goes to the matching config step instead of simply closing this screen.
     */
    override fun onBackPressed() {
        backToConfigStep()
    }
}
