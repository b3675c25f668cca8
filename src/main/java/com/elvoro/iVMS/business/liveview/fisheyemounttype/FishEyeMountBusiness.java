/*
 * Reads the mount type of a fisheye channel from the device through the network SDK. One shared
 * instance is created lazily under a class lock. Each call logs in through the device info object,
 * fetches the preview display configuration for the camera's channel number, logs out on both the
 * success and the failure path, and returns the configuration's mount type byte.
 */
package com.elvoro.iVMS.business.liveview.fisheyemounttype;

import com.hikvision.hikconnect.sdk.camera.CameraInfoEx;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.exception.HCNetSDKException;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_PREVIEW_DISPLAYCFG;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.interfaces.IFishEyeBusiness;

/**
 * fish eye mount behavior imp.
 * 
 */
public class FishEyeMountBusiness implements IFishEyeBusiness {
	/** business instance */
	private static FishEyeMountBusiness instance = null;

	/**
	 * get fishEye behavior
	 */
	public static synchronized IFishEyeBusiness getInstance() {
		if (null == instance) {
			instance = new FishEyeMountBusiness();
		}
		return instance;
	}

	// 3 is returned whenever the mount type cannot be read
	@Override
	public final int getMountType(DeviceInfoEx  deviceInfoEx, CameraInfoEx cameraInfoEx) {
		if (null == deviceInfoEx || null == cameraInfoEx) {
			// Null arguments record error 5606 and return before any login, so no session is
			// opened.
			AppErrorManager.getInstance().setLastError(5606);
			return 3;
		}

		final int userID;
		try {
			// A thrown login exception and a negative user ID both return without recording an
			// error code here.
			userID = deviceInfoEx.login();
		} catch (HCNetSDKException e) {
			return 3;
		}
		if (userID < 0) {
			return 3;
		}
		final NET_DVR_PREVIEW_DISPLAYCFG nDvrPreviewDisplayCfg = new NET_DVR_PREVIEW_DISPLAYCFG();
		// 3211: command that reads NET_DVR_PREVIEW_DISPLAYCFG
		final boolean result = HCNetSDK.getInstance().NET_DVR_GetDVRConfig(userID,
				3211, cameraInfoEx.getChannelNo(), nDvrPreviewDisplayCfg);
		if (!result) {
			AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
			// Logout comes before the early return so a failed read does not leave the session
			// logged in.
			deviceInfoEx.logoutQuietly();
			return 3;
		}
		deviceInfoEx.logoutQuietly();
		return nDvrPreviewDisplayCfg.byMountType;
	}

}
