package com.elvoro.iVMS.manager.localDevice;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.data.variable.StreamVariables;
import com.hikvision.hikconnect.sdk.deviceability.ConvertStreamPara;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.database.DBManager;
import com.elvoro.iVMS.database.bean.DBLocalChannel;
import com.elvoro.iVMS.database.bean.DBLocalDevice;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.manager.interfaces.ILocalDeviceManager;
import com.elvoro.iVMS.manager.memoryChannel.MemoryChannelManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps an in-memory list of local devices mirroring the database, newest first, capped at 256
 * entries; list changes happen under lock.
 */
public class LocalDeviceManager implements ILocalDeviceManager
{
	private static LocalDeviceManager instance;
	private final ArrayList<LocalDevice> devices = new ArrayList();
	private final ArrayList<ILocalDeviceManager.OnChannelEnableListener> channelEnableListeners = new ArrayList();
	private final Object lock = new Object();

	private LocalDeviceManager()
	{
		// The list is filled from the database once, when the singleton is first built.
		loadDevices();
	}

	public static synchronized ILocalDeviceManager getInstance()
	{
		if (instance == null)
			instance = new LocalDeviceManager();
		return instance;
	}

	@Override
	public final ArrayList<LocalDevice> addDevices(ArrayList<LocalDevice> paramArrayList)
	{
		// An empty batch is an error and returns null, unlike a batch where every device fails,
		// which returns an empty list.
		if (paramArrayList.isEmpty())
		{
			AppErrorManager.getInstance().setLastError(5606);
			return null;
		}
		ArrayList<LocalDevice> localArrayList;
		synchronized (this.lock)
		{
			localArrayList = new ArrayList<>();
			Iterator<LocalDevice> localIterator = paramArrayList.iterator();
			while (localIterator.hasNext())
			{
				LocalDevice localDevice = localIterator.next();
				boolean bool1;
				// A null entry only skips that entry; the rest of the batch is still processed.
				if (localDevice == null)
				{
					AppErrorManager.getInstance().setLastError(5606);
					bool1 = false;
				}
				else
					bool1 = !hasInvalidParams(localDevice) && !hasConflictingDevice(localDevice);
				if (bool1)
				{
					// The cap is rechecked per device because each successful save grows the list
					// during the loop.
					if (this.devices.size() >= 256)
					{
						AppErrorManager.getInstance().setLastError(5103);
						bool1 = false;
					}
				}
				if (bool1)
				{
					String str = localDevice.getName();
					// Names are cut to 32 characters, then a clash gets a "(n)" suffix starting at
					// 2 instead of rejecting the device, as addDevice does.
					if (str.length() > 32)
						str = str.substring(0, 32);
					if (isNameTaken(str))
						str = makeUniqueName(str, 2);
					localDevice.setName(str);
					boolean bool2 = saveDevice(localDevice);
					if (bool2)
						localArrayList.add(localDevice);
				}
			}
		}
		return localArrayList;
	}

	@Override
	public final boolean addDevice(LocalDevice paramLocalDevice)
	{
		if (paramLocalDevice == null)
		{
			AppErrorManager.getInstance().setLastError(5606);
			return false;
		}
		synchronized (this.lock)
		{
			// true means adding, so a list already holding 256 devices is full.
			if (!checkDeviceLimit(paramLocalDevice, true))
				return false;
			return saveDevice(paramLocalDevice);
		}
	}

