/*
 * Declares how MemoryChannel lists are saved, read, deleted by device id, and checked for
 * availability.
 */
package com.elvoro.iVMS.manager.interfaces;

import com.elvoro.iVMS.entity.MemoryChannel;

import java.util.ArrayList;

public abstract interface IMemoryChannelManager
{
	public abstract boolean saveChannels(ArrayList<MemoryChannel> channels);

	public abstract ArrayList<MemoryChannel> getChannels();

	public abstract boolean deleteChannel(long deviceId);

	public abstract boolean isAvailable();
}
