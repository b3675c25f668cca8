/*
 * Lazily created singleton that, on the first getInstance call, takes the YSNetSDK instance and
 * reads the hardware code and name from LocalInfo, logging both.
 */
package com.hikvision.hikconnect.sdk.register;

import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;

public class RegisterCtrl {

	private static RegisterCtrl instance;

	public YSNetSDK netSdk = null;
	private String hardwareCode = null;
	private String hardwareName = null;

	/**
	 * The hardware values are read once here, so later changes in LocalInfo are not seen by the
	 * existing instance.
	 */
	private RegisterCtrl(){
		netSdk = YSNetSDK.getInstance();
		hardwareCode = LocalInfo.getInstance().getHardwareCode();
		LogUtil.printDebug("mHardwareCode =", hardwareCode);
		hardwareName = LocalInfo.getInstance().getHardwareName();
		LogUtil.printDebug("mHardwareName =", hardwareName);
	}

	public static RegisterCtrl getInstance() {
		if (null == instance){
			instance = new RegisterCtrl();
		}
		return instance;
	}

}
