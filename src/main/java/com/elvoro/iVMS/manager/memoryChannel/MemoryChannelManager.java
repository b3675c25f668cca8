/*
 * Keeps a process-wide in-memory list of saved channel entries in step with the memory-channel
 * table of the app database. The constructor fills the list from the database, then registers two
 * listeners that drop entries: one when a local channel is reported with audio disabled, one when
 * device records are deleted. Every list access holds the list's own monitor, which is reentrant,
 * so saveChannels can call addChannel while holding it. Database-backed changes alter the table
 * first and touch the list only when that succeeds.
 */
package com.elvoro.iVMS.manager.memoryChannel;

import android.text.TextUtils;

import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.database.DBManager;
import com.elvoro.iVMS.database.bean.DBMemoryChannel;
import com.elvoro.iVMS.database.interfaces.IDBManager;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.manager.interfaces.ILocalDeviceManager;
import com.elvoro.iVMS.manager.interfaces.IMemoryChannelManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.ys.devicemgr.model.DeviceInfo;
import com.ys.ezdatasource.db.DbListener;
import com.ys.ezdatasource.db.DbManager;

import java.util.ArrayList;
import java.util.List;

public class MemoryChannelManager implements IMemoryChannelManager {

    private static MemoryChannelManager instance;
    private final ArrayList<MemoryChannel> channels = new ArrayList<>();
    private ArrayList<MemoryChannel> channelCache = new ArrayList<>();

    private MemoryChannelManager() {
        loadChannels();
        LocalDeviceManager.getInstance().addChannelEnableListener(new ILocalDeviceManager.OnChannelEnableListener() {
            @Override
            public void onChannelEnable(LocalChannel localChannel) {
                if (localChannel != null && !localChannel.audioEnabled) {
                    synchronized (channels) {
                        MemoryChannel deleteChannel = null;
                        // 查找此通道
                        for (int i = 0; i < channels.size(); i++) {
                            MemoryChannel memoryChannel = channels.get(i);
                            // Matches type 0 entries on the same three fields findChannel uses,
                            // compared against the local channel's channelId, getType() and
                            // getVersion(). Only the first match is removed, and only from the
                            // list; its database row is left as it was.
                            if (memoryChannel.type == 0 && memoryChannel.fileSize == localChannel.channelId
                                    && memoryChannel.channelIndex == localChannel.getType()
                                    && memoryChannel.windowIndex == localChannel.getVersion()) {
                                deleteChannel = memoryChannel;
                                break;
                            }
                        }

                        if (deleteChannel != null) {
                            channels.remove(deleteChannel);
                        }
                    }
                }
            }
        });

        // 设备删除的时候删除保存的窗口的相关内容
        DbManager.addListener(DeviceInfo.class, new DbListener<DeviceInfo>() {

            @Override
            public void onDeleted(List<DeviceInfo> removeItems) {
                // Each deleted device's serial is used as the key, so type 1 entries whose name
                // equals that serial are removed from both the database and the list.
                for (DeviceInfo deviceInfo : removeItems) {
                    removeChannelsByName(deviceInfo.getDeviceSerial());
                }
            }

            @Override
            public void onChanged(List<DeviceInfo> updateItems) {
            }
        });
    }

    public synchronized static IMemoryChannelManager getInstance() {
        if (instance == null) {
            instance = new MemoryChannelManager();
        }
        return instance;
    }

    @Override
    public boolean saveChannels(ArrayList<MemoryChannel> channels) {
        // Replaces the whole stored set: list and database are cleared first, then entries are
        // added in order. If one add fails, false is returned at once and the entries added before
        // it stay saved in both places. An empty argument leaves both empty and returns true.
        synchronized (this.channels) {
            this.channels.clear();
            DBManager.getInstance().clearAll();
            if (channels.isEmpty())
                return true;
            for (MemoryChannel channel : channels) {
                if (!addChannel(channel))
                    return false;
            }
            return true;
        }
    }

    /**
     * 添加内存通道，内存通道不能存在重复。
     */
    private boolean addChannel(MemoryChannel channel) {
        // A null entry, or one findChannel reports as already present, sets an error code and
        // returns false without touching the database.
        synchronized (channels) {
            if (channel == null) {
                AppErrorManager.getInstance().setLastError(5606);
                return false;
            }
            MemoryChannel exist = findChannel(channel);
            if (exist != null) {
                AppErrorManager.getInstance().setLastError(5607);
                return false;
            }
            IDBManager dbManager = DBManager.getInstance();
            // Fields go to differently named columns, and loadChannels reads them back with the
            // same pairing, so the two mappings must change together. selectedId receives the id
            // held before the insert, which is what loadChannels later restores, not the row id
            // returned below.
            DBMemoryChannel dbChannel = new DBMemoryChannel();
            dbChannel.channelNo = channel.windowIndex;
            dbChannel.channelType = channel.channelIndex;
            dbChannel.deviceId = channel.fileSize;
            dbChannel.reserveData = channel.name;
            dbChannel.reserve1 = channel.type;
            dbChannel.selectedId = channel.id;
            dbChannel.reserve2 = channel.sortOrder;
            long _id = dbManager.addMemoryChannel(dbChannel);
            // A negative row id means the insert failed and the entry stays out of the list;
            // otherwise the returned row id overwrites the id on this same object before it is
            // added.
            if (_id < 0) {
                return false;
            }
            channel.id = _id;
            this.channels.add(channel);
            return true;
        }
    }

