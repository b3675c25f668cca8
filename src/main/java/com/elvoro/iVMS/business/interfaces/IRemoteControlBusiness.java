package com.elvoro.iVMS.business.interfaces;

import com.elvoro.iVMS.entity.LocalDevice;

/**
 * local remote control device
 * 
 */
public interface IRemoteControlBusiness {
	/** 
	 * send RemoteKey to a device.
	 */
	boolean sendRemoteKey(LocalDevice localDevice, int nKeyValue);
	
}
