/*
 * Interface for moving into the device-adding flows: the add-device home, network-configuration
 * guides, AP and Wi-Fi configuration, device search, QR scanning and device info. Two methods have
 * default bodies that fill in fixed values and forward to abstract methods. An implementation
 * therefore only has to supply the full-parameter versions.
 */
package com.hikvision.hikconnect.sdk.arouter.deviceadd

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType

interface AddModuleNavigateService : IProvider {

    /**
     * 进入添加设备页面的预览入口
     */
    fun openAddDeviceHome(activity: Activity)

    /**
     * 配网引导页
     */
    fun openNetConfigPage(activity: Activity, type: AddDeviceType?, wifiModel: NetConfigType, deviceSN: String?, deviceEncrypt: String?)

    /**
     * hadScan and addGuideUrl are both nullable, so callers may pass neither.
     */
    fun openDeviceAddGuide(activity: Activity, hadScan: Boolean?, addGuideUrl: String?)

    /**
     * 以默认参数（不需要wifi，超时90秒）打开AP配网页面
     */
    fun openAddDeviceBySerial(activity: Activity, deviceSerial: String) {
        openApConfigPage(activity, deviceSerial, false, 90)
    }

    /**
     * Unlike openAddDeviceBySerial, this is abstract and takes a request code instead of
     * forwarding to openApConfigPage.
     */
    fun openAddDeviceBySerialForResult(activity: Activity, deviceSerial: String, requestCode: Int)

    fun openWifiConfigPage(
        activity: Activity,
        deviceSerial: String,
        deviceType: String?,
        defaultAdminPwd: String?,
        defaultSsid: String?,
        deviceTypeCode: String?,
        deviceFullType: String?
    )

    /**
     * This shorter overload requires a non-null defaultSsid. It forwards null for deviceTypeCode
     * and deviceFullType to the seven-parameter overload.
     */
    fun openWifiConfigPage(
        activity: Activity,
        deviceSerial: String,
        deviceType: String?,
        defaultAdminPwd: String?,
        defaultSsid: String
    ) {
        openWifiConfigPage(
            activity, deviceSerial, deviceType, defaultAdminPwd,
            defaultSsid, null, null
        )
    }

    /**
     * The timeout is given in seconds, and openAddDeviceBySerial passes 90.
     */
    fun openApConfigPage(
        activity: Activity, deviceSerialNo: String, needWifi: Boolean,
        addDeviceTimeoutSeconds: Int
    )

    /**
     * 跳转设备搜索界面
     */
    fun openDeviceSearchPage(activity: Activity)

    fun openQrScanPage(activity: Activity)

    fun openDeviceInfoPage(activity: Activity, deviceInfo: IDeviceInfo)

    /**
     * The empty companion object lets callers attach extension members to
     * AddModuleNavigateService.Companion.
     */
    companion object
}
