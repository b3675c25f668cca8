/*
 * Declares the contract for managing locally added devices and their channels. It covers adding
 * one or several devices, updating and deleting them, reading and counting them, and saving,
 * updating or deleting channels. checkDeviceLimit validates a device before an add or an update.
 * Callers can register a listener that is told when a channel is enabled.
 */
package com.elvoro.iVMS.manager.interfaces;

import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;

import java.util.ArrayList;
import java.util.List;

public abstract interface ILocalDeviceManager
{
	public abstract boolean addDevice(LocalDevice device);

	public abstract ArrayList<LocalDevice> addDevices(ArrayList<LocalDevice> devicesToAdd);

	public abstract boolean updateDevice(LocalDevice device);

	public abstract boolean deleteDevice(long deviceId);

	public abstract void addChannelEnableListener(OnChannelEnableListener listener);

	public abstract ArrayList<LocalDevice> getDevices();

	public abstract LocalDevice getDevice(long deviceId);

	public abstract int getDeviceCount();

	public abstract boolean saveChannel(LocalChannel channel);

	public abstract boolean enableChannel(LocalChannel channel);

	public abstract boolean checkDeviceLimit(LocalDevice device, boolean adding);

	public abstract boolean updateChannel(LocalChannel channel);

	public abstract boolean deleteChannel(LocalChannel channel);

	public abstract List<LocalChannel> getAllChannels();

	public static abstract interface OnChannelNameListener
	{
	}

	public static abstract interface OnDeviceNameListener
	{
	}

	/**
	 * In LocalDeviceManager, enableChannel calls onChannelEnable only after the channel update has
	 * reached the database.
	 */
	public static abstract interface OnChannelEnableListener
	{
		public abstract void onChannelEnable(LocalChannel channel);
	}
}
