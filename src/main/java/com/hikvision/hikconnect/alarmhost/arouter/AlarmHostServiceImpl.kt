/*
 * Implements the routed alarm-host service by turning each call into a screen launch, either a
 * direct Intent to a known activity or an ARouter path with extras, or by showing a dialog
 * fragment on a given FragmentManager. Every method here that takes an IDeviceInfo first copies
 * that device into the AxiomHubDataManager singleton and only then starts its screen, so that
 * singleton is the state shared between this class and the pages it opens. Where an Intent is
 * built and the Context is null, the Intent is still built but never started, because
 * startActivity is reached only through context?.
 */
package com.hikvision.hikconnect.alarmhost.arouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity
import com.hikvision.hikconnect.alarmhost.axiom.setting.AxiomSettingActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.AddCardKeyfobActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.AddWirelessDeviceActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.WirelessRecvListActivity
import com.hikvision.hikconnect.alarmhost.axiom2.home.DeviceOperateDialogFragment
import com.hikvision.hikconnect.alarmhost.axiom2.main.VerifyDialogFragment
import com.hikvision.hikconnect.alarmhost.axiom2.playback.PirPlaybackInMsgDetailActivity
import com.hikvision.hikconnect.alarmhost.scp.activity.AlarmAddDeviceActivity
import com.hikvision.hikconnect.alarmhost.scp.activity.AlarmMainActivity
import com.hikvision.hikconnect.alarmhost.scp.activity.AlarmTimeSettingActivity
import com.hikvision.hikconnect.alarmhost.scp.activity.DetectorBindCameraActivity
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity
import com.hikvision.hikconnect.axiom2.setting.Axiom2SettingActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService
import com.hikvision.hikconnect.sdk.device.IDeviceInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.util.LocalInfo

/**
 * 报警主机服务实现类
 */
@Route(path = "/alarmHost/service")
class AlarmHostServiceImpl: AlarmHostService{
    /**
     * Left empty; this class keeps no state of its own to set up.
     */
    override fun init(context: Context?) {
    }

    /**
     * Shows the device operate dialog for deviceId with action value 1 under tag "disarm"; with a
     * null FragmentManager the apply block is skipped and nothing is shown.
     */
    override fun showAlarmHostDialog(fragmentManager: FragmentManager?, deviceId: String) {
        fragmentManager?.apply {
            DeviceOperateDialogFragment.newInstance(
                deviceId,
                1
            ).show(this, "disarm")
        }
    }

    /**
     * Despite the dismiss wording, this shows a new device operate dialog, with action value 3
     * under tag "clear_alarm"; it does not look up or close an existing one.
     */
    override fun dismissAlarmHostDialog(fragmentManager: FragmentManager?, deviceId: String) {
        fragmentManager?.apply {
            DeviceOperateDialogFragment.newInstance(
                deviceId,
                3
            ).show(this, "clear_alarm")
        }
    }

    /**
     * Likewise shows the dialog, with action value 2 and tag "away_arm"; the three dialog methods
     * differ only in these two values.
     */
    override fun dismissAlarmHostFragment(fragmentManager: FragmentManager?, deviceId: String) {
        fragmentManager?.apply {
            DeviceOperateDialogFragment.newInstance(
                deviceId,
                2
            ).show(this, "away_arm")
        }
    }


    /**
     * The sync runs before the launch, so the hub singleton already describes this device when
     * AxiomMainNewActivity starts; it runs even when context is null.
     */
    override fun openAlarmHostForDevice(context: Context?, deviceInfo: IDeviceInfo) {
        syncDeviceInfoToHub(deviceInfo)
        val intent = Intent(context, AxiomMainNewActivity::class.java)
        context?.startActivity(intent)
    }

