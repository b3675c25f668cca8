package com.elvoro.iVMS.business.interfaces;

import android.content.Context;

import com.elvoro.iVMS.entity.LocalDevice;

/**
 * Business contract for local devices; initialize must run before the device list is loaded or
 * changed.
 */
public interface ILocalDeviceBusiness {
	/**
	 * initialize Business
	 */
	void initialize(Context mContext);
	
	/**
	 *  initialize Devices
	 */
	void initDevices();
	
	/**
	 * add a device
	 * @param nDeviceType device type
	 */
    int addDevice(int nDeviceType, String deviceName);
    
    /**
     * is the device valid.
     */
    boolean isDeviceValid(LocalDevice localDevice);
	
    /**
     * check the Device Password
	 */
	boolean checkDevicePassword(LocalDevice localDevice, String strPwd);
	
	/**
	 * clear the devices
	 */
	void clearDevices();
    
	/**
	 * Save the Device.
	 */
    void saveDevice(LocalDevice localDevice);
    
    /**
     * delete Device
     */
    void deleteDevice(LocalDevice localDevice);

    /**
     * check the Device is it added .
     */
	boolean isDeviceAdded(LocalDevice localDevice);
	
	/**
	 * check the Device is it online.
	 */
    boolean isDeviceOnline(LocalDevice localDevice);
    
    /**
     * check the device is it supported.
     */
    boolean isDeviceSupported(LocalDevice localDevice);
}
