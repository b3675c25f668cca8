// Stand-in for CASClient, the vendor's client library for its CAS (device command and stream) servers
// (com.hc.CASClient, not served). It reaches no network: the CAS servers and the devices they reach sit
// in an in-memory registry, and every answer comes from the state kept there.
//
// For tests (and the start command), add the servers and devices first:
//     CASClient.Server s = CASClient.getInstance().addServer("127.0.0.1", 6500);
//     CASClient.Device d = s.addDevice("C12345678", "opcode-1", "key-1", 1);
//     d.addStorage("1", "SD", 30000);  d.addRecording(1, startMillis, endMillis);
//     s.addCloudFile("file-1", header, stream);
// A device reached directly (LAN or public address instead of the CAS server) is one more "server":
// addServer(deviceIp, cmdPort).reach(d). A command names the server (ST_SERVER_INFO) and carries the
// device's operation code and key (ST_DEV_INFO): a wrong code or key fails with error 3, an unknown
// server with 2, an empty session with 128, an unknown device with 20, an offline one with 45.
// removeServer(ip, port) takes a server away.
package com.hc.CASClient;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class CASClient {

    // the library's error codes (getLastError)
    private static final int ERROR_NONE = 0;
    private static final int ERROR_CONNECT_SERVER = 2;
    private static final int ERROR_OPERATION_CODE = 3;
    private static final int ERROR_PARAMETER = 5;
    private static final int ERROR_DEVICE_NOT_EXIST = 20;
    private static final int ERROR_FILE_NOT_EXIST = 21;
    private static final int ERROR_DEVICE_OFFLINE = 45;
    private static final int ERROR_NO_STORAGE = 86;
    private static final int ERROR_FORMATTING = 87;
    private static final int ERROR_SESSION = 128;

    private static final CASClient INSTANCE = new CASClient();

    private final Map<String, Server> servers = new ConcurrentHashMap<>();
    private final Map<Integer, CASClientCallback> sessions = new ConcurrentHashMap<>();
    private final Map<Integer, String> downloads = new ConcurrentHashMap<>();
    private final AtomicInteger nextSession = new AtomicInteger(0);
    private final ThreadLocal<Integer> lastError = ThreadLocal.withInitial(() -> ERROR_NONE);

    public static CASClient getInstance() {
        return INSTANCE;
    }

    /** A CAS server (or a device's own command address) and the devices it reaches. */
    public static final class Server {
        public final String ip;
        public final int port;
        final Map<String, Device> devices = new ConcurrentHashMap<>();
        final Map<String, byte[][]> cloudFiles = new ConcurrentHashMap<>();

        Server(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        public Device addDevice(String serial, String operationCode, String key, int encryptType) {
            return reach(new Device(serial, operationCode, key, encryptType));
        }

        /** This address reaches an existing device too (e.g. the device's own LAN address). */
        public Device reach(Device d) {
            devices.put(d.serial, d);
            return d;
        }

        public Device device(String serial) {
            return devices.get(serial);
        }

        /** A cloud recording this server serves for download: its header and stream bytes. */
        public void addCloudFile(String fileId, byte[] header, byte[] stream) {
            cloudFiles.put(fileId, new byte[][]{header, stream});
        }
    }

    /** A device as its CAS server knows it, with the state the commands change. */
    public static final class Device {
        public final String serial;
        public String operationCode;
        public String key;
        public int encryptType;
        public boolean online = true;
        /** how long formatting a storage takes */
        public long formatMillis = 2000;
        public final List<Storage> storages = new CopyOnWriteArrayList<>();
        /** recordings on the device's storage: {channel, startMillis, endMillis} */
        public final List<long[]> recordings = new CopyOnWriteArrayList<>();
        /** defence status by "type:channel" */
        public final Map<String, Integer> defences = new ConcurrentHashMap<>();
        /** the last display command by channel */
        public final Map<Integer, String> displayCommands = new ConcurrentHashMap<>();
        public boolean alarmSoundEnabled;
        public int alarmSoundType;
        /** how many times an upgrade was asked for */
        public int upgradeRequests;
        /** what the device does when asked to upgrade (e.g. fetch the cloud's firmware), if anything */
        public Runnable upgrade;

        Device(String serial, String operationCode, String key, int encryptType) {
            this.serial = serial;
            this.operationCode = operationCode;
            this.key = key;
            this.encryptType = encryptType;
        }

        public Storage addStorage(String index, String type, int capacity) {
            Storage s = new Storage(index, type, capacity);
            storages.add(s);
            return s;
        }

        public void addRecording(int channel, long startMillis, long endMillis) {
            recordings.add(new long[]{channel, startMillis, endMillis});
        }
    }

    /** A storage of a device; status digit 0 = normal, 3 = formatting. */
    public static final class Storage {
        public final String index;
        public final String type;
        public final int capacity;
        public String status = "0";
        long formatStart = -1;

        Storage(String index, String type, int capacity) {
            this.index = index;
            this.type = type;
            this.capacity = capacity;
        }
    }

    public Server addServer(String ip, int port) {
        Server s = new Server(ip, port);
        servers.put(ip + ":" + port, s);
        return s;
    }

    public void removeServer(String ip, int port) {
        servers.remove(ip + ":" + port);
    }

    public int getLastError() {
        return lastError.get();
    }

    private boolean fail(int error) {
        lastError.set(error);
        return false;
    }

    private boolean ok() {
        lastError.set(ERROR_NONE);
        return true;
    }

    /** The server named, or null with the error set. */
    private Server server(ST_SERVER_INFO info) {
        if (info == null || info.szServerIP == null) {
            fail(ERROR_PARAMETER);
            return null;
        }
        Server s = servers.get(info.szServerIP + ":" + info.nServerPort);
        if (s == null) {
            fail(ERROR_CONNECT_SERVER);
        }
        return s;
    }

    /**
     * The device a command goes to, or null with the error set: the server must be known, the
     * session given, the device known there with this operation code and key, and online.
     */
    private Device target(String session, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo) {
        Server s = server(serverInfo);
        if (s == null) {
            return null;
        }
        if (session == null || session.isEmpty()) {
            fail(ERROR_SESSION);
            return null;
        }
        if (devInfo == null || devInfo.szDevSerial == null) {
            fail(ERROR_PARAMETER);
            return null;
        }
        Device d = s.devices.get(devInfo.szDevSerial);
        if (d == null) {
            fail(ERROR_DEVICE_NOT_EXIST);
            return null;
        }
        if (!eq(d.operationCode, devInfo.szOperationCode) || !eq(d.key, devInfo.szKey)) {
            fail(ERROR_OPERATION_CODE);
            return null;
        }
        if (!d.online) {
            fail(ERROR_DEVICE_OFFLINE);
            return null;
        }
        return d;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Asks the server for the operation code, key and encryption type of the first {@code count}
     * serials; the ones it knows are added to {@code out}. False when it knows none of them.
     */
    public boolean getDevOperationCodeEx(ST_SERVER_INFO serverInfo, String session, String hardwareCode,
                                         String[] serials, int count, List<ST_DEV_INFO> out) {
        Server s = server(serverInfo);
        if (s == null) {
            return false;
        }
        if (serials == null || out == null || count < 0 || count > serials.length) {
            return fail(ERROR_PARAMETER);
        }
        if (session == null || session.isEmpty()) {
            return fail(ERROR_SESSION);
        }
        int found = 0;
        for (int i = 0; i < count; i++) {
            Device d = s.devices.get(serials[i]);
            if (d == null) {
                continue;
            }
            ST_DEV_INFO info = new ST_DEV_INFO();
            info.szDevSerial = d.serial;
            info.szOperationCode = d.operationCode;
            info.szKey = d.key;
            info.enEncryptType = d.encryptType;
            out.add(info);
            found++;
        }
        if (found == 0) {
            return fail(ERROR_DEVICE_NOT_EXIST);
        }
        return ok();
    }

    // ---- device commands (the last flag says whether the command goes through the CAS server or
    // straight to the device; both are found by the address in ST_SERVER_INFO) ---------------------

    public boolean setAlarmSound(String session, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo,
                                 ST_DEV_ALARM_SOUND_INFO sound, boolean viaCas) {
        Device d = target(session, serverInfo, devInfo);
        if (d == null) {
            return false;
        }
        if (sound == null) {
            return fail(ERROR_PARAMETER);
        }
        synchronized (d) {
            d.alarmSoundEnabled = sound.iEnable == 1;
            d.alarmSoundType = sound.iSoundType;
        }
        return ok();
    }

    public boolean displayCtrl(String session, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo,
                               ST_DISPLAY_INFO display, boolean viaCas) {
        Device d = target(session, serverInfo, devInfo);
        if (d == null) {
            return false;
        }
        if (display == null || display.szCommand == null || display.szCommand.isEmpty()) {
            return fail(ERROR_PARAMETER);
        }
        d.displayCommands.put(display.iChannel, display.szCommand);
        return ok();
    }

    /** Sets the status of the first {@code count} defences. */
    public boolean devDefence(String session, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo,
                              ST_DEV_DEFENCE_INFO[] defences, int count, boolean viaCas) {
        Device d = target(session, serverInfo, devInfo);
        if (d == null) {
            return false;
        }
        if (defences == null || count < 1 || count > defences.length) {
            return fail(ERROR_PARAMETER);
        }
        for (int i = 0; i < count; i++) {
            ST_DEV_DEFENCE_INFO x = defences[i];
            if (x == null || x.szDefenceType == null) {
                return fail(ERROR_PARAMETER);
            }
            d.defences.put(x.szDefenceType + ":" + x.iChannel, x.iDefenceStatus);
        }
        return ok();
    }

    /** Asks the device to upgrade its firmware from the cloud. */
    public boolean devUpgrade(String session, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo, boolean viaCas) {
        Device d = target(session, serverInfo, devInfo);
        if (d == null) {
            return false;
        }
        synchronized (d) {
            d.upgradeRequests++;
        }
        if (d.upgrade != null) {
            d.upgrade.run();
        }
        return ok();
    }

    /** Fills {@code out} with the device's storages; a storage being formatted reports status 3 and its progress. */
    public boolean getDevStorageStatus(String session, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo,
                                       List<ST_STORAGE_STATUS> out, boolean viaCas) {
        Device d = target(session, serverInfo, devInfo);
        if (d == null) {
            return false;
        }
        if (out == null) {
            return fail(ERROR_PARAMETER);
        }
        long now = System.currentTimeMillis();
        for (Storage s : d.storages) {
            ST_STORAGE_STATUS st = new ST_STORAGE_STATUS();
            synchronized (s) {
                if (s.formatStart >= 0 && now - s.formatStart >= d.formatMillis) {
                    s.formatStart = -1;
                    s.status = "0";
                }
                st.szStorageIndex = s.index;
                st.szStorageType = s.type;
                st.nCapacity = s.capacity;
                st.szStatus = s.status;
                st.nFormatingRate = s.formatStart >= 0
                        ? (int) ((now - s.formatStart) * 100 / Math.max(1, d.formatMillis)) : 0;
            }
            out.add(st);
        }
        return ok();
    }

    /** Starts formatting storage {@code index}; it reports status 3 until formatMillis have passed. */
    public boolean formatDisk(ST_SERVER_INFO serverInfo, String session, ST_DEV_INFO devInfo, int index,
                              boolean viaCas) {
        Device d = target(session, serverInfo, devInfo);
        if (d == null) {
            return false;
        }
        for (Storage s : d.storages) {
            if (!String.valueOf(index).equals(s.index)) {
                continue;
            }
            synchronized (s) {
                if (s.formatStart >= 0 && System.currentTimeMillis() - s.formatStart < d.formatMillis) {
                    return fail(ERROR_FORMATTING);
                }
                s.formatStart = System.currentTimeMillis();
                s.status = "3";
            }
            return ok();
        }
        return fail(ERROR_NO_STORAGE);
    }

    /**
     * Search type 2: the days of iYear/iMonth on which channel iChannelNo has recordings, as
     * "3,7,15," ("" when none); null on failure.
     */
    public String serchRecordByMounth(ST_SERVER_INFO serverInfo, String session, ST_DEV_INFO devInfo,
                                      ST_SEARCH_RECORD_INFO search, boolean viaCas) {
        Device d = target(session, serverInfo, devInfo);
        if (d == null) {
            return null;
        }
        if (search == null || search.iSearchType != 2 || search.iMonth < 1 || search.iMonth > 12) {
            fail(ERROR_PARAMETER);
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(search.iYear, search.iMonth - 1, 1);
        long monthStart = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        long monthEnd = c.getTimeInMillis();
        TreeSet<Integer> days = new TreeSet<>();
        for (long[] r : d.recordings) {
            if (r[0] != search.iChannelNo || r[2] <= monthStart || r[1] >= monthEnd) {
                continue;
            }
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(Math.max(r[1], monthStart));
            long end = Math.min(r[2], monthEnd);
            while (day.getTimeInMillis() < end) {
                days.add(day.get(Calendar.DAY_OF_MONTH));
                day.add(Calendar.DAY_OF_MONTH, 1);
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int day : days) {
            sb.append(day).append(',');
        }
        ok();
        return sb.toString();
    }

    // ---- sessions and cloud download -----------------------------------------------------------

    /** Opens a session whose data and messages go to {@code callback}; a session id or -1. */
    public int createSession(CASClientCallback callback) {
        if (callback == null) {
            fail(ERROR_PARAMETER);
            return -1;
        }
        int id = nextSession.getAndIncrement();
        sessions.put(id, callback);
        ok();
        return id;
    }

    public boolean destroySession(int sessionId) {
        if (sessions.remove(sessionId) == null) {
            return fail(ERROR_PARAMETER);
        }
        downloads.remove(sessionId);
        return ok();
    }

    /**
     * Downloads the cloud file szFileID from the server: its header (data type 1) and stream (2) go
     * to the session's callback, then the end (100).
     */
    public boolean cloudDownloadStart(int sessionId, ST_SERVER_INFO serverInfo, ST_CLOUDREPLAY_INFO replay) {
        CASClientCallback cb = sessions.get(sessionId);
        if (cb == null || replay == null || replay.szFileID == null) {
            return fail(ERROR_PARAMETER);
        }
        Server s = server(serverInfo);
        if (s == null) {
            return false;
        }
        if (replay.szClientSession == null || replay.szClientSession.isEmpty()) {
            return fail(ERROR_SESSION);
        }
        byte[][] file = s.cloudFiles.get(replay.szFileID);
        if (file == null) {
            return fail(ERROR_FILE_NOT_EXIST);
        }
        downloads.put(sessionId, replay.szFileID);
        ok();
        if (file[0] != null && file[0].length > 0) {
            cb.onDataCallBack(sessionId, 0, 1, file[0], file[0].length);
        }
        if (file[1] != null && file[1].length > 0 && downloads.containsKey(sessionId)) {
            cb.onDataCallBack(sessionId, 0, 2, file[1], file[1].length);
        }
        if (downloads.containsKey(sessionId)) {
            cb.onDataCallBack(sessionId, 0, 100, new byte[0], 0);
        }
        return true;
    }

    public boolean cloudDownloadStop(int sessionId) {
        if (!sessions.containsKey(sessionId)) {
            return fail(ERROR_PARAMETER);
        }
        downloads.remove(sessionId);
        return ok();
    }
}
