/*
 * Sends the reboot command for one device and registers a Task for it in the helper's map. It then
 * posts MSG_START_SADP 60000 ms later. That message schedules the first login check one more
 * minute later and the timeout five minutes after it, so the check comes about two minutes and the
 * timeout about six minutes after the reboot call.
 */
package com.hikvision.hikconnect.sdk.device.update;

import com.hikvision.hikconnect.sdk.device.IDeviceInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;

class RebootRunnable implements Runnable {

    final DeviceRebootHelper helper;
    final IDeviceInfo deviceInfo;
    final DeviceRebootHelper.RebootListener listener;

    RebootRunnable(DeviceRebootHelper helper, IDeviceInfo deviceInfo, DeviceRebootHelper.RebootListener listener) {
        this.helper = helper;
        this.deviceInfo = deviceInfo;
        this.listener = listener;
    }

    @Override
    public void run() {
        deviceInfo.getSignalLevel();

        LogUtil.debug(DeviceRebootHelper.TAG, "NET_DVR_RebootDVR");
        helper.netSdk.NET_DVR_RebootDVR(deviceInfo.getAlarmCount());
        // The task is in the map before MSG_START_SADP runs, so startSadp finds a non-empty map
        // and starts discovery.
        helper.tasks.put(deviceInfo.getDeviceVersion(), new DeviceRebootHelper.Task(deviceInfo, listener));
        LogUtil.debug(DeviceRebootHelper.TAG, "sendMessageDelayed MSG_START_SADP");
        helper.handler.sendMessageDelayed(helper.handler.obtainMessage(DeviceRebootHelper.MSG_START_SADP, deviceInfo.getDeviceVersion()), 60000);
        deviceInfo.refresh();
    }
}