	@Override
	public final boolean updateDevice(LocalDevice paramLocalDevice)
	{
		if (paramLocalDevice == null)
		{
			AppErrorManager.getInstance().setLastError(5606);
			return false;
		}
		synchronized (this.lock)
		{
			if (!checkDeviceLimit(paramLocalDevice, false))
			{
				return false;
			} else if (!DBManager.getInstance().deleteLocalDevice(paramLocalDevice.toDbBean()))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public final boolean saveChannel(LocalChannel paramLocalChannel)
	{
		if (!updateChannel(paramLocalChannel))
			return false;
		return true;
	}

	/**
	 * Tries "name(n)", "name(n+1)", and so on until a free name is found, keeping the result
	 * within 32 characters by cutting the base name. For example, with a 31-character name and n =
	 * 2 the suffix "(2)" is 3 characters long, so the name is cut to 29 characters.
	 */
	private String makeUniqueName(String paramString, int paramInt)
	{
		while (true)
		{
			// length of the "(n)" suffix
			int i = (paramInt >= 100 ? 3 : paramInt >= 10 ? 2 : 1) + 2;
			String str;
			if (paramString.length() + i > 32)
			{
				int j = paramString.length() + i - 32;
				str = paramString.substring(0, paramString.length() - j) + "(" + paramInt + ")";
			}
			else
				str = paramString + "(" + paramInt + ")";
			LogUtil.printInfo("LocalDeviceManager1: ", "LocalDeviceManager1 : " + str);
			if (!isNameTaken(str))
				return str;
			paramInt++;
		}
	}

	@Override
	public final boolean deleteChannel(LocalChannel paramLocalChannel)
	{
		// Only the database row is removed; the device's in-memory channel list is not changed.
		boolean bool = DBManager.getInstance().deleteChannel(paramLocalChannel.toDbChannel());
		return bool;
	}

	@Override
	public final List<LocalChannel> getAllChannels()
	{
		ArrayList localArrayList = new ArrayList();
		Iterator localIterator = getDevices().iterator();
		while (localIterator.hasNext())
		{
			LocalDevice localLocalDevice = (LocalDevice)localIterator.next();
			localArrayList.addAll(localLocalDevice.getAnalogChannels());
		}
		return (List<LocalChannel>) localArrayList;
	}

	@Override
	public final boolean deleteDevice(long paramLong)
	{
		// The database row is deleted first; the cached device is dropped only if that delete
		// succeeds.
		synchronized (this.lock)
		{
			getDevice(paramLong);
			boolean bool = false;
			if (DBManager.getInstance().deleteById(paramLong))
			{
				Iterator<LocalDevice> localIterator = this.devices.iterator();
				while (localIterator.hasNext())
				{
					LocalDevice localLocalDevice1 = localIterator.next();
					if (localLocalDevice1.getId() == paramLong)
					{
						// Removing while iterating is fine here only because the loop breaks right
						// after.
						this.devices.remove(localLocalDevice1);
						StreamVariables.localDeviceVerifyCode.put(localLocalDevice1.getDeviceVersion(), null);
						bool = true;
						break;
					}
				}
			}
			if (bool)
			{
				// Memory channels keyed by this id are removed only when a cached device was
				// actually removed.
				MemoryChannelManager.getInstance().deleteChannel(paramLong);
				return true;
			}
		}
		return false;
	}

	@Override
	public final ArrayList<LocalDevice> getDevices()
	{
		synchronized (this.lock)
		{
			// Returns a shallow copy so callers can iterate without the lock; the device objects
			// are still shared.
			ArrayList<LocalDevice> localArrayList = (ArrayList<LocalDevice>)this.devices.clone();
			return localArrayList;
		}
	}

	@Override
	public final LocalDevice getDevice(long paramLong)
	{
		synchronized (this.lock)
		{
			for (LocalDevice localLocalDevice : this.devices)
			{
				if (paramLong == localLocalDevice.getId())
					return localLocalDevice;
			}
			return null;
		}
	}

	@Override
	public final boolean enableChannel(LocalChannel paramLocalChannel)
	{
		if (!updateChannel(paramLocalChannel))
			return false;
		// Listeners are copied under the listeners lock that addChannelEnableListener takes.
		ArrayList<OnChannelEnableListener> listenersCopy;
		synchronized (this.channelEnableListeners)
		{
			listenersCopy = new ArrayList<>(this.channelEnableListeners);
		}
		for (OnChannelEnableListener localOnChannelEnableListener : listenersCopy) {
			localOnChannelEnableListener.onChannelEnable(paramLocalChannel);
		}
		return true;
	}

	@Override
	public final void addChannelEnableListener(ILocalDeviceManager.OnChannelEnableListener paramOnChannelEnableListener)
	{
		synchronized (this.channelEnableListeners)
		{
			this.channelEnableListeners.add(paramOnChannelEnableListener);
			return;
		}
	}

	/**
	 * Callers must hold lock. The device and its channels are written in one database call; a
	 * negative id means it failed.
	 */
	private boolean saveDevice(LocalDevice paramLocalDevice)
	{
		List localList = paramLocalDevice.getAnalogChannels();
		ArrayList localArrayList = new ArrayList();
		Iterator localIterator = localList.iterator();
		while (localIterator.hasNext())
		{
			LocalChannel localLocalChannel = (LocalChannel)localIterator.next();
			DBLocalChannel localDBLocalChannel = localLocalChannel.toDbChannel();
			localArrayList.add(localDBLocalChannel);
		}
		long l = DBManager.getInstance().addLocalDevice(paramLocalDevice.toDbBean(), localArrayList);
		if (l < 0)
		{
			AppErrorManager.getInstance().setLastError(5001);
			return false;
		}
		paramLocalDevice.setId(l);
		Iterator localIterator1 = paramLocalDevice.getAnalogChannels().iterator();
		while (localIterator1.hasNext())
		{
			LocalChannel localLocalChannel1 = (LocalChannel)localIterator1.next();
			// Every channel is tagged with the new device id after the insert.
			localLocalChannel1.channelId = l;
		}
		// Inserted at the front so the newest device comes first.
		this.devices.add(0, paramLocalDevice);
		return true;
	}

	@Override
	public final int getDeviceCount()
	{
		synchronized (this.lock)
		{
			int i = this.devices.size();
			return i;
		}
	}

	@Override
	public final boolean checkDeviceLimit(LocalDevice paramLocalDevice, boolean paramBoolean)
	{
		if (!isDeviceValid(paramLocalDevice))
			return false;
		// When updating, the device is already in the list, so only a count above 256 fails.
		if (paramBoolean ? this.devices.size() >= 256 : this.devices.size() > 256)
		{
			AppErrorManager.getInstance().setLastError(5103);
			return false;
		}
		return true;
	}

	/**
	 * Sets a last-error code for the first failed check: null, invalid fields, a duplicate name,
	 * or a device clash.
	 */
	private boolean isDeviceValid(LocalDevice paramLocalDevice) {
		boolean bool = false;
		if (paramLocalDevice == null) {
			AppErrorManager.getInstance().setLastError(5606);
			bool = false;
			return bool;
		}
		if (!hasInvalidParams(paramLocalDevice)) {
			if ((findDuplicateName(paramLocalDevice) == null) &&
					(!hasConflictingDevice(paramLocalDevice))) {
				bool = true;
			}
		}
		return bool;
	}

	/**
	 * Returns true when a required field is missing and records which one. Each registration mode
	 * needs different fields, and a login name is required for every mode.
	 */
	private static boolean hasInvalidParams(LocalDevice paramLocalDevice)
	{
		boolean bool2 = true;
		if (TextUtils.isEmpty(paramLocalDevice.getName()))
		{
			AppErrorManager.getInstance().setLastError(5108);

			return bool2;

		}

		if (paramLocalDevice.registrationMode == DeviceConstant.REG_MODE_TYPE_ENUM.DDNS)
		{
			if (TextUtils.isEmpty(paramLocalDevice.address))
			{
				AppErrorManager.getInstance().setLastError(5109);
				return bool2;
			}
			else if (paramLocalDevice.port <= 0)
			{
				AppErrorManager.getInstance().setLastError(5110);

				return bool2;
			}
		}
		else if (paramLocalDevice.registrationMode == DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN)
		{
			if (TextUtils.isEmpty(paramLocalDevice.address))
			{
				AppErrorManager.getInstance().setLastError(5109);
				return bool2;

			}
			else if (paramLocalDevice.port <= 0)
			{
				AppErrorManager.getInstance().setLastError(5110);
				return bool2;
			}
			else if (TextUtils.isEmpty(paramLocalDevice.userName))
			{
				AppErrorManager.getInstance().setLastError(5113);
				return bool2;
			}
			else if (TextUtils.isEmpty(paramLocalDevice.password))
			{
				AppErrorManager.getInstance().setLastError(5114);
				return bool2;
			}

		}
		else if (paramLocalDevice.registrationMode == DeviceConstant.REG_MODE_TYPE_ENUM.IPSERVER)
		{
			if (TextUtils.isEmpty(paramLocalDevice.userName))
			{
				AppErrorManager.getInstance().setLastError(5112);
				return bool2;
			}
			else if (TextUtils.isEmpty(paramLocalDevice.serialNumber))
			{
				AppErrorManager.getInstance().setLastError(5111);
				return bool2;
			}
		}

		if (TextUtils.isEmpty(paramLocalDevice.userName))
		{
			AppErrorManager.getInstance().setLastError(5113);

			return bool2;
		}
		else
		{
			return false;
		}
	}

	private boolean hasConflictingDevice(LocalDevice paramLocalDevice)
	{
		for (LocalDevice localLocalDevice : devices) {
			// The device is skipped when compared with itself, matched by id, so updating a device
			// does not clash with its own entry.
			if ((localLocalDevice.getId() != paramLocalDevice.getId()) && paramLocalDevice.isSameDevice(localLocalDevice)) {
				AppErrorManager.getInstance().setLastError(5101);
				return true;
			}
		}
		return false;
	}

	private String findDuplicateName(LocalDevice paramLocalDevice)
	{
		for (LocalDevice localLocalDevice : devices) {
			// Name equality is exact and case-sensitive.
			if ((localLocalDevice.getId() != paramLocalDevice.getId()) && (paramLocalDevice.getName().equals(localLocalDevice.getName()))) {
				AppErrorManager.getInstance().setLastError(5100);
				return localLocalDevice.getName();
			}
		}
		return null;
	}

	@Override
	public final boolean updateChannel(LocalChannel paramLocalChannel)
	{
		if (paramLocalChannel == null)
		{
			AppErrorManager.getInstance().setLastError(5606);
			return false;
		}
		boolean bool = DBManager.getInstance().updateLocalChannel(paramLocalChannel.toDbChannel());
		return bool;

	}

	private boolean isNameTaken(String paramString)
	{
		Iterator localIterator = this.devices.iterator();
		while (localIterator.hasNext())
			if (((LocalDevice)localIterator.next()).getName().equals(paramString))
				return true;
		return false;

	}

	private void loadDevices()
	{
		this.devices.clear();
		ArrayList<DBLocalDevice> deviceList = DBManager.getInstance().getLocalDevices();
		if (deviceList == null) {
			return;
		}
		for (DBLocalDevice dbLocalDevice : deviceList) {
			LocalDevice localLocalDevice = new LocalDevice();
			localLocalDevice.fromDbBean(dbLocalDevice);
			ArrayList<DBLocalChannel> localDBLocalChannelList = DBManager.getInstance().getLocalChannels(localLocalDevice.getId());
			if ((localDBLocalChannelList != null) && (!localDBLocalChannelList.isEmpty())) {
				for (DBLocalChannel localDBLocalChannel : localDBLocalChannelList) {
					LocalChannel localLocalChannel = new LocalChannel();
					localLocalChannel.channelId = localDBLocalChannel.deviceId;
					localLocalChannel.type = localDBLocalChannel.channelType;
					localLocalChannel.channelNo = localDBLocalChannel.channelNo;
					localLocalChannel.title = localDBLocalChannel.channelName;
					localLocalChannel.streamType = localDBLocalChannel.reserve1;
					localLocalChannel.audioEnabled = localDBLocalChannel.enabled;
					localLocalChannel.hidden = localDBLocalChannel.updateName;
					String str1 = localDBLocalChannel.strReserve1;
					// The stored conversion parameters are three comma-separated integers; any
					// other field count leaves convertPara unset, and non-numeric parts throw
					// NumberFormatException.
					if (str1 != null && !str1.isEmpty()) {
						String[] arrayOfString = str1.split(",");
						if (arrayOfString.length == 3) {
							int i = Integer.parseInt(arrayOfString[0]);
							int j = Integer.parseInt(arrayOfString[1]);
							int k = Integer.parseInt(arrayOfString[2]);
							LogUtil.printInfo("LocalChannel", new StringBuilder().append(i).append(",").append(j).append(",").append(k).toString());
							localLocalChannel.convertPara = new ConvertStreamPara(i, j, k);
						}
					}
					localLocalDevice.addChannel(localLocalChannel);
				}
			}
			this.devices.add(localLocalDevice);
		}
	}
}
