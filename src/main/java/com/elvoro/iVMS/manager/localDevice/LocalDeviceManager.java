/*
 * Keeps an in-memory list of LocalDevice objects that mirrors the database; the list is loaded
 * once when the singleton is created and guarded by a private lock. Adding a device validates its
 * fields for its registration mode, rejects a device matching an existing one, and caps the total
 * at 256. The device and its analog channels are then written through DBManager, and the device is
 * inserted at the front of the list. Failures set a numeric last-error code in AppErrorManager
 * instead of throwing. Channel updates go straight to the database, and enabling a channel also
 * notifies the registered listeners.
 */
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

public class LocalDeviceManager implements ILocalDeviceManager
{
	/**
	 * Created lazily inside the synchronized getInstance, so the database load in the constructor
	 * runs only once.
	 */
	private static LocalDeviceManager instance;
	/**
	 * Guarded by lock. Devices saved at runtime go to index 0, while loaded devices keep database
	 * order.
	 */
	private final ArrayList<LocalDevice> devices = new ArrayList();
	/**
	 * Guarded by its own monitor, not by lock, so listener registration never waits on device
	 * operations.
	 */
	private final ArrayList<ILocalDeviceManager.OnChannelEnableListener> channelEnableListeners = new ArrayList();
	private final Object lock = new Object();

	private LocalDeviceManager()
	{
		loadDevices();
	}

	public static synchronized ILocalDeviceManager getInstance()
	{
		if (instance == null)
			instance = new LocalDeviceManager();
		return instance;
	}

	/**
	 * Unlike addDevice, a name clash here does not reject the device; the device is renamed
	 * instead. An invalid or unsaved device is skipped and only leaves its error code behind. The
	 * method returns only the devices that were saved, or null for an empty input list.
	 */
	@Override
	public final ArrayList<LocalDevice> addDevices(ArrayList<LocalDevice> devicesToAdd)
	{
		if (devicesToAdd.isEmpty())
		{
			AppErrorManager.getInstance().setLastError(5606);
			return null;
		}
		ArrayList<LocalDevice> addedDevices;
		synchronized (this.lock)
		{
			addedDevices = new ArrayList<>();
			Iterator<LocalDevice> iterator = devicesToAdd.iterator();
			while (iterator.hasNext())
			{
				LocalDevice localDevice = iterator.next();
				boolean canAdd;
				if (localDevice == null)
				{
					AppErrorManager.getInstance().setLastError(5606);
					canAdd = false;
				}
				else
					canAdd = !hasInvalidParams(localDevice) && !hasConflictingDevice(localDevice);
				if (canAdd)
				{
					// The cap is checked per item. With 250 devices stored and 10 to add, six are
					// saved and the other four fail with 5103.
					if (this.devices.size() >= 256)
					{
						AppErrorManager.getInstance().setLastError(5103);
						canAdd = false;
					}
				}
				if (canAdd)
				{
					String name = localDevice.getName();
					// The name is cut to 32 characters before the clash test, so the stored name
					// never exceeds 32. If "Cam" is already taken, the device becomes "Cam(2)", or
					// "Cam(3)" if that is taken too.
					if (name.length() > 32)
						name = name.substring(0, 32);
					if (isNameTaken(name))
						name = makeUniqueName(name, 2);
					localDevice.setName(name);
					if (saveDevice(localDevice))
						addedDevices.add(localDevice);
				}
			}
		}
		return addedDevices;
	}

	/**
	 * Passing adding=true means a device whose name is already used is rejected with 5100 rather
	 * than renamed.
	 */
	@Override
	public final boolean addDevice(LocalDevice device)
	{
		if (device == null)
		{
			AppErrorManager.getInstance().setLastError(5606);
			return false;
		}
		synchronized (this.lock)
		{
			if (!checkDeviceLimit(device, true))
				return false;
			return saveDevice(device);
		}
	}

