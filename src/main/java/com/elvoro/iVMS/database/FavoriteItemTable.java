/*
 * Stores and reads the channel entries of favorites in favoriteiteminfo, tied to a favorite only
 * by the id written into each row. Rows are inserted one at a time without a transaction and
 * listed per favorite in a fixed order. Deletes, wrapped in a transaction, remove either every
 * item of a favorite or those matching favorite id, chReserve1 and nStreamType.
 */
package com.elvoro.iVMS.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.elvoro.iVMS.database.bean.DBFavoriteItem;

import java.util.ArrayList;
import java.util.List;

public class FavoriteItemTable {
    /**
     * getItems reads cursor values by position in this array, so reordering it changes which field
     * gets which value.
     */
    private final String[] columns = {"nFavoriteID", "nDeviceID", "nChannelType", "nChannelNo", "nStreamType", "nReserve1", "nReserve2", "chReserve1", "chReserve2"};
    private SQLiteDatabase database = null;

    FavoriteItemTable(SQLiteDatabase database) {
        this.database = database;
    }

    public final boolean addItems(List<DBFavoriteItem> items) {
        // Only a null list is refused; an empty list returns true, and per-item insert failures
        // are not reported.
        if (null == items || items.size() < 0) {
            return false;
        }
        for (DBFavoriteItem item : items) {
            insertItem(item);
        }
        return true;
    }

    private boolean insertItem(DBFavoriteItem item) {
        ContentValues values = new ContentValues();
        values.put("nFavoriteID", item.favoriteId);
        values.put("nDeviceID", item.deviceId);
        values.put("nChannelType", item.channelType);
        values.put("nChannelNo", item.channelNo);
        values.put("nStreamType", item.streamType);
        values.put("nReserve1", item.reserve1);
        // nReserve2 and chReserve2 are written as 0 and empty whatever the bean holds.
        values.put("nReserve2", 0);
        values.put("chReserve1", item.strReserve1);
        values.put("chReserve2", "");
        long rowId;
        try {
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, and the catch maps
            // thrown errors to the same -1.
            rowId = database.insert("favoriteiteminfo", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            rowId = -1;
        }

        boolean inserted;
        if (rowId > -1) {
            inserted = true;
        } else {
            inserted = false;
        }

        return inserted;
    }

    public final ArrayList<DBFavoriteItem> getItems(long favoriteId) {
        Cursor cursor = null;
        try {
            cursor = database.query("favoriteiteminfo", columns,
                    "nFavoriteID=" + favoriteId, null, null, null, "nReserve1 asc, rowid desc");
        } catch (SQLiteException e) {
            e.printStackTrace();

        }
        // A failed query gives null, while a favorite with no items gives an empty list.
        if (null == cursor) {
            return null;
        }

        ArrayList<DBFavoriteItem> retList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                DBFavoriteItem item = new DBFavoriteItem();
                item.favoriteId = cursor.getLong(0);
                item.deviceId = cursor.getLong(1);
                item.channelType = cursor.getInt(2);
                item.channelNo = cursor.getInt(3);
                item.streamType = cursor.getInt(4);
                item.reserve1 = cursor.getInt(5);
                // Index 7 is chReserve1; nReserve2 and chReserve2 at 6 and 8 are not read back.
                item.strReserve1 = cursor.getString(7);
                retList.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return retList;
    }

    public final boolean deleteItemsByFavorite(long favoriteId) {
        boolean deleted = false;
        database.beginTransaction();

        try {
            // True even when no row matched; only an exception gives false, and endTransaction
            // then rolls back because setTransactionSuccessful was skipped.
            database.delete("favoriteiteminfo", "nFavoriteID=?",
                    new String[]{String.valueOf(favoriteId)});
            database.setTransactionSuccessful();
            deleted = true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }

        return deleted;
    }


    public final boolean deleteItem(long favoriteId, String name, int nReserve1) {
        boolean deleted = false;
        database.beginTransaction();

        try {
            // The int argument is the item's channel, kept in nStreamType (as FavoriteManager
            // matches item.streamType), and chReserve1 is compared against name.
            int row = database.delete("favoriteiteminfo", "nFavoriteID=? and chReserve1=? and nStreamType=?", new String[]{String.valueOf(favoriteId), String.valueOf(name), String.valueOf(nReserve1)});
            // The deleted row count is only logged; zero matches still return true.
            LogUtil.printDebug("favoriteiteminfo", "删除收藏子项目：" + row);
            database.setTransactionSuccessful();
            deleted = true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }

        return deleted;
    }

}
