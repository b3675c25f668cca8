/*
 * Defines the SQLite schema for stored panel messages at schema version 6. On the first open,
 * onCreate builds the pyromsg table. When the stored version is older, onUpgrade drops the table
 * and rebuilds it, so every stored message is lost.
 */
package com.hikvision.hikconnect.sdk.evbeza;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Evbeza 信息数据库
 */
public class PyroMsgHelper extends SQLiteOpenHelper {
    public PyroMsgHelper(Context context, String name) {
        super(context, name, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: PyroDbManager.queryMessages reads columns by position, so a new
        // column has to be added at the end.
        db.execSQL("create table pyromsg ("
                + "id integer primary key autoincrement, "
                + "userName text, "
                + "panelId text, "
                + "areaName text, "
                + "eventInfo text, "
                + "isRead integer, "
                + "time text, "
                + "inputName text, "
                + "deviceName text,"
                + "alarmType integer, "
                + "nReserve1 integer, "
                + "chReserve1 text,"
                + "msg_id integer,"
                + "ipc_info text"
                + " )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table pyromsg");
        onCreate(db);
    }
}
