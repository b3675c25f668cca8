package com.elvoro.iVMS.business.interfaces;

import com.hikvision.hikconnect.sdk.device.SADPDevice;

/**
 * SADP function
 * 
 */
public interface ISADPBusiness {
	/**
	 * has Search task Running
	 */
	boolean isSearchRunning();

	/**
	 * active Device
	 */
	boolean activateDevice(String pwd, SADPDevice sadpDevice);

	/**
	 * stop Search
	 */
	boolean stopSearch();
	
	/**
	 * modify device network
	 */
	boolean modifyDeviceNetwork(String pwd, SADPDevice sadpDevice);
	
	/**
	 * Listener for SADP search results; it declares no callbacks.
	 */
	public interface OnSearchDeviceListener {
	}
}
