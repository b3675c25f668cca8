package com.elvoro.iVMS.manager.interfaces;

import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for locally added devices and their channels; implementations report failure through
 * boolean or null returns.
 */
public abstract interface ILocalDeviceManager
{
	public abstract boolean addDevice(LocalDevice paramLocalDevice);

	public abstract ArrayList<LocalDevice> addDevices(ArrayList<LocalDevice> paramArrayList);

	public abstract boolean updateDevice(LocalDevice paramLocalDevice);

	public abstract boolean deleteDevice(long paramLong);

	public abstract void addChannelEnableListener(OnChannelEnableListener paramOnChannelEnableListener);

	public abstract ArrayList<LocalDevice> getDevices();

	public abstract LocalDevice getDevice(long paramLong);

	public abstract int getDeviceCount();

	public abstract boolean saveChannel(LocalChannel paramLocalChannel);

	public abstract boolean enableChannel(LocalChannel paramLocalChannel);

	/**
	 * The boolean selects the limit check for adding a new device (true) versus updating an
	 * existing one (false).
	 */
	public abstract boolean checkDeviceLimit(LocalDevice paramLocalDevice, boolean paramBoolean);

	public abstract boolean updateChannel(LocalChannel paramLocalChannel);

	public abstract boolean deleteChannel(LocalChannel paramLocalChannel);

	public abstract List<LocalChannel> getAllChannels();

	/**
	 * Marker interfaces with no methods; only the channel-enable listener carries a callback.
	 */
	public static abstract interface OnChannelNameListener
	{
	}

	public static abstract interface OnDeviceNameListener
	{
	}

	/**
	 * Notified after a channel change has been persisted through enableChannel.
	 */
	public static abstract interface OnChannelEnableListener
	{
		public abstract void onChannelEnable(LocalChannel paramLocalChannel);
	}
}
