/*
 * A process-wide facade over five table helpers, all built in initialize on one writable
 * SQLiteDatabase from DatabaseHelper. Calls that reach a table helper before initialize throw
 * NullPointerException, since the helper fields are still null; only deleteById checks the flag.
 * Adding a device or a favorite inserts the parent row first, stamps its generated id into each
 * child bean, then inserts the children, and deletes remove the parent row before its children.
 * Most methods are synchronized on the singleton, but deleteByKey, saveFavoriteItems,
 * updateNameAndType and updateName are not.
 */
package com.elvoro.iVMS.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvoro.iVMS.database.bean.DBFavorite;
import com.elvoro.iVMS.database.bean.DBFavoriteItem;
import com.elvoro.iVMS.database.bean.DBLocalChannel;
import com.elvoro.iVMS.database.bean.DBLocalDevice;
import com.elvoro.iVMS.database.bean.DBMemoryChannel;
import com.elvoro.iVMS.database.interfaces.IDBManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBManager implements IDBManager {
    private static IDBManager instance;
    private Context context = null;
    private DatabaseHelper databaseHelper = null;
    /**
     * Set once in initialize and never cleared, so later initialize calls return true without
     * reopening, even with another Context.
     */
    private boolean initialized = false;
    private LocalDeviceTable localDeviceTable = null;
    private LocalChannelTable localChannelTable = null;
    private FavoriteTable favoriteTable = null;
    private FavoriteItemTable favoriteItemTable = null;
    private MemoryChannelTable memoryChannelTable = null;

    private DBManager() {
    }

    public static synchronized IDBManager getInstance() {
        if (null == instance) {
            instance = new DBManager();
        }
        return instance;
    }

    @Override
    public final synchronized boolean initialize(Context context) {
        if (initialized) {
            return true;
        }
        this.context = context;
        databaseHelper = new DatabaseHelper(this.context);
         // getWritableDatabase creates the file and runs DatabaseHelper.onCreate on first use, or
         // opens the existing file; this one handle is shared by every table below.
         SQLiteDatabase database = databaseHelper.getWritableDatabase();
        initialized = true;

        localDeviceTable = new LocalDeviceTable(database);
        localChannelTable = new LocalChannelTable(database);
        favoriteTable = new FavoriteTable(database);
        favoriteItemTable = new FavoriteItemTable(database);
        memoryChannelTable = new MemoryChannelTable(database);
        return true;
    }

    @Override
    public final synchronized long addLocalDevice(DBLocalDevice device,
                                                  ArrayList<DBLocalChannel>
                                                          localChannelArrayList) {
        if (null == device) {
            return -1;
        }
        long deviceId = localDeviceTable.addDevice(device);
        if (-1 == deviceId) {
            return -1;
        }
        // The beans are changed in place, so the caller's list carries the generated device id
        // afterwards.
        Iterator iterator = localChannelArrayList.iterator();
        while (iterator.hasNext()) {
            ((DBLocalChannel) iterator.next()).deviceId = deviceId;
        }
        LocalChannelTable channelTable = localChannelTable;
        Iterator<DBLocalChannel> channelIterator = localChannelArrayList.iterator();
        // stops at the first channel that fails to insert
        while (channelIterator.hasNext() && channelTable.insertChannel(channelIterator.next())) {
        }
        // The device id comes back even if a channel insert failed and the remaining channels were
        // skipped, so a device may be stored with only some of its channels.
        return deviceId;
    }

    @Override
    public final synchronized boolean deleteLocalDevice(DBLocalDevice device) {
        if (null == device) {
            return false;
        }
        return localDeviceTable.updateDevice(device);
    }

    @Override
    public final synchronized ArrayList<DBLocalDevice> getLocalDevices() {
        return localDeviceTable.getAllDevices();
    }

    @Override
    public final synchronized boolean deleteById(long id) {
        if (!initialized) {
            return false;
        }
        // If no device row was deleted, its channels are left untouched and false is returned.
        if (!localDeviceTable.deleteDevice(id)) {
            return false;
        }
        if (!localChannelTable.deleteChannelsByDevice(id)) {
            localChannelTable.deleteChannelsByDevice(id);
        }
        // Reaching here means the device row is gone; true is returned whatever the channel
        // deletion reported.
        return true;
    }

    @Override
    public final synchronized boolean addLocalChannel(DBLocalChannel DBLocalChannel) {
        // A channel must belong to a device, so a negative id such as the -1 from a failed device
        // insert is refused.
        if (null == DBLocalChannel || DBLocalChannel.deviceId < 0) {
            return false;
        }
        return localChannelTable.insertChannel(DBLocalChannel);
    }

    @Override
    public final synchronized boolean updateLocalChannel(DBLocalChannel DBLocalChannel) {
        if (null == DBLocalChannel) {
            return false;
        }
        return localChannelTable.updateChannel(DBLocalChannel);
    }

    @Override
    public final synchronized boolean deleteChannel(DBLocalChannel localChannel) {
        return localChannelTable.deleteChannel(localChannel);
    }

    @Override
    public final synchronized ArrayList<DBLocalChannel> getLocalChannels(long deviceId) {
        return localChannelTable.getChannelsByDevice(deviceId);
    }

    @Override
    public final synchronized long addFavorite(DBFavorite favorite, ArrayList<DBFavoriteItem>
            itemList) {
        // An empty item list returns -1 before any favorite row is written, so no favorite without
        // items is created.
        if (itemList.size() <= 0) {
            return -1;
        }
        // insertFavorite also stores the new id in favorite.id; the loop below then stamps it on
        // each item in place.
        long favoriteId = favoriteTable.insertFavorite(favorite);
        if (-1 == favoriteId) {
            return -1;
        }
        Iterator iterator = itemList.iterator();
        while (iterator.hasNext()) {
            ((DBFavoriteItem) iterator.next()).favoriteId = favoriteId;
        }
        // The addItems result is ignored, so the favorite id is returned even if some items failed
        // to insert.
        favoriteItemTable.addItems(itemList);
        return favoriteId;
    }

    @Override
    public final synchronized ArrayList<DBFavorite> getFavorites() {
        return favoriteTable.getFavorites();
    }

    @Override
    public final synchronized boolean deleteFavorite(long favoriteId) {
        // A favorite that isn't found stops here with its items untouched; a failure while
        // deleting items returns false after the favorite row is already gone.
        if (!favoriteTable.deleteFavorite(favoriteId)) {
            return false;
        }
        if (!favoriteItemTable.deleteItemsByFavorite(favoriteId)) {
            return false;
        }
        return true;
    }

    @Override
    public final synchronized ArrayList<DBFavoriteItem> getFavoriteItems(long favoriteId) {
        return favoriteItemTable.getItems(favoriteId);
    }

    @Override
    public final synchronized boolean deleteLocalChannels(long channelID) {
        return memoryChannelTable.deleteByDeviceId(channelID);
    }

    @Override
    public final boolean deleteByKey(String key) {
        return memoryChannelTable.deleteByReserve(key);
    }

    @Override
    public final synchronized long addMemoryChannel(DBMemoryChannel DBMemoryChannel) {
        return memoryChannelTable.addChannel(DBMemoryChannel);
    }

    @Override
    public final synchronized boolean clearAll() {
        return memoryChannelTable.deleteAll();
    }

    @Override
    public final synchronized ArrayList<DBMemoryChannel> getMemoryChannels() {
        return memoryChannelTable.getAllChannels();
    }

    @Override
    public final boolean saveFavoriteItems(List<DBFavoriteItem> items) {
        return favoriteItemTable.addItems(items);
    }

    @Override
    public final boolean updateNameAndType(long favoriteID, String name, int nReserve1) {
        return favoriteItemTable.deleteItem(favoriteID, name, nReserve1);
    }

    @Override
    public final boolean updateName(long id, String name) {
        // updateFavoriteName yields the changed row count or -1 on error, so only a rename that
        // matched a row succeeds.
        return favoriteTable.updateFavoriteName(id, name) > 0;
    }
}