	/**
	 * Passing adding=false lets validation ignore the list entry with the same id, and it allows a
	 * count of exactly 256.
	 */
	@Override
	public final boolean updateDevice(LocalDevice device)
	{
		if (device == null)
		{
			AppErrorManager.getInstance().setLastError(5606);
			return false;
		}
		synchronized (this.lock)
		{
			if (!checkDeviceLimit(device, false))
			{
				return false;
			} else if (!DBManager.getInstance().deleteLocalDevice(device.toDbBean()))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public final boolean saveChannel(LocalChannel channel)
	{
		if (!updateChannel(channel))
			return false;
		return true;
	}

	/**
	 * Loops with an increasing number until the candidate is unused. The base is shortened so that
	 * the candidate stays within 32 characters.
	 */
	private String makeUniqueName(String baseName, int number)
	{
		while (true)
		{
			// length of the "(n)" suffix
			int suffixLength = (number >= 100 ? 3 : number >= 10 ? 2 : 1) + 2;
			String candidate;
			// For example, a 31-character base with number 2 needs a 3-character suffix, giving an
			// excess of 2. The base is cut to 29 characters and "(2)" is appended, for 32 in
			// total.
			if (baseName.length() + suffixLength > 32)
			{
				int excess = baseName.length() + suffixLength - 32;
				candidate = baseName.substring(0, baseName.length() - excess) + "(" + number + ")";
			}
			else
				candidate = baseName + "(" + number + ")";
			LogUtil.printInfo("LocalDeviceManager1: ", "LocalDeviceManager1 : " + candidate);
			if (!isNameTaken(candidate))
				return candidate;
			number++;
		}
	}

	@Override
	public final boolean deleteChannel(LocalChannel channel)
	{
		return DBManager.getInstance().deleteChannel(channel.toDbChannel());
	}

	/**
	 * Iterates a snapshot from getDevices, so no lock is held while channels are collected.
	 */
	@Override
	public final List<LocalChannel> getAllChannels()
	{
		ArrayList channels = new ArrayList();
		Iterator iterator = getDevices().iterator();
		while (iterator.hasNext())
		{
			LocalDevice device = (LocalDevice)iterator.next();
			channels.addAll(device.getAnalogChannels());
		}
		return (List<LocalChannel>) channels;
	}

	/**
	 * The in-memory list changes only after the database delete succeeds. The method returns false
	 * if that delete fails or if no listed device has the id. On success it clears the verify-code
	 * entry keyed by the device version and drops the device's memory channels.
	 */
	@Override
	public final boolean deleteDevice(long deviceId)
	{
		synchronized (this.lock)
		{
			getDevice(deviceId);
			boolean removed = false;
			if (DBManager.getInstance().deleteById(deviceId))
			{
				Iterator<LocalDevice> iterator = this.devices.iterator();
				while (iterator.hasNext())
				{
					LocalDevice device = iterator.next();
					if (device.getId() == deviceId)
					{
						this.devices.remove(device);
						StreamVariables.localDeviceVerifyCode.put(device.getDeviceVersion(), null);
						removed = true;
						break;
					}
				}
			}
			if (removed)
			{
				MemoryChannelManager.getInstance().deleteChannel(deviceId);
				return true;
			}
		}
		return false;
	}

	/**
	 * ArrayList.clone is shallow, so callers cannot change the list but share the LocalDevice
	 * objects in it.
	 */
	@Override
	public final ArrayList<LocalDevice> getDevices()
	{
		synchronized (this.lock)
		{
			return (ArrayList<LocalDevice>)this.devices.clone();
		}
	}

	@Override
	public final LocalDevice getDevice(long deviceId)
	{
		synchronized (this.lock)
		{
			for (LocalDevice device : this.devices)
			{
				if (deviceId == device.getId())
					return device;
			}
			return null;
		}
	}

	/**
	 * Listeners run only after the database update succeeds.
	 */
	@Override
	public final boolean enableChannel(LocalChannel channel)
	{
		if (!updateChannel(channel))
			return false;
		// Listeners are copied under the listeners lock that addChannelEnableListener takes.
		ArrayList<OnChannelEnableListener> listenersCopy;
		synchronized (this.channelEnableListeners)
		{
			listenersCopy = new ArrayList<>(this.channelEnableListeners);
		}
		// The listeners run outside the monitor, so a listener that registers another listener
		// does not disturb this loop.
		for (OnChannelEnableListener listener : listenersCopy) {
			listener.onChannelEnable(channel);
		}
		return true;
	}

	@Override
	public final void addChannelEnableListener(ILocalDeviceManager.OnChannelEnableListener listener)
	{
		synchronized (this.channelEnableListeners)
		{
			this.channelEnableListeners.add(listener);
			return;
		}
	}

	/**
	 * Callers hold lock. A negative id from the database means the insert failed, with error 5001,
	 * and nothing changes in memory.
	 */
	private boolean saveDevice(LocalDevice device)
	{
		List analogChannels = device.getAnalogChannels();
		ArrayList dbChannels = new ArrayList();
		Iterator iterator = analogChannels.iterator();
		while (iterator.hasNext())
		{
			LocalChannel channel = (LocalChannel)iterator.next();
			DBLocalChannel dbChannel = channel.toDbChannel();
			dbChannels.add(dbChannel);
		}
		long newId = DBManager.getInstance().addLocalDevice(device.toDbBean(), dbChannels);
		if (newId < 0)
		{
			AppErrorManager.getInstance().setLastError(5001);
			return false;
		}
		// Each channel's channelId takes the new device id, which matches loadDevices reading
		// channelId from the stored deviceId.
		device.setId(newId);
		Iterator idIterator = device.getAnalogChannels().iterator();
		while (idIterator.hasNext())
		{
			LocalChannel savedChannel = (LocalChannel)idIterator.next();
			savedChannel.channelId = newId;
		}
		this.devices.add(0, device);
		return true;
	}

	@Override
	public final int getDeviceCount()
	{
		synchronized (this.lock)
		{
			return this.devices.size();
		}
	}

	/**
	 * The two modes differ only at the boundary. With 256 devices stored, an add fails with 5103
	 * but an update still passes. The list is read without taking lock here, and both callers in
	 * this class already hold it.
	 */
	@Override
	public final boolean checkDeviceLimit(LocalDevice device, boolean adding)
	{
		if (!isDeviceValid(device))
			return false;
		if (adding ? this.devices.size() >= 256 : this.devices.size() > 256)
		{
			AppErrorManager.getInstance().setLastError(5103);
			return false;
		}
		return true;
	}

	/**
	 * Checks run in order: fields, then duplicate name, then matching device. The first failure
	 * leaves its own error code.
	 */
	private boolean isDeviceValid(LocalDevice device) {
		boolean valid = false;
		if (device == null) {
			AppErrorManager.getInstance().setLastError(5606);
			valid = false;
			return valid;
		}
		if (!hasInvalidParams(device)) {
			if ((findDuplicateName(device) == null) &&
					(!hasConflictingDevice(device))) {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * Returns true when the device is invalid. DDNS needs an address and a positive port,
	 * IP_DOMAIN also needs a user name and password, and IPSERVER needs a user name and serial
	 * number. Any other mode goes straight to the final user-name check.
	 */
	private static boolean hasInvalidParams(LocalDevice device)
	{
		boolean invalid = true;
		if (TextUtils.isEmpty(device.getName()))
		{
			AppErrorManager.getInstance().setLastError(5108);

			return invalid;

		}

		if (device.registrationMode == DeviceConstant.REG_MODE_TYPE_ENUM.DDNS)
		{
			if (TextUtils.isEmpty(device.address))
			{
				AppErrorManager.getInstance().setLastError(5109);
				return invalid;
			}
			else if (device.port <= 0)
			{
				AppErrorManager.getInstance().setLastError(5110);

				return invalid;
			}
		}
		else if (device.registrationMode == DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN)
		{
			if (TextUtils.isEmpty(device.address))
			{
				AppErrorManager.getInstance().setLastError(5109);
				return invalid;

			}
			else if (device.port <= 0)
			{
				AppErrorManager.getInstance().setLastError(5110);
				return invalid;
			}
			else if (TextUtils.isEmpty(device.userName))
			{
				AppErrorManager.getInstance().setLastError(5113);
				return invalid;
			}
			else if (TextUtils.isEmpty(device.password))
			{
				AppErrorManager.getInstance().setLastError(5114);
				return invalid;
			}

		}
		else if (device.registrationMode == DeviceConstant.REG_MODE_TYPE_ENUM.IPSERVER)
		{
			if (TextUtils.isEmpty(device.userName))
			{
				AppErrorManager.getInstance().setLastError(5112);
				return invalid;
			}
			else if (TextUtils.isEmpty(device.serialNumber))
			{
				AppErrorManager.getInstance().setLastError(5111);
				return invalid;
			}
		}

		// Every mode still requires a user name here. An IPSERVER device without one already got
		// 5112 above, so it never reaches this 5113.
		if (TextUtils.isEmpty(device.userName))
		{
			AppErrorManager.getInstance().setLastError(5113);

			return invalid;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Entries with the same id are skipped, so an update does not conflict with the device's own
	 * stored entry. Matching is decided by LocalDevice.isSameDevice.
	 */
	private boolean hasConflictingDevice(LocalDevice device)
	{
		for (LocalDevice other : devices) {
			if ((other.getId() != device.getId()) && device.isSameDevice(other)) {
				AppErrorManager.getInstance().setLastError(5101);
				return true;
			}
		}
		return false;
	}

	/**
	 * The name comparison is exact and case-sensitive. Returns the clashing name, or null when
	 * none exists.
	 */
	private String findDuplicateName(LocalDevice device)
	{
		for (LocalDevice other : devices) {
			if ((other.getId() != device.getId()) && (device.getName().equals(other.getName()))) {
				AppErrorManager.getInstance().setLastError(5100);
				return other.getName();
			}
		}
		return null;
	}

	@Override
	public final boolean updateChannel(LocalChannel channel)
	{
		if (channel == null)
		{
			AppErrorManager.getInstance().setLastError(5606);
			return false;
		}
		return DBManager.getInstance().updateLocalChannel(channel.toDbChannel());

	}

	/**
	 * Unlike findDuplicateName, this excludes no id, so every stored device counts.
	 */
	private boolean isNameTaken(String name)
	{
		Iterator iterator = this.devices.iterator();
		while (iterator.hasNext())
			if (((LocalDevice)iterator.next()).getName().equals(name))
				return true;
		return false;

	}

	/**
	 * Rebuilds the list from the database. If the database returns a null list, the list stays
	 * empty.
	 */
	private void loadDevices()
	{
		this.devices.clear();
		ArrayList<DBLocalDevice> deviceList = DBManager.getInstance().getLocalDevices();
		if (deviceList == null) {
			return;
		}
		for (DBLocalDevice dbLocalDevice : deviceList) {
			LocalDevice device = new LocalDevice();
			device.fromDbBean(dbLocalDevice);
			ArrayList<DBLocalChannel> dbChannels = DBManager.getInstance().getLocalChannels(device.getId());
			if ((dbChannels != null) && (!dbChannels.isEmpty())) {
				for (DBLocalChannel dbChannel : dbChannels) {
					LocalChannel channel = new LocalChannel();
					channel.channelId = dbChannel.deviceId;
					channel.type = dbChannel.channelType;
					channel.channelNo = dbChannel.channelNo;
					channel.title = dbChannel.channelName;
					channel.streamType = dbChannel.reserve1;
					channel.audioEnabled = dbChannel.enabled;
					channel.hidden = dbChannel.updateName;
					// A stored value such as "1,2,0" becomes ConvertStreamPara(1, 2, 0). A value
					// that does not split into exactly three parts is ignored, and a non-numeric
					// part makes parseInt throw NumberFormatException.
					String convertParaText = dbChannel.strReserve1;
					if (convertParaText != null && !convertParaText.isEmpty()) {
						String[] convertParaParts = convertParaText.split(",");
						if (convertParaParts.length == 3) {
							int cutSize = Integer.parseInt(convertParaParts[0]);
							int cutQuality = Integer.parseInt(convertParaParts[1]);
							int cutAudio = Integer.parseInt(convertParaParts[2]);
							LogUtil.printInfo("LocalChannel", new StringBuilder().append(cutSize).append(",").append(cutQuality).append(",").append(cutAudio).toString());
							channel.convertPara = new ConvertStreamPara(cutSize, cutQuality, cutAudio);
						}
					}
					device.addChannel(channel);
				}
			}
			// Appended in database order, whereas saveDevice inserts at the front.
			this.devices.add(device);
		}
	}
}
