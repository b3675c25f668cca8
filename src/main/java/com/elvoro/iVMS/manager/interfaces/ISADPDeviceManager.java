/*
 * Declares a collection of SADPDevice entries that can be listed, added, updated, removed, tested
 * for membership and cleared.
 */
package com.elvoro.iVMS.manager.interfaces;

import com.hikvision.hikconnect.sdk.device.SADPDevice;

import java.util.ArrayList;

public abstract interface ISADPDeviceManager
{
	public abstract ArrayList<SADPDevice> getDevices();

	public abstract void addDevice(SADPDevice device);

	public abstract void updateDevice(SADPDevice device);

	public abstract boolean removeDevice(SADPDevice device);

	public abstract boolean containsDevice(SADPDevice device);

	public abstract void clearDevices();
}
