/*
 * Implements the add-device navigation service, registered under an ARouter path so other modules
 * can open add-device screens without referencing these activities. Each method builds an Intent
 * for one screen and starts it from the given activity. Some methods pass their inputs only as
 * intent extras. Others first seed or clear the AddDeviceDataInstance singleton, or set
 * AddDeviceHomeActivity's current device. No method keeps state of its own.
 */
package com.hikvision.hikconnect.add.commons.aroutes

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance.getInstance
import com.hikvision.hikconnect.add.devices.doorbell.ys.ChimeTypeSelectActivity
import com.hikvision.hikconnect.add.localdevice.AddDeviceHomeActivity
import com.hikvision.hikconnect.add.netconnect.reconfig.activity.ReconfigNetworkActivity
import com.hikvision.hikconnect.add.netconnect.repair.activity.RepairFindDeviceActivity
import com.hikvision.hikconnect.add.reset.ResetIntroduceActivity
import com.hikvision.hikconnect.add.sadp.SADPDeviceListActivity
import com.hikvision.hikconnect.add.search.SeriesNumSearchActivity
import com.hikvision.hikconnect.add.wificonfig.ap.activity.ApOpenDeviceWiFiActivity
import com.hikvision.hikconnect.add.wificonfig.qrcode.WiFiQRGenerateActivity
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.ys.pub.ap.NetConfigPurpose
import com.elvoro.iVMS.app.preference.DeviceManagerPreference
import com.elvoro.iVMS.base.constant.DeviceConstant
import com.elvoro.iVMS.entity.LocalDevice

@Route(path = "/hc/addModule/service")
class AddModuleNavigateServiceImpl : AddModuleNavigateService {
    /**
     * No setup is needed, so the framework's init hook is left empty.
     */
    override fun init(context: Context?) {}

    /**
     * Opens the serial-number search screen with type 1. Each optional argument is added as an
     * extra only when non-null, so the receiver finds the key missing rather than holding null.
     */
    override fun openWifiConfigPage(activity: Activity, serialNum: String, verifyCode: String?, devType: String?, macIp: String?, netMode: String?, tap: String?) {
        activity.let {
            val intent = Intent(it, SeriesNumSearchActivity::class.java)
            intent.putExtra("SerialNo", serialNum)
            intent.putExtra("type", 1)
            if (verifyCode != null) {
                intent.putExtra("very_code", verifyCode)
            }
            if (devType != null) {
                intent.putExtra("key_device_type", devType)
            }
            if (macIp != null) {
                intent.putExtra("MAC_IP", macIp)
            }
            if (netMode != null) {
                intent.putExtra("BUNDE_NET_MODE", netMode)
            }
            if (tap != null) {
                intent.putExtra("BUNDE_TAP", tap)
            }
            it.startActivity(intent)
        }
    }

    /**
     * Delegates entirely to ReconfigNetworkActivity.start.
     */
    override fun openApConfigPage(activity: Activity, serialNum: String, forceSubmit: Boolean, apMode: Int) {
        ReconfigNetworkActivity.start(activity, serialNum, forceSubmit, apMode)
    }

    override fun openNetConfigPage(
        activity: Activity,
        addDeviceType: AddDeviceType?,
        netConfigType: NetConfigType,
        ssid: String?,
        deviceModel: String?
    ) {
        activity.let {
            // Seeds the singleton for a reconfiguration with purpose RECONFIG_NETWORK. ssid fills
            // both wifiSsid and deviceSerial, so ssid "ABC" leaves both fields "ABC". deviceSerial
            // is also the field the chooser's AP builder uses as the hotspot SSID.
            CommonVariables.configNetworkFromMore.set(false)
            getInstance().netConfigPurpose = NetConfigPurpose.RECONFIG_NETWORK
            getInstance().addDeviceType = addDeviceType
            getInstance().netConfigType = netConfigType
            getInstance().wifiSsid = ssid
            getInstance().deviceSerial = ssid
            getInstance().deviceModel = deviceModel
            it.startActivity(Intent(it, ApOpenDeviceWiFiActivity::class.java))
        }
    }

    /**
     * reSetting and serialNo are passed through unchanged as extras.
     */
    override fun openDeviceAddGuide(activity: Activity, reSetting: Boolean?, serialNo: String?) {
        activity.let {
            val intent = Intent(it, ResetIntroduceActivity::class.java)
            intent.putExtra("key_is_from_device_setting", reSetting)
            intent.putExtra("SerialNo", serialNo)
            it.startActivity(intent)
        }
    }

    /**
     * Uses startActivity, not startActivityForResult, passing the calling page and device id as
     * extras.
     */
    override fun openAddDeviceBySerialForResult(activity: Activity, deviceId: String, page: Int) {
        activity.let {
            val intent = Intent(it, ChimeTypeSelectActivity::class.java)
            intent.putExtra("key_page_from", page)
            intent.putExtra("key_device_id", deviceId)
            it.startActivity(intent)
        }
    }

    override fun openAddDeviceBySerial(activity: Activity, serialNo: String) {
        activity.let {
            // 重置状态
            AddDeviceDataInstance.clearInstance();

            val intent = Intent(it, RepairFindDeviceActivity::class.java)
            intent.putExtra("key_device_searialNo", serialNo) // 这里把序列号放到intent里
            intent.putExtra("key_is_adding_process", false)
            it.startActivity(intent)
        }
    }

    /**
     * Starts SADPDeviceListActivity with no extras.
     */
    override fun openAddDeviceHome(activity: Activity) {
        activity.let {
            it.startActivity(Intent(it, SADPDeviceListActivity::class.java))
        }
    }

    /**
     * The cast requires deviceInfo to be a LocalDevice; any other IDeviceInfo throws
     * ClassCastException before navigation. device_action_key is 1 here for a passed-in device and
     * 0 in openDeviceSearchPage for a newly created one.
     */
    override fun openDeviceInfoPage(activity: Activity, deviceInfo: IDeviceInfo) {
        activity.let {
            // 把设备信息保存起来
            AddDeviceHomeActivity.setCurrentDevice(deviceInfo as LocalDevice)
            // 跳转到添加设备页
            val intent: Intent = Intent(it, AddDeviceHomeActivity::class.java)
            intent.putExtra("device_action_key", 1)
            it.startActivity(intent)
        }
    }

    override fun openDeviceSearchPage(activity: Activity) {
        activity.let {
            // 初始化新建的设备模型
            val device = LocalDevice()
            // Login state picks the registration mode: logged in gives DDNS, otherwise IP_DOMAIN.
            // The choice is saved as the last registration mode preference and set on the new
            // device before it becomes the current device.
            if (LocalInfo.isLoggedIn()) {
                // 登录了就是用ddns
                DeviceManagerPreference.getInstance().setLastRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.DDNS.modeValue)
                device.registrationMode = DeviceConstant.REG_MODE_TYPE_ENUM.DDNS
            } else {
                // 没有登录就是用 IP
                DeviceManagerPreference.getInstance().setLastRegMode(DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN.modeValue)
                device.registrationMode = DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN
            }
            AddDeviceHomeActivity.setCurrentDevice(device)
            // 跳转到添加设备页
            val intent: Intent = Intent(it, AddDeviceHomeActivity::class.java)
            intent.putExtra("device_action_key", 0)
            it.startActivity(intent)

        }
    }

    /**
     * Starts WiFiQRGenerateActivity with no extras and no shared state set first.
     */
    override fun openQrScanPage(activity: Activity) {
        activity.let {
            it.startActivity(Intent(it, WiFiQRGenerateActivity::class.java))
        }
    }
}
