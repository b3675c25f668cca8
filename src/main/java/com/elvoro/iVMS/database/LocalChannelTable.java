/*
 * Maps DBLocalChannel beans to channelinfo rows and back, with a channel identified by device id,
 * channel number and channel type together. toContentValues builds the full row for both insert
 * and update, turning the two booleans into 1 or 0 and forcing nReserve2 and chReserve2 to 0 and
 * empty. Deleting by device runs in a transaction; single inserts, updates and deletes do not.
 */
package com.elvoro.iVMS.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elvoro.iVMS.database.bean.DBLocalChannel;

import java.util.ArrayList;

public class LocalChannelTable {

    /**
     * getChannelsByDevice reads cursor values by position in this array.
     */
    private final String[] columns = new String[]{"nDeviceID", "nChannelNo", "chChannelName", "nChannelType", "nEnable", "nUpdateName", "nReserve1",
            "nReserve2", "chReserve1", "chReserve2"};

    private SQLiteDatabase database = null;

    LocalChannelTable(SQLiteDatabase database) {
        this.database = database;
    }

    public final boolean insertChannel(DBLocalChannel channel) {
        boolean inserted;
        try {
            long rowId = database.insert("channelinfo", null, toContentValues(channel));
            // insert signals failure with -1, and a thrown error is treated the same way.
            if (-1 != rowId) {
                inserted = true;
            } else {
                inserted = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            inserted = false;
        }

        return inserted;
    }

    public final boolean updateChannel(DBLocalChannel channel) {
        ContentValues values = toContentValues(channel);
        int updatedRows;
        try {
            // The three key values are concatenated as numbers, and every column, keys included,
            // is rewritten from the bean.
            updatedRows = database.update("channelinfo", values, "nDeviceID=" + channel.deviceId +
                            " and nChannelNo=" + channel.channelNo + " and nChannelType=" + channel.channelType,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
            updatedRows = -1;
        }

        boolean updated;
        // Only an exception gives false; an update that matched no row still returns true.
        if (updatedRows < 0) {
            updated = false;
        } else {
            updated = true;
        }

        return updated;
    }

    public final boolean deleteChannel(DBLocalChannel channel) {
        try {
            database.delete("channelinfo", "nDeviceID=? and nChannelNo=? and nChannelType=?",
                    new String[]{String.valueOf(channel.deviceId), String.valueOf(channel.channelNo),
                            String.valueOf(channel.channelType)});
            // True whenever no exception occurs, even if no row matched the key.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean deleteChannelsByDevice(long deviceId) {
        database.beginTransaction();

        try {
            database.delete("channelinfo", "nDeviceID=?",
                    new String[]{String.valueOf(deviceId)});
            // Marking success before endTransaction commits the delete; after an exception
            // endTransaction rolls it back.
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            database.endTransaction();
        }
    }

    public final ArrayList<DBLocalChannel> getChannelsByDevice(long deviceId) {
        Cursor cursor;
        try {
            cursor = database.query("channelinfo", columns,
                    "nDeviceID=" + deviceId, null, null, null, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }

        // No rows and a failed query both return null rather than an empty list, so callers must
        // check for null.
        if (cursor.moveToFirst()) {
            ArrayList<DBLocalChannel> retLsit = new ArrayList();
            do {
                long deviceid = cursor.getLong(0);
                int channelno = cursor.getInt(1);
                String channelname = cursor.getString(2);
                int channeltype = cursor.getInt(3);
                // Any nonzero stored value reads as true, matching the 1 or 0 written by
                // toContentValues.
                boolean enabled = !((cursor.getInt(4)) == 0);
                boolean isupdatename = !(0 == (cursor.getInt(5)));
                int reserve1 = cursor.getInt(6);
                // Index 8 is chReserve1, which goes into strReserve1; index 7 (nReserve2) and
                // index 9 are skipped.
                String reserve2 = cursor.getString(8);

                DBLocalChannel channel = new DBLocalChannel();
                channel.deviceId = deviceid;
                channel.channelNo = channelno;
                channel.channelName = channelname;
                channel.channelType = channeltype;
                channel.enabled = enabled;
                channel.updateName = isupdatename;
                channel.reserve1 = reserve1;
                channel.strReserve1 = reserve2;
                retLsit.add(channel);
            } while (cursor.moveToNext());

            cursor.close();
            return retLsit;
        } else {
            cursor.close();
            return null;
        }
    }

    private static ContentValues toContentValues(DBLocalChannel channel) {
        ContentValues values = new ContentValues();
        values.put("nDeviceID", channel.deviceId);
        values.put("nChannelNo", channel.channelNo);
        values.put("chChannelName", channel.channelName);
        values.put("nChannelType", channel.channelType);
        if (channel.enabled) {
            values.put("nEnable", 1);
        } else {
            values.put("nEnable", 0);
        }

        if (channel.updateName) {
            values.put("nUpdateName", 1);
        } else {
            values.put("nUpdateName", 0);
        }

        values.put("nReserve1", channel.reserve1);
        values.put("nReserve2", 0);
        values.put("chReserve1", channel.strReserve1);
        values.put("chReserve2", "");
        return values;
    }
}
