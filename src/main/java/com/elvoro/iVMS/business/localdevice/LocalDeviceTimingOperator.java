/*
 * Sets a logged-in device's clock to the phone's local time through NET_DVR_SetDVRConfig command
 * 119, at most once every ten minutes and only if the device's ability set reports login timing
 * support.
 */
package com.elvoro.iVMS.business.localdevice;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.elvoro.iVMS.entity.LocalDevice;

import java.util.Calendar;

/**
 * 设备校时操作
 *
 */
public class LocalDeviceTimingOperator {

	private static final String TAG = LocalDeviceTimingOperator.class.getName();

	private static  LocalDeviceTimingOperator instance = null;

	static synchronized LocalDeviceTimingOperator getInstance() {
		if (null == instance)
			instance = new LocalDeviceTimingOperator();
		return instance;
	}

	private LocalDeviceTimingOperator() {

	}

	/**
	 * 同步设备时间
	 *
	 * @param device
	 */
	static void syncTime(LocalDevice device) {
		// Runs under the device monitor, which loadAbility takes again on the same thread. A
		// device with a negative handle is skipped.
		if (null == device) {
			return;
		}
		synchronized (device) {
			if (device.getLoginInfo().getHandle() < 0) {
				return;
			}

			if (!LocalDeviceSoftWareAbilityOperator.getInstance().loadAbility(device)) {
				return;
			}

			if (!device.ability.supportLoginTiming) {
				return;
			}

			// 如果距离上一次时间相差少于10分钟，本次不执行设备校时
			final long nowTime = System.currentTimeMillis();
			// 600000 ms is ten minutes. lastUpdateTime changes only after a successful set, so a
			// failed sync is tried again on the next call.
			if (nowTime - device.lastUpdateTime < 600000L) {
				return;
			}

			Calendar calendar = Calendar.getInstance();
			NET_DVR_TIME netDvrTime = new NET_DVR_TIME();
			netDvrTime.dwYear = calendar.get(Calendar.YEAR);
			// Calendar months start at 0, so March is read as 2 and sent as 3.
			netDvrTime.dwMonth = calendar.get(Calendar.MONTH) + 1;
			netDvrTime.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
			netDvrTime.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
			netDvrTime.dwMinute = calendar.get(Calendar.MINUTE);
			netDvrTime.dwSecond = calendar.get(Calendar.SECOND);

			//校时
			if (HCNetSDK.getInstance().NET_DVR_SetDVRConfig(device.getLoginInfo().getHandle(),
			                           119,
			                           -1, netDvrTime)) {
				device.lastUpdateTime = System.currentTimeMillis();
				LogUtil.printInfo(TAG, "校时成功,  月份： " + netDvrTime.dwMonth);
			} else {
				LogUtil.printInfo(TAG, "校时失败， 错误码：" + HCNetSDK.getInstance().NET_DVR_GetLastError());
			}

		}
	}
}
