/*
 * Opens the SQLite file "database.hik" at schema version 6 and, only when the file is first
 * created, builds the five tables the table helper classes use. Each create method runs one CREATE
 * TABLE statement, prints and swallows any exception and returns false, but onCreate ignores those
 * results, so one failed table doesn't stop the others. onUpgrade does nothing, so a database from
 * an older version keeps its existing tables when opened at version 6.
 */
package com.elvoro.iVMS.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public final String tag = "DatabaseHelper";

    public DatabaseHelper(Context context) {
        super(context, "database.hik", null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createDeviceInfoTable(sqLiteDatabase);
        createChannelInfoTable(sqLiteDatabase);
        createFavoriteTable(sqLiteDatabase);
        createFavoriteItemTable(sqLiteDatabase);
        createSelectedChannelTable(sqLiteDatabase);
    }

    private static boolean createDeviceInfoTable(SQLiteDatabase database) {
        try {
            // nDeviceID is generated by SQLite; chDeviceName and chDDNSMarker are not null, so an
            // insert missing either fails.
            database.execSQL("CREATE TABLE deviceinfo (nDeviceID INTEGER primary key autoincrement, chDeviceName text not null, chDeviceSerialNo text ,nDeviceType " +
                    "INTEGER, nRegMode INTEGER, chDeviceAddr text, nDevicePort INTEGER, " +
                    "chDeviceLoginName text, " +
                    "chDeviceLoginPwd text, nChannelNum INTEGER, nStartChan " +
                    "INTEGER, nIPChannelNum INTEGER, nStartIPChan INTEGER, nZeroChannelNum INTEGER, nStartZeroChannelNo INTEGER, chDDNSAddress text ,chDDNSMarker text " +
                    "not null, nDDNSPort INTEGER, nAlarmRcvFlag INTEGER, nMsgPushFlag INTEGER, nDomainID INTEGER, nReserve1 INTEGER, nReserve2 INTEGER, nReserve3 INTEGER, " +
                    "chReserve1 text, chReserve2 text, chReserve3 text );");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static boolean createChannelInfoTable(SQLiteDatabase database) {
        try {
            // No primary key: LocalChannelTable identifies a channel by nDeviceID, nChannelNo and
            // nChannelType together, and removes a device's channels by nDeviceID.
            database.execSQL("CREATE TABLE channelinfo (nDeviceID INTEGER, nChannelNo INTEGER, " +
                    "chChannelName text, nChannelType INTEGER, nEnable INTEGER, nUpdateName INTEGER, nReserve1 INTEGER, nReserve2 INTEGER, chReserve1 text ,chReserve2 text );");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static boolean createFavoriteTable(SQLiteDatabase database) {
        try {
            // nFavoriteID is generated here and is the id FavoriteTable.insertFavorite returns.
            database.execSQL("CREATE TABLE favoriteinfo (nFavoriteID INTEGER primary key " +
                    "autoincrement, chFavoriteName text, nReserve1 INTEGER, "
                    + "nReserve2 INTEGER, "
                    + "chReserve1 text, chReserve2 text );");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static boolean createFavoriteItemTable(SQLiteDatabase database) {
        try {
            // Items link to favoriteinfo only through nFavoriteID, with no key or constraint;
            // FavoriteItemTable orders them by the implicit rowid.
            database.execSQL("CREATE TABLE favoriteiteminfo (nFavoriteID INTEGER, nDeviceID "
                    + "INTEGER, nChannelType INTEGER, nChannelNo INTEGER, nStreamType INTEGER, nReserve1 INTEGER, nReserve2 INTEGER, "
                    + "chReserve1 text, "
                    + "chReserve2 text );");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static boolean createSelectedChannelTable(SQLiteDatabase database) {
        try {
            // Unlike channelinfo, each row here gets its own generated id.
            database.execSQL("CREATE TABLE selectedchannel (nSelectedID INTEGER "
                    + "primary key autoincrement, nDeviceID INTEGER, nChannelType INTEGER, nChannelNo INTEGER, nReserve1 INTEGER, nReserve2 INTEGER, "
                    + "chReserve1 text, chReserve2 text );");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}
