/*
 * Stores panel alarm messages for the signed-in user in a local SQLite table and reads them back
 * newest first. Each method that touches the table opens the database from PyroMsgHelper, does its
 * work and closes it again. These methods are synchronized on the singleton, so only one runs at a
 * time. queryMessages also drops repeated msg_ids and trims the table once it holds more than 100
 * messages. loadAndMarkRead chains that query with marking every returned message as read, and
 * emits Unit when done.
 */
package com.hikvision.hikconnect.sdk.evbeza;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroIPCInfo;
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroMsgInfo;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class PyroDbManager {

    private PyroMsgHelper msgHelper;
    private SQLiteDatabase database;
    private static PyroDbManager instance;

    /**
     * The application context is passed on, so the helper holds that rather than the caller's
     * context.
     */
    public static PyroDbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PyroDbManager.class) {
                if (instance == null)
                    instance = new PyroDbManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    private PyroDbManager(Context context) {
        msgHelper = new PyroMsgHelper(context, "PyroMsg.DB");
    }

    /**
     * 获取消息列表
     */
    public final synchronized List<PyroMsgInfo> queryMessages() {
        List<PyroMsgInfo> infos = new ArrayList<PyroMsgInfo>();
        database = msgHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            AccountManager accountManager = AccountManager.INSTANCE;
            UserInfo userInfo = AccountManager.getUserInfo();
            // Rows are filtered by the current user's name, or by an empty name when no user is
            // signed in. They are read in ascending msg_id order, so rows with equal ids come back
            // next to each other.
            cursor = database.rawQuery("select * from pyromsg where userName = ? order by pyromsg.msg_id asc", new String[]{userInfo != null ? userInfo.getUsername() : ""});
            if (cursor.moveToFirst()) {
                do {
                    PyroMsgInfo pyroMsgInfo = new PyroMsgInfo();
                    // Columns are read by position in PyroMsgHelper's create order: 0 is id
                    // through 9 alarmType, then 12 is msg_id. Positions 10 and 11 are not read,
                    // and ipc_info is looked up by name.
                    pyroMsgInfo.setId(cursor.getInt(0));
                    pyroMsgInfo.setUserName(cursor.getString(1));
                    pyroMsgInfo.setPanelId(cursor.getString(2));
                    pyroMsgInfo.setAreaName(cursor.getString(3));
                    pyroMsgInfo.setEventDetail(cursor.getString(4));
                    pyroMsgInfo.setIsRead(cursor.getInt(5));
                    pyroMsgInfo.setTime(cursor.getString(6));
                    pyroMsgInfo.setInputName(cursor.getString(7));
                    pyroMsgInfo.setDeviceName(cursor.getString(8));
                    pyroMsgInfo.setAlarmType(cursor.getInt(9));
                    pyroMsgInfo.msgId = cursor.getLong(12);
                    String ipcInfoStr = cursor.getString(cursor.getColumnIndex("ipc_info"));
                    if(!TextUtils.isEmpty(ipcInfoStr)){
                        PyroIPCInfo pyroIPCInfo = JsonUtils.fromJson4(ipcInfoStr,PyroIPCInfo.class);
                        pyroMsgInfo.ipcInfo = pyroIPCInfo;
                    }
                    // Each row is inserted at the front, so the list ends newest first and index 0
                    // holds the last kept row. Because of the ascending order, comparing with that
                    // row drops every repeat of a msg_id and keeps the first row read.
                    if (infos.size() > 0) {
                        PyroMsgInfo lastMsgInfo = infos.get(0);
                        if (pyroMsgInfo.msgId == lastMsgInfo.msgId) {
                            //相同 msg_id 的消息只保留一条
                        } else
                            infos.add(0, pyroMsgInfo);
                    } else
                        infos.add(0, pyroMsgInfo);
                } while (cursor.moveToNext());
            }
            //最多保存100条信息
            if (infos.size() > 100) {
                // Example: with 105 distinct ids from 1 to 105, the list runs 105 down to 1, so
                // index 99 holds 6 and ids 1 to 5 are deleted. With exactly 100 messages, nothing
                // is trimmed.
                long cutId = infos.get(99).msgId;//第100个id
                // The condition is on msg_id alone, so rows of other users below cutId are deleted
                // as well.
                database.execSQL("delete from pyromsg where msg_id< ?", new Long[]{cutId});
                List<PyroMsgInfo> infoList = new ArrayList<>();

                // The in-memory list is filtered to match the delete. Its ids are unique and
                // descending, so exactly the 100 newest remain.
                for (PyroMsgInfo info : infos) {
                    if (info.msgId >= cutId)
                        infoList.add(info);
                }
                infos.clear();
                infos.addAll(infoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        database.close();
        return infos;
    }

    /**
     * Nothing runs until subscription. The query runs in create, doOnNext marks that same list as
     * read, and map replaces it with Unit, so subscribers learn only that the work finished. No
     * scheduler is set here, so all of it runs on the subscribing thread.
     */
    public final Observable<Unit> loadAndMarkRead() {
        return Observable.create((ObservableOnSubscribe<List>) it -> {
            emitMessages(it);
        }).doOnNext((Consumer<List>) it -> {
            markReadSynchronized(it);
        }).map((Function<List, Unit>) it -> {
            return toUnit(it);
        });
    }

    private void emitMessages(ObservableEmitter emitter) throws Exception {
        // The lock is held across the query and the emission. Without a thread switch downstream,
        // onNext runs the mark-read step before the lock is released, and that step re-enters the
        // same lock.
        synchronized (this) {
            List messages = queryMessages();
            emitter.onNext(messages);
            emitter.onComplete();
        }
    }

    private void markReadSynchronized(List list) throws Exception {
        synchronized (this) {
            markMessagesRead(list);
        }
    }

    private static Unit toUnit(List list) throws Exception {
        return Unit.INSTANCE;
    }

    /**
     * 批量删除消息
     */
    public final synchronized void deleteMessages(List<String> infos) {
        // Ids arrive as strings. One that does not parse as a long is logged and skipped, while
        // the rest are still deleted in the same transaction.
        database = msgHelper.getWritableDatabase();
        database.beginTransaction();
        for (int i = 0; i < infos.size(); i++) {
            String msgId = infos.get(i);
            try {
                Long longId = Long.valueOf(msgId);
                database.execSQL("delete from pyromsg where msg_id = ?", new Long[]{longId});
            } catch (NumberFormatException e) {
               e.printStackTrace();
            }
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }

    /**
     * 批量插入消息
     */
    public final synchronized void saveMessages(List<PyroMsgInfo> infos) {
        database = msgHelper.getWritableDatabase();
        // All inserts share one transaction. A failed insert returns -1, which is only logged, and
        // the transaction is still marked successful.
        database.beginTransaction();
        for (int i = 0; i < infos.size(); i++) {
            PyroMsgInfo info = infos.get(i);
            ContentValues values = new ContentValues();
            values.put("areaName", info.getAreaName());
            values.put("panelId", info.getPanelId());
            values.put("eventInfo", info.getEventDetail());
            values.put("time", info.getTime());
            values.put("isRead", info.getIsRead());
            String userName = "";
            // The message's own userName is used first. Otherwise the signed-in user's name is
            // used, or an empty name when nobody is signed in, which matches the filter
            // queryMessages applies when signed out.
            if (!TextUtils.isEmpty(info.userName))
                userName = info.userName;
            else {
                UserInfo userInfo = AccountManager.getUserInfo();
                if (userInfo != null) {
                    userName = userInfo.getUsername();
                }
            }
            values.put("userName", userName);
            values.put("inputName", info.getInputName());
            values.put("deviceName", info.getDeviceName());
            values.put("alarmType", info.getAlarmType());
            // msg_id is the key that queryMessages dedups and trims by, while the id column is
            // filled by autoincrement.
            values.put("msg_id", info.msgId);
            if(info.ipcInfo != null){
                String ipcInfoStr = JsonUtils.toJson3(info.ipcInfo);
                values.put("ipc_info",ipcInfoStr);
            }

            long id = database.insert("pyromsg", null, values);
            LogUtil.printDebug("pyromsg","插入消息：id = "+String.valueOf(id));
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }

    /**
     * 阅读了消息
     */
    public final synchronized void markRead(PyroMsgInfo info) {
        // Updates every row with that msg_id, whichever user it belongs to.
        database = msgHelper.getWritableDatabase();
        database.execSQL("update pyromsg set isRead = 1 where msg_id = ?", new Long[]{info.msgId});
        database.close();
    }
    /**
     * 阅读了消息 通过id
     */
    public final synchronized void markReadById(Long msgId) {
        database = msgHelper.getWritableDatabase();
        database.execSQL("update pyromsg set isRead = 1 where msg_id = ?", new Long[]{msgId});
        database.close();
    }

    /**
     * 批量操作阅读了消息
     */
    private synchronized void markMessagesRead(List<PyroMsgInfo> infos) {
        // Runs all the updates in one transaction. It is called from loadAndMarkRead with the list
        // that queryMessages returned.
        database = msgHelper.getWritableDatabase();
        database.beginTransaction();
        for (int i = 0; i < infos.size(); i++) {
            PyroMsgInfo info = infos.get(i);
            database.execSQL("update pyromsg set isRead = 1 where msg_id = ?", new Long[]{info.msgId});
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }

    /**
     * 是否有消息
     */
    public final boolean hasMessages() {
        // Runs a full queryMessages, so it also performs the 100-message trim and opens and closes
        // the database.
        return queryMessages().size() != 0;
    }

}