    override fun openAlarmHostByDeviceId(context: Context?, deviceId: String) {
        // The panel's page reads its serial from LocalInfo's user code, not from this extra.
        LocalInfo.getInstance().setUserCode(deviceId)
        val intent = Intent(context, AlarmMainActivity::class.java)
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId)
        context?.startActivity(intent)
    }

    /**
     * Routes to the QR capture page with the subsystem id and detector flag; the context is handed
     * to ARouter unchecked, unlike the Intent-based methods.
     */
    override fun openAlarmHostWithFlag(context: Context?, subSysId: Int, isDetector: Boolean) {
        ARouter.getInstance()
            .build("/device/add/qrCodeCaptureActivity")
            .withInt("com.hikvision.hikconnect.EXTRA_DEFEND_SUBSYSID", subSysId)// 子系统ID
            .withBoolean("com.hikvision.hikconnectEXTRA_IS_DETECTOR", isDetector)// 是否是探测器
            .navigation(context)
    }

    /**
     * ARouter navigation with a request code starts the page for a result, so the calling Activity
     * receives the outcome in onActivityResult under code 1001.
     */
    override fun openAlarmHostBySerial(context: Activity, deviceSerial: String) {
        ARouter.getInstance()
            .build("/devicesetting/modifyDeviceNameActivity")
            .withString("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceSerial)
            .navigation(context,
                1001)
    }

    // 跳转到绑定摄像头页面
    override fun openAlarmHostPage(activity: Activity, extras: Bundle) {
        // All caller extras are copied unchanged, and the result returns to activity under request
        // code 1033.
        val intent = Intent(activity, DetectorBindCameraActivity::class.java)
        intent.putExtras(extras)
        activity.startActivityForResult(intent,
            1033)
    }


    /**
     * 到添加报警主机界面
     */
    override fun openAlarmHost(context: Context?) {
        // Same QR capture path as openAlarmHostWithFlag, but it carries the Axiom flag instead of
        // a subsystem id and detector flag.
        ARouter.getInstance()
            .build("/device/add/qrCodeCaptureActivity")
            .withBoolean("com.hikvision.hikconnectEXTRA_FROM_AXIOM", true)
            .navigation(context)
    }

    /**
     * Syncs the hub singleton first, then opens the Axiom settings screen for that device.
     */
    override fun closeAlarmHostForDevice(context: Context?, deviceInfo: IDeviceInfo) {
        syncDeviceInfoToHub(deviceInfo)
        val intent = Intent(context, AxiomSettingActivity::class.java)
        context?.startActivity(intent)
    }

    /**
     * Opens the user verification page with login type 2; FLAG_ACTIVITY_CLEAR_TOP brings an
     * existing instance in the task forward and clears the activities above it.
     */
    override fun refreshAlarmHostForDevice(context: Context?, deviceInfo: IDeviceInfo) {
        syncDeviceInfoToHub(deviceInfo)
        ARouter.getInstance()
            .build("/alarmHost/userVerifyActivity")
            .withInt("com.hikvision.hikconnectEXTRA_EN_LOGIN_TYPE", 2)
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigation(context)
    }

    /**
     * Identical to refreshAlarmHostForDevice except for login type 1.
     */
    override fun startAlarmHostServiceForDevice(context: Context?, deviceInfo: IDeviceInfo) {
        syncDeviceInfoToHub(deviceInfo)
        ARouter.getInstance()
            .build("/alarmHost/userVerifyActivity")
            .withInt("com.hikvision.hikconnectEXTRA_EN_LOGIN_TYPE", 1)
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .navigation(context)
    }

    /**
     * No sync here, so the settings screen opens with whatever device the hub singleton last held;
     * CLEAR_TOP with SINGLE_TOP reuses a running top instance through onNewIntent instead of
     * recreating it.
     */
    override fun closeAlarmHost(context: Context?) {
        val intent = Intent(context, AxiomSettingActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        context?.startActivity(intent)
    }

    override fun refreshAlarmHost(context: Context?) {
        val intent: Intent
        val dataManager = Axiom2DataManager.getInstance()
        // The target depends on Axiom2DataManager's syncing flag: the main screen while syncing,
        // the settings screen otherwise; both get only CLEAR_TOP.
        if (dataManager.isSyncing) {
            intent = Intent(context, Axiom2MainActivity::class.java)
        } else {
            intent = Intent(context, Axiom2SettingActivity::class.java)
        }
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        context?.startActivity(intent)
    }

    override fun openAlarmHostByType(context: Context?, type: Int) {
        // The destination type is fixed at 3, and the caller's type goes in as the starting value.
        val intent = Intent(context, AlarmTimeSettingActivity::class.java)
        intent.putExtra("key_des_type", 3)
        intent.putExtra("key_origin_value", type)
        context?.startActivity(intent)
    }

    override fun startAlarmHostService(context: Context?) {
        // Opens card or keyfob adding with the remote-card extra fixed at 1.
        val intent = Intent(context, AddCardKeyfobActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_ADD_REMOTE_CARD",1)
        context?.startActivity(intent)
    }

    override fun stopAlarmHostService(context: Context?) {
        // Opens the wireless receiver list with add_type fixed at 1.
        val intent = Intent(context, WirelessRecvListActivity::class.java)
        intent.putExtra("add_type", 1)
        context?.startActivity(intent)
    }

   override fun resetAlarmHost(context: Context?, deviceSerial: String?) {
        val intent = Intent(context, AddWirelessDeviceActivity::class.java)
        // deviceSerial may be null, and it is then put as a null String extra.
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", deviceSerial)
        context?.startActivity(intent)
    }

    override fun openAlarmHostWithMessage(context: Context?, subSysId: Int, deviceModel: String?) {
        val intent = Intent(context, AlarmAddDeviceActivity::class.java)
        intent.putExtra("key_sub_system_id",subSysId)
        // The model value travels under the key key_serial_num.
        intent.putExtra("key_serial_num",deviceModel)
        context?.startActivity(intent)
    }

    override fun openAlarmHostDetail(
        context: Context,
        deviceId: String,
        deviceName: String,
        picUrl: String?,
        time: String,
        isFrameDetect: Int
    ) {
        // Delegates to the detail activity's own starter, passing every argument through
        // unchanged.
        PirPlaybackInMsgDetailActivity.startDetailActivity(
            context,
            deviceId,
            deviceName,
            picUrl,
            time,
            isFrameDetect
        )
    }

    override fun stopAlarmHostServiceForDevice(context: Context?, deviceInfo: IDeviceInfo) {
        // Syncs the hub singleton, then opens Axiom2MainActivity.
        syncDeviceInfoToHub(deviceInfo)
        val intent = Intent(context, Axiom2MainActivity::class.java)
        context?.startActivity(intent)
    }

    override fun showAlarmHostSetup(context: Context?) {
        // Opens the same main screen as stopAlarmHostServiceForDevice, but without syncing any
        // device.
        val intent = Intent(context, Axiom2MainActivity::class.java)
        context?.startActivity(intent)
    }

    override fun openAlarmHostSettings(
        context: Context?,
        fromNet: Boolean,
        isOverUserCountKey: Boolean
    ) {
        val intent = Intent(context, Axiom2SettingActivity::class.java)
        intent.putExtra("from_net_key", fromNet)
        intent.putExtra("user_count_limit_key", isOverUserCountKey)
        context?.startActivity(intent)
    }

    override fun jumpHostByError(activity: Activity?, fromNet: Boolean, errorType: Int) {
        // errorType 4 becomes isOverUserCountKey = true, and any other value, for example 3, gives
        // false; a null activity leaves the screen unopened.
        openAlarmHostSettings(activity, fromNet, errorType == 4)
    }

    override fun initAlarmHost() {
        // Clears the stored login info in Axiom2DataManager and starts no screen.
        Axiom2DataManager.getInstance().clearLoginInfos()
    }

    override fun showAlarmHostFragment(
        fragmentManager: FragmentManager?,
        deviceId: String,
        actionType: Int,
        isInSharing: Boolean,
        isDeviceOnline: Boolean,
        supportLightWeight: Int
    ) {
        // With a null FragmentManager nothing is built or shown; otherwise all five values travel
        // in the fragment's arguments Bundle.
        if (fragmentManager != null) {
            val args = Bundle()
            args.putString("com.hikvision.hikconnect.EXTRA_DEVICE_ID", deviceId)
            args.putInt("com.hikvision.hikconnect.EXTRA_ACTION_TYPE", actionType)
            args.putBoolean("com.hikvision.hikconnectEXTRA_IS_SHARED", isInSharing)
            args.putBoolean("com.hikvision.hikconnectEXTRA_IS_ONLINE", isDeviceOnline)
            args.putInt("com.hikvision.hikconnectEXTRA_SUPPORT_LIGHT_WEIGHT", supportLightWeight)

            val fragment = VerifyDialogFragment()
            fragment.arguments = args
            fragment.show(fragmentManager, "dialogFragment")
        }
    }


    /**
     * Copies readiness, serial, model, subscription and sharing from deviceInfo, and resets
     * session id, user name, online and syncing, so no session or status from a previously opened
     * device carries into the next screen.
     */
    private fun syncDeviceInfoToHub(deviceInfo: IDeviceInfo) {
        AxiomHubDataManager.getInstance().isDeviceReady = deviceInfo.isReady()
        AxiomHubDataManager.getInstance().deviceSerial = deviceInfo.getDeviceSerial()
        AxiomHubDataManager.getInstance().deviceModel = deviceInfo.getDeviceModel()
        AxiomHubDataManager.getInstance().sessionId = null
        AxiomHubDataManager.getInstance().userName = null
        AxiomHubDataManager.getInstance().isDeviceOnline = false
        AxiomHubDataManager.getInstance().isDeviceSyncing = false
        AxiomHubDataManager.getInstance().isDeviceSubscribed = deviceInfo.isSubscribed()
        AxiomHubDataManager.getInstance().isShared = deviceInfo.isSharedDevice()
    }
}
