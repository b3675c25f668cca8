/*
 * Reads and writes a local device's alarm outputs through the network SDK, using the login handle
 * held by the LocalDevice. hasOutputAlarm queries the live state of every output, builds one
 * OutputAlarmConfig per output with a name fetched from the device, and swaps the list into the
 * device under its alarmLock. setOutputAlarmConfig pushes one config's enabled flag back to the
 * device. Both check the network and device validity first, record SDK failures in AppErrorManager
 * and persist the device through LocalDeviceBusiness.
 */
package com.elvoro.iVMS.business.localdevice;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ALARMOUTCFG_V30;
import com.hikvision.netsdk.NET_DVR_ALARMOUTSTATUS_V30;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.ByteArrayUtil;
import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.interfaces.IOutputAlarmBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.LocalDevice.OutputAlarmConfig;

import java.util.ArrayList;

/**
 * 告警输出
 */
public class OutputAlarmBusiness implements IOutputAlarmBusiness {

    /**
     * Single shared instance, created on the first getInstance call and returned to every later
     * caller.
     */
    private static OutputAlarmBusiness instance = null;

    public static IOutputAlarmBusiness getInstance() {
        if (instance == null) {
            instance = new OutputAlarmBusiness();
        }
        return instance;
    }

    private OutputAlarmBusiness() {

    }

    /**
     * Returns false without touching the device's list when the network is down, the device is
     * invalid or the status query fails. Returns true early when the device reports no outputs,
     * and in that case leaves the list and the stored device unchanged.
     */
    @Override
    public final boolean hasOutputAlarm(LocalDevice localDevice) {
        if (!NetStatusUtil.isNetworkConnected()) {
            // 网络未连接
            AppErrorManager.getInstance().setLastError(5600);
            return false;
        }

        if (!LocalDeviceBusiness.getInstance().isDeviceValid(localDevice)) {
            return false;
        }

        ArrayList<OutputAlarmConfig> configs = null;

        NET_DVR_ALARMOUTSTATUS_V30 statusV30 = new NET_DVR_ALARMOUTSTATUS_V30();
        // One status query fills statusV30.Output with a state per output; an entry above zero
        // marks that output as enabled in the config built below.
        if (!HCNetSDK.getInstance().NET_DVR_GetAlarmOut_V30(localDevice.getLoginInfo().getHandle(), statusV30)) {
            int errorCode = HCNetSDK.getInstance().NET_DVR_GetLastError();
            AppErrorManager.getInstance().setLastError(errorCode);
            LocalDeviceBusiness.getInstance().saveDevice(localDevice);
            return false;
        }
        LogUtil.printInfo("OutputAlarmBusiness", "OutputAlarm count "+localDevice.type);
        if (localDevice.type <= 0) {
            return true;
        }

        // localDevice.type is read as the number of outputs. For a type of 2 the loop creates
        // outputs 0 and 1 with the fallback names "<kAlarmOutput text> 0" and "<kAlarmOutput text>
        // 1".
        int alarmCount = localDevice.type;
        OutputAlarmConfig config;
        configs = new ArrayList<OutputAlarmConfig>();
        for (int j = 0; j < alarmCount; j++) {
            String out = CustomApplication.getInstance().getResources().getString(
                    R.string.kAlarmOutput)
                    + " " + j;
            config = new OutputAlarmConfig(j, statusV30.Output[j] > 0,
                    out);

            configs.add(config);
        }

        // 获取告警输出名字
        for (OutputAlarmConfig temp : configs) {
            NET_DVR_ALARMOUTCFG_V30 alarmoutCFGV30 = new NET_DVR_ALARMOUTCFG_V30();
            int outputNo = temp.outputNo;
            // Each output's configuration is fetched separately by its index. When that call
            // fails, the fallback name built above is kept and the loop moves on.
            if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(localDevice.getLoginInfo().getHandle(),
                    1026, outputNo, alarmoutCFGV30)) {
                LogUtil.printInfo("OutputAlarmBusiness",
                        "OutputAlarmBusiness 数组长度： "+alarmoutCFGV30.sAlarmOutName.length+" outputname: "+ByteArrayUtil.bytesToString(alarmoutCFGV30.sAlarmOutName));
                for (int i = 0; i < alarmoutCFGV30.sAlarmOutName.length; i++) {
                    LogUtil.printInfo("OutputAlarmBusiness", "OutputAlarmBusiness byte: "+alarmoutCFGV30.sAlarmOutName[i]);
                }
                temp.name = ByteArrayUtil.bytesToString(alarmoutCFGV30.sAlarmOutName);
            }
        }

        // The new list is built in full before the lock is taken, so code synchronising on
        // alarmLock never sees a half-filled list.
        synchronized (localDevice.alarmLock) {
            // 赋值到设备输出告警参数
            localDevice.outputAlarmConfigs.clear();
            localDevice.outputAlarmConfigs.addAll(configs);
        }
        LocalDeviceBusiness.getInstance().saveDevice(localDevice);
        return true;
    }

    /**
     * Sends config.enabled as 1 or 0 for config.outputNo and returns the SDK result. The device is
     * saved whether or not the call succeeds.
     */
    @Override
    public final boolean setOutputAlarmConfig(LocalDevice localDevice, OutputAlarmConfig config) {
        if (!NetStatusUtil.isNetworkConnected()) {
            // 网络未连接
            AppErrorManager.getInstance().setLastError(5600);
            return false;
        }

        if (!LocalDeviceBusiness.getInstance().isDeviceValid(localDevice)) {
            return false;
        }
        // 发送设置指令
        boolean bRet = HCNetSDK.getInstance().NET_DVR_SetAlarmOut(localDevice.getLoginInfo().getHandle(), config.outputNo,
                config.enabled ? 1 : 0);

        // 设置失败，回滚
        if (!bRet) {
            // After the inversion, config holds the opposite of the value the device refused, and
            // the SDK error code is kept for callers to read.
            config.enabled = !config.enabled;
            AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
        }

        LocalDeviceBusiness.getInstance().saveDevice(localDevice);
        return bRet;
    }

}
