package com.elvoro.iVMS.manager.interfaces;

import com.hikvision.hikconnect.sdk.device.SADPDevice;

import java.util.ArrayList;

/**
 * Contract for an in-memory list of devices found by SADP discovery; add and update return
 * nothing, remove and contains report a result.
 */
public abstract interface ISADPDeviceManager
{
	public abstract ArrayList<SADPDevice> getDevices();

	public abstract void addDevice(SADPDevice paramSADPDevice);

	public abstract void updateDevice(SADPDevice paramSADPDevice);

	public abstract boolean removeDevice(SADPDevice paramSADPDevice);

	public abstract boolean containsDevice(SADPDevice paramSADPDevice);

	public abstract void clearDevices();
}
