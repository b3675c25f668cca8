/*
 * Declares one operation that reads the fisheye mount type for a device and camera pair.
 */
package com.elvoro.iVMS.business.interfaces;

import com.hikvision.hikconnect.sdk.camera.CameraInfoEx;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;

public interface IFishEyeBusiness {
	abstract int getMountType(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo);
}