    @Override
    public boolean isAvailable() {
        // Empties the list only if the database clear reports success; on failure the list keeps
        // its entries and false is returned.
        synchronized (channels) {
            if (DBManager.getInstance().clearAll()) {
                channels.clear();
                return true;
            }
        }
        return false;
    }

    @Override
    public ArrayList<MemoryChannel> getChannels() {
        synchronized (channels) {
            // ArrayList.clone is shallow: callers may reorder their copy freely, but the
            // MemoryChannel objects inside are shared with the manager.
            return (ArrayList<MemoryChannel>) (channels.clone());
        }
    }

    /**
     * Duplicate rule per type: type 0 entries match on fileSize, channelIndex and windowIndex;
     * type 1 entries match on name and windowIndex; any other type never matches. For example, two
     * type 1 entries named "A" with windowIndex 2 collide, while "A" with windowIndex 3 does not.
     */
    private MemoryChannel findChannel(MemoryChannel channel) {
        synchronized (channels) {
            for (MemoryChannel memoryChannel : channels) {
                if (memoryChannel.type == channel.type) {
                    if (memoryChannel.type == 0) {
                        if (memoryChannel.fileSize == channel.fileSize && memoryChannel.channelIndex == channel.channelIndex
                                && memoryChannel.windowIndex == channel.windowIndex) {
                            return memoryChannel;
                        }
                    } else if (1 == memoryChannel.type) {
                        if (memoryChannel.name.equals(channel.name) && memoryChannel.windowIndex == channel.windowIndex)
                            return memoryChannel;
                    }
                }
            }
            return null;
        }
    }

    @Override
    public boolean deleteChannel(long deviceId) {
        synchronized (channels) {
            if (deviceId < 0) {
                AppErrorManager.getInstance().setLastError(5606);
                return false;
            }
            // A negative id has already set an error code and returned false. Rows are deleted
            // first; only then are type 0 entries whose fileSize equals the id dropped from the
            // list, and true is returned even if none matched.
            if (DBManager.getInstance().deleteLocalChannels(deviceId)) {
                ArrayList<MemoryChannel> deleteChannels = new ArrayList<>();
                for (MemoryChannel channel : channels) {
                    if (channel.type == 0 && channel.fileSize == deviceId) {
                        deleteChannels.add(channel);
                    }
                }
                if (deleteChannels.size() > 0) {
                    channels.removeAll(deleteChannels);
                }
                return true;
            }
            return false;
        }
    }

    public boolean removeChannelsByName(String key) {
        synchronized (channels) {
            // An empty or null key sets an error code and returns false; otherwise type 1 entries
            // whose name equals the key are dropped only after the database delete by that key
            // succeeds.
            if (!TextUtils.isEmpty(key)) {
                if (DBManager.getInstance().deleteByKey(key)) {
                    ArrayList<MemoryChannel> deleteChannels = new ArrayList<>();
                    for (MemoryChannel memoryChannel : channels) {
                        if (memoryChannel.type == 1
                                && memoryChannel.name.equals(key)) {
                            deleteChannels.add(memoryChannel);
                        }
                    }
                    if (deleteChannels.size() > 0) {
                        channels.removeAll(deleteChannels);
                    }
                    return true;
                }
            } else {
                AppErrorManager.getInstance().setLastError(5606);
            }
            return false;
        }
    }

    private void loadChannels() {
        synchronized (channels) {
            ArrayList<DBMemoryChannel> dbchannels = DBManager.getInstance().getMemoryChannels();
            // When the query returns null or no rows, the method returns early and the list is
            // left as it is.
            if (dbchannels == null || dbchannels.isEmpty())
                return;
            this.channels.clear();
            for (DBMemoryChannel channel : dbchannels) {
                MemoryChannel memoryChannel = new MemoryChannel();
                memoryChannel.windowIndex = channel.channelNo;
                memoryChannel.channelIndex = channel.channelType;
                memoryChannel.fileSize = channel.deviceId;
                memoryChannel.name = channel.reserveData;
                memoryChannel.type = channel.reserve1;
                memoryChannel.id = channel.selectedId;
                memoryChannel.sortOrder = channel.reserve2;
                this.channels.add(memoryChannel);
            }
        }
    }
}
