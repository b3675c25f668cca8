/*
 * Keeps the app's in-memory alarm records in one shared instance, split into a full list of alarm
 * logs, notification logs, latest logs, per-channel message logs and push logs. Incoming
 * notifications are stored and announced through Android broadcasts. getMergedLogs combines the
 * notification, latest and message lists into one time-ordered view. hasLog lets callers skip a
 * record that is already held, and resetAlarmLogs marks every log in the full list read while
 * emptying the notification, latest and message lists. Four lists are wrapped by
 * Collections.synchronizedList, so single calls lock the list, but iterating over it takes the
 * list's own monitor.
 */
package com.hikvision.hikconnect.sdk.alarm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.cameralist.CameraUtil;
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroMsgInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AlarmLogInfoManager {

    private static AlarmLogInfoManager instance;

    public List<AlarmLogInfoEx> allAlarmLogs = null;
    private List<AlarmLogInfoEx> notificationLogs = null;
    private List<AlarmLogInfoEx> messageLogs = null;
    private List<AlarmLogInfoEx> latestLogs = null;
    public ArrayList<AlarmLogInfoEx> pushLogs = null;

    public AlarmLogInfoEx selectedLog = null;

    private CameraPushInfo leaveMessageInfo = null;
    private CameraPushInfo alarmMessageInfo = null;

    private AlarmLogInfoManager() {
        // Each of these four lists locks its own methods; pushLogs is a plain ArrayList, which is
        // why addPushLog synchronizes on it by hand.
        allAlarmLogs = Collections.synchronizedList(new ArrayList());
        notificationLogs = Collections.synchronizedList(new ArrayList());
        latestLogs = Collections.synchronizedList(new ArrayList());
        messageLogs = Collections.synchronizedList(new ArrayList());
        pushLogs = new ArrayList();

        // These are the channel targets that addNotification compares against incoming type 2 and
        // type 1 logs; both start with a null cameraId, which fails the TextUtils.isEmpty check
        // there.
        leaveMessageInfo = new CameraPushInfo();
        alarmMessageInfo = new CameraPushInfo();
    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static AlarmLogInfoManager getInstance() {
        if (instance == null) {
            instance = new AlarmLogInfoManager();
        }
        return instance;
    }

    public final List<AlarmLogInfoEx> getAlarmLogs() {
        return allAlarmLogs;
    }

    /**
     * Appends every element in order without checking for duplicate alarmIds; a null list is only
     * logged and leaves allAlarmLogs unchanged.
     */
    public final void insertAlarmLogs(List<AlarmLogInfoEx> alarmLogList) {
        if (alarmLogList == null) {
            LogUtil.d("AlarmLogInfoManager", "insertAlarmLog, alarmLogList is null");
        } else {
            for (int i = 0; i < alarmLogList.size(); ++i) {
                AlarmLogInfoEx info = alarmLogList.get(i);
                this.allAlarmLogs.add(info);
            }
        }
    }

    public final void clearAlarmLogs() {
        allAlarmLogs.clear();
    }

    /**
     * Removes only the first log whose alarmId matches ignoring case and returns it, or returns
     * null when msgId is null or nothing matches; returning right after the removal keeps the
     * fixed size bound from running past the shortened list.
     */
    public final AlarmLogInfoEx removeAlarmLog(String msgId) {
        if (msgId == null) {
            return null;
        } else {
            int size = allAlarmLogs.size();
            for (int i = 0; i < size; ++i) {
                AlarmLogInfoEx info = allAlarmLogs.get(i);
                if (info.alarmId.equalsIgnoreCase(msgId)) {
                    allAlarmLogs.remove(info);
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * The stored alarm log with this alarmId, or null if there is none.
     */
    public final AlarmLogInfoEx getAlarmLogInfo(String msgId) {
        if (msgId == null) {
            return null;
        }
        // Iterating a synchronizedList requires holding the list's monitor, which the for-each
        // loop alone would not take.
        synchronized (allAlarmLogs) {
            for (AlarmLogInfoEx info : allAlarmLogs) {
                // Unlike removeAlarmLog, this match is case-sensitive, so an id "ab" finds a log
                // with alarmId "ab" but not one with "AB".
                if (msgId.equals(info.alarmId)) {
                    return info;
                }
            }
        }
        return null;
    }

    public final void resetAlarmLogs() {
        // Marks every stored log read (readState 1) under the list's lock; allAlarmLogs and
        // pushLogs keep their entries while the three display lists are emptied.
        synchronized (allAlarmLogs) {
            for (int i = 0; i < allAlarmLogs.size(); ++i) {
                AlarmLogInfoEx info = allAlarmLogs.get(i);
                info.readState = 1;
            }
        }
        notificationLogs.clear();
        messageLogs.clear();
        latestLogs.clear();
    }

    /**
     * Merges notification and latest logs, folding logs of the same type from the same
     * device channel into one entry whose version counts them, then appends the message logs.
     */
    public final List<AlarmLogInfoEx> getMergedLogs() {
        List result = new ArrayList();
        // Copying into a new list keeps the sort below from reordering the stored notification and
        // latest lists.
        List source = new ArrayList();
        source.addAll(this.notificationLogs);
        source.addAll(this.latestLogs);

        // Orders logs by their time fields through CameraUtil.compareTime; the same comparator
        // sorts the final result.
        Comparator comparator = new Comparator() {
            public int compare(Object lhs, Object rhs) {
                AlarmLogInfo log_lhs = (AlarmLogInfoEx) lhs;
                AlarmLogInfo log_rhs = (AlarmLogInfoEx) rhs;
                return CameraUtil.compareTime(log_lhs.time, log_rhs.time);
            }
        };

        // Sorting before folding means the entry kept for a group is the first one in this order,
        // and later matches only raise its count.
        Collections.sort(source, comparator);

        for (int i = 0; i < source.size(); ++i) {
            boolean isNew = true;
            AlarmLogInfoEx curLog = (AlarmLogInfoEx) source.get(i);
            // Resets the count on the shared object itself, so each call recounts from 1 instead
            // of adding to the count from an earlier call.
            curLog.version = 1;
            for (int j = 0; j < result.size(); ++j) {
                AlarmLogInfoEx resultLog = (AlarmLogInfoEx) result.get(j);

                // Types 4, 10 and 11 are never folded; each such log gets its own entry.
                if (curLog.messageType != 4
                        && curLog.messageType != 10 && curLog.messageType != 11) {
                    // Example: three type 1 logs from device "A", channel 1, give one entry with
                    // version 3; a fourth log on channel 2 starts a new entry with version 1.
                    if (curLog.messageType == resultLog.messageType &&
                            curLog.deviceName.equals(resultLog.deviceName) && curLog.channelNo == resultLog.channelNo) {
                        resultLog.version = resultLog.version + 1;
                        isNew = false;
                        break;
                    }
                }
            }

            if (isNew) {
                result.add(curLog);
            }
        }

        // Message logs are added after folding, so they are never counted into another entry and
        // keep whatever version they already had.
        if (this.messageLogs != null && this.messageLogs.size() > 0) {
            result.addAll(this.messageLogs);
        }

        Collections.sort(result, comparator);
        return result;
    }

    public final List<AlarmLogInfoEx> getNotificationLogs() {
        return this.notificationLogs;
    }

    public final void clearNotificationLogs() {
        notificationLogs.clear();
    }

    public final void removeNotificationsOfType1() {
        int size = notificationLogs.size();

        for (int j = 0; j < size; ++j) {
            AlarmLogInfoEx curLog = notificationLogs.get(j);
            if (curLog.messageType == 1) {
                notificationLogs.remove(curLog);
                // Stepping j and size back after a removal re-reads the same index, which now
                // holds the next element; without it, two adjacent type 1 logs would leave the
                // second one behind.
                --j;
                --size;
            }
        }
    }

    /**
     * Stores the log, then sends broadcasts that depend on its type; with a null context the log
     * is still stored but nothing is sent.
     */
    public final void addNotification(Context context, AlarmLogInfoEx alarmlog) {
        notificationLogs.add(alarmlog);

        boolean shouldBroadcast = true;
        // This list-change broadcast goes out for every type and carries the type, the
        // alarmTypeId, a new flag and ownerName under the sound key.
        if (context != null) {
            Intent intent = new Intent();
            intent.putExtra("NOTIFICATION_TYPE", alarmlog.messageType);
            intent.putExtra("ALARM_TYPE", alarmlog.alarmTypeId);
            intent.putExtra("NOTIFICATION_NEW", true);
            intent.putExtra("NOTIFICATION_SOUND", alarmlog.ownerName);
            intent.setAction("com.vedeogo.action.NOTIFIER_ALARM_LIST_CHANGE_ACTION");
            context.sendBroadcast(intent);
        }

        if (alarmlog.messageType == 2) {
            // A match needs a non-empty stored cameraId equal to the log's deviceName, ignoring
            // case, plus the same channel number.
            if (!TextUtils.isEmpty(this.leaveMessageInfo.cameraId) && !TextUtils.isEmpty(alarmlog.deviceName)
                    && this.leaveMessageInfo.cameraId.equalsIgnoreCase(alarmlog.deviceName)
                    && this.leaveMessageInfo.channel == alarmlog.channelNo) {
                shouldBroadcast = true;
            } else {
                shouldBroadcast = false;
            }

            if (shouldBroadcast && context != null) {
                Intent newintent = new Intent();
                newintent.setAction("com.vedeogo.action.LEAVE_MESSAGE_DISPLAY_ACTION");
                context.sendBroadcast(newintent);
            }
        }

        if (alarmlog.messageType == 1) {
            if (!TextUtils.isEmpty(this.alarmMessageInfo.cameraId) && !TextUtils.isEmpty(alarmlog.deviceName)
                    && this.alarmMessageInfo.cameraId.equalsIgnoreCase(alarmlog.deviceName)
                    && this.alarmMessageInfo.channel == alarmlog.channelNo) {
                shouldBroadcast = true;
            } else {
                shouldBroadcast = false;
            }

            if (shouldBroadcast && context != null) {
                Intent newintent = new Intent();
                newintent.setAction("com.vedeogo.action.ALARM_MESSAGE_DISPLAY_ACTION");
                context.sendBroadcast(newintent);
            }
        }

        // This check overwrites whatever the type 1 or type 2 branch set, so only a type 5 log
        // with a non-empty device name sends the pyro broadcast, with the log converted into a
        // PyroMsgInfo extra.
        if (alarmlog.messageType == 5 && !TextUtils.isEmpty(alarmlog.deviceName)) {
            shouldBroadcast = true;
        } else {
            shouldBroadcast = false;
        }

        if (shouldBroadcast && context != null) {
            Intent newIntent = new Intent();
            PyroMsgInfo msg = new PyroMsgInfo();
            msg.convertFromAlarm(alarmlog);
            newIntent.putExtra("com.hikvision.hikconnect.EXTRA_PYRO_MSG", msg);
            newIntent.setAction("com.vedeogo.action.PYRO_MESSAGE_DISPLAY_ACTION");
            context.sendBroadcast(newIntent);
        }

    }

    public final void clearLatestLogs() {
        latestLogs.clear();
    }

    public final void addLatestLog(AlarmLogInfoEx alarmlog) {
        // Inserting at index 0 puts the most recently added log first.
        latestLogs.add(0, alarmlog);
    }


    public final void clearMessageLogs() {
        messageLogs.clear();
    }

    /**
     * Drops at most one existing log for the same device name and channel, then appends the new
     * one at the end. Example: adding a new ("A",1) to [("A",1),("B",2)] gives [("B",2),("A",1)].
     */
    public final void replaceMessageLog(AlarmLogInfoEx newMsgLog) {
        for (int i = 0; i < messageLogs.size(); ++i) {
            AlarmLogInfoEx info = messageLogs.get(i);
            if (newMsgLog.deviceName.equals(info.deviceName) && newMsgLog.channelNo == info.channelNo) {
                messageLogs.remove(i);
                break;
            }
        }
        messageLogs.add(newMsgLog);
    }

    /**
     * A log counts as present when device name, time and alarmTypeId all match. Types 1
     * and 2 search the notification and latest logs, type 3 searches the message and latest logs,
     * and any other type always returns false.
     */
    public final boolean hasLog(AlarmLogInfoEx alarmLog) {
        if (alarmLog == null) {
            return false;
        } else {
            Iterator<AlarmLogInfoEx> iterator;
            AlarmLogInfoEx log;
            switch (alarmLog.messageType) {
                case 1:
                case 2:
                    // Each list is locked only while it is scanned; the two locks are taken one
                    // after the other and never held together.
                    synchronized (notificationLogs) {
                        iterator = notificationLogs.iterator();
                        while (iterator.hasNext()) {
                            log = iterator.next();
                            if (log.deviceName.equals(alarmLog.deviceName)
                                    && log.time.equals(alarmLog.time)
                                    && log.alarmTypeId == alarmLog.alarmTypeId) {
                                return true;
                            }
                        }
                    }
                    synchronized (latestLogs) {
                        iterator = latestLogs.iterator();
                        while (iterator.hasNext()) {
                            log = iterator.next();
                            if (log.deviceName.equals(alarmLog.deviceName)
                                    && log.time.equals(alarmLog.time)
                                    && log.alarmTypeId == alarmLog.alarmTypeId) {
                                return true;
                            }
                        }
                    }
                    break;
                case 3:
                    synchronized (messageLogs) {
                        iterator = messageLogs.iterator();
                        while (iterator.hasNext()) {
                            log = iterator.next();
                            if (log.deviceName.equals(alarmLog.deviceName)
                                    && log.time.equals(alarmLog.time)
                                    && log.alarmTypeId == alarmLog.alarmTypeId) {
                                return true;
                            }
                        }
                    }
                    synchronized (latestLogs) {
                        iterator = latestLogs.iterator();
                        while (iterator.hasNext()) {
                            log = iterator.next();
                            if (log.deviceName.equals(alarmLog.deviceName)
                                    && log.time.equals(alarmLog.time)
                                    && log.alarmTypeId == alarmLog.alarmTypeId) {
                                return true;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    public final void addPushLog(AlarmLogInfoEx alarmLog) {
        // pushLogs is not a synchronized list, so adds lock it explicitly; this lock only guards
        // against other code that also synchronizes on pushLogs.
        synchronized (this.pushLogs) {
            this.pushLogs.add(alarmLog);
        }
    }

    /**
     * Holds the device id and channel that a notification must match in addNotification to trigger
     * the leave-message or alarm-message broadcast.
     */
    static class CameraPushInfo {
        public String cameraId;
        public int channel;
    }
}
