// Stand-in for HCNetSDK, the Java binding of the vendor's native device SDK (com.hikvision.netsdk),
// which no registry serves. It reaches no network: the devices sit in an in-memory registry (the
// "LAN"), and every answer comes from the state kept there: who is logged in with which user id,
// the device's serial and channel counts, and the config that was set on it.
//
// For tests (and the start command), put devices on the simulated LAN first:
//     HCNetSDK.Device d = HCNetSDK.getInstance().addDevice("10.0.0.5", 8000, "DS-7604NI0120200101AAWR123456789",
//             "admin", "Abc12345");
//     d.analogChannels = 4;        // public fields: channel counts and starts, addresses, model, ...
//     d.setConfig(1002, 1, pic);   // optional: a stored config that NET_DVR_GetDVRConfig returns as is
//     d.abilities.put(1, "<SoftwareCapability>...</SoftwareCapability>");   // NET_DVR_GetXMLAbility
// removeDevice(address, port) takes a device off the LAN. A device added with a null password is not
// activated yet (login fails with 250 until NET_DVR_ActivateDevice sets the password).
// The servers NET_DVR_GetAddrInfoByServer asks: addRegion(center, countryId, regionId, ddnsAddress,
// alarmAddress) and registerDdns(serial, regionId, online).
// deviceOf(userId) lets the other vendor stand-ins that share this native core (device update, stream
// config) see the device behind a login.
package com.hikvision.netsdk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HCNetSDK {

    /** config command: the device's config (NET_DVR_DEVICECFG_V40) */
    public static final int NET_DVR_GET_DEVICECFG_V40 = 1100;
    /** NET_DVR_FindNextFile_V30 results */
    public static final int NET_DVR_FILE_SUCCESS = 1000;
    public static final int NET_DVR_FILE_NOFIND = 1001;
    public static final int NET_DVR_ISFINDING = 1002;
    public static final int NET_DVR_NOMOREFILE = 1003;

    // exception types (ExceptionCallBack)
    private static final int EXCEPTION_EXCHANGE = 0x8000;
    private static final int EXCEPTION_AUDIOEXCHANGE = 0x8001;
    private static final int EXCEPTION_PLAYBACK = 0x8010;

    // the SDK's error codes (NET_DVR_GetLastError)
    private static final int NET_DVR_NOERROR = 0;
    private static final int NET_DVR_PASSWORD_ERROR = 1;
    private static final int NET_DVR_NOINIT = 3;
    private static final int NET_DVR_CHANNEL_ERROR = 4;
    private static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
    private static final int NET_DVR_PARAMETER_ERROR = 17;
    private static final int NET_DVR_NOSUPPORT = 23;
    private static final int NET_DVR_USERNOTEXIST = 47;
    private static final int NET_DVR_ERROR_DEVICE_NOT_ACTIVATED = 250;
    private static final int NET_DVR_ERROR_DEVICE_HAS_ACTIVATED = 252;

    // config commands (get; the matching set is get + 1)
    private static final int GET_TIMECFG = 118;
    private static final int GET_NETCFG_V30 = 1000;
    private static final int GET_PICCFG_V30 = 1002;
    private static final int GET_USERCFG_V30 = 1006;
    private static final int GET_IPPARACFG_V40 = 1062;
    private static final int GET_ZEROCHANCFG = 1102;
    private static final int GET_WIFI_CFG = 307;
    private static final int SET_WIFI_CFG = 306;
    private static final int GET_ALARMOUTCFG_V30 = 1026;
    private static final int GET_PREVIEW_DISPLAYCFG = 3211;
    // playback control codes
    private static final int PLAYSTART = 1;
    private static final int PLAYPAUSE = 3;
    private static final int PLAYRESTART = 4;
    private static final int PLAY_CONVERT = 33;

    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(0);
    private final ThreadLocal<Integer> lastError = ThreadLocal.withInitial(() -> NET_DVR_NOERROR);
    private final NET_DVR_SDKLOCAL_CFG localConfig = new NET_DVR_SDKLOCAL_CFG();
    private final List<Region> regions = new ArrayList<>();
    private final Map<String, int[]> ddnsRegistrations = new HashMap<>();
    private final Map<Integer, Upgrade> upgrades = new ConcurrentHashMap<>();
    private final Map<Integer, Find> finds = new ConcurrentHashMap<>();
    private final Map<Integer, PlayBack> playbacks = new ConcurrentHashMap<>();
    private final Map<Integer, Voice> voices = new ConcurrentHashMap<>();
    private volatile ExceptionCallBack exceptionCallBack;
    private final AtomicInteger nextHandle = new AtomicInteger(0);
    private int networkEnvironment;
    private volatile boolean initialized;
    private String playCtrlLibrary;
    private String abilityApkPath;
    private String abilityDirectory;
    private int logLevel;
    private java.io.File logDirectory;

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    // ---- the simulated LAN (for tests) -------------------------------------------------------

    /** One device on the simulated LAN, with the state the SDK reads and writes. */
    public static final class Device {
        public final String address;
        public final int port;
        public String serialNumber;
        /** the device's model (type name), read by the device-update stand-in */
        public String model;
        /** the firmware code the device reports of itself (device-update stand-in, when its table lacks the model) */
        public String firmwareCode;
        public boolean activated;
        public final Map<String, User> users = new LinkedHashMap<>();
        public int analogChannels;
        public int startChannel = 1;
        public int ipChannels;
        public int startDChannel = 33;
        public int zeroChannels;
        public int alarmOutPorts;
        public int startDTalkChannel;
        /** the device's own interface addresses; ipV4 defaults to the address it is reached at */
        public String ipV4;
        public String ipV4Second = "0.0.0.0";
        public String pppoeIp = "0.0.0.0";
        public int httpPort = 80;
        /** UPnP mapping of the HTTP port: status (3 = mapped) and external port */
        public int upnpHttpStatus;
        public int upnpHttpExternalPort;
        /** XML abilities by ability type (NET_DVR_GetXMLAbility) */
        public final Map<Integer, String> abilities = new HashMap<>();
        public int softwareVersion;
        public int softwareBuildDate;
        /** fisheye mount type of its channels (command 3211) */
        public int mountType;
        /** alarm outputs: state of output i (0 = off, 1 = on) */
        public final byte[] alarmOutputState = new byte[96];
        /** remote-control keys received (NET_DVR_ClickKey), in order */
        public final List<Integer> keysPressed = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** voice talk: channels, audio encoding (type, sampling-rate code, bit-rate code) */
        public int voiceChannels = 1;
        public int audioEncType = 1;
        public int audioSamplingRate;
        public int audioBitRate;
        /** audio the device sends when a talk starts; audio it received from the app */
        public byte[] voiceToSend;
        public final java.io.ByteArrayOutputStream voiceReceived = new java.io.ByteArrayOutputStream();
        /** PTZ: whether the device's channels take PTZ commands; per channel, the command now running
         *  (absent when stopped), its speed, the presets set and the preset last gone to */
        public boolean ptzSupported = true;
        public final Map<Integer, Integer> ptzRunning = new ConcurrentHashMap<>();
        public final Map<Integer, Integer> ptzSpeed = new ConcurrentHashMap<>();
        public final Map<Integer, java.util.Set<Integer>> ptzPresets = new ConcurrentHashMap<>();
        public final Map<Integer, Integer> ptzPresetCalled = new ConcurrentHashMap<>();
        /** stream abilities the stream-config library reads (sub-stream support, the resolutions of the
         *  main and sub stream) and the stream parameters set on each channel */
        public boolean subStreamSupported;
        public com.mobile.streamconfig.Resolution[] mainResolutions = new com.mobile.streamconfig.Resolution[0];
        public com.mobile.streamconfig.Resolution[] subResolutions = new com.mobile.streamconfig.Resolution[0];
        public final Map<Integer, com.mobile.streamconfig.StreamPara> streamParameters = new ConcurrentHashMap<>();
        /** recordings on the device's storage (search and playback) */
        public final List<Recording> recordings = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** how long this device takes to take in a firmware upgrade; the path of the last one taken */
        public long upgradeMillis = 2000;
        public String upgradedFirmware;
        private final Map<String, NET_DVR_CONFIG> configs = new HashMap<>();

        Device(String address, int port) {
            this.address = address;
            this.port = port;
            this.ipV4 = address;
        }

        /** A recording of {@code channel} from start to end (ms since the epoch); content is what playback sends. */
        public Recording addRecording(int channel, long startMillis, long endMillis, byte[] content) {
            Recording r = new Recording(channel, startMillis, endMillis, content);
            recordings.add(r);
            return r;
        }

        public User addUser(String name, String password) {
            User u = new User(name, password);
            users.put(name, u);
            return u;
        }

        /** Stores a config the device returns for (get command, channel) until the app sets another. */
        public synchronized void setConfig(int getCommand, int channel, NET_DVR_CONFIG value) {
            configs.put(getCommand + ":" + channel, value.copy());
        }

        synchronized NET_DVR_CONFIG storedConfig(int getCommand, int channel) {
            return configs.get(getCommand + ":" + channel);
        }

        boolean hasChannel(int channel) {
            return (channel >= startChannel && channel < startChannel + analogChannels)
                    || (channel >= startDChannel && channel < startDChannel + ipChannels);
        }

        int channelIndex(int channel) {
            return channel >= startDChannel && ipChannels > 0 ? analogChannels + channel - startDChannel
                    : channel - startChannel;
        }
    }

    /** A user account of a device; remoteRight[i] = 1 grants remote right i. */
    public static final class User {
        public final String name;
        public String password;
        public final byte[] remoteRight = new byte[32];

        User(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    /** A recording on a device. */
    public static final class Recording {
        public final int channel;
        public final long startMillis;
        public final long endMillis;
        public final byte[] content;

        Recording(int channel, long startMillis, long endMillis, byte[] content) {
            this.channel = channel;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
            this.content = content;
        }
    }

    private static final class Find {
        final List<Recording> found;
        int next;

        Find(List<Recording> found) {
            this.found = found;
        }
    }

    private static final class PlayBack {
        final int userId;
        final Device device;
        final int channel;
        final long startMillis;
        final long endMillis;
        PlaybackCallBack callback;
        NET_DVR_COMPRESSION_INFO_V30 conversion;
        boolean playing;
        long playedMillis;
        long resumedAt;

        PlayBack(int userId, Device device, int channel, long startMillis, long endMillis) {
            this.userId = userId;
            this.device = device;
            this.channel = channel;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }

        synchronized long played() {
            return playing ? playedMillis + System.currentTimeMillis() - resumedAt : playedMillis;
        }
    }

    private static final class Voice {
        final int userId;
        final Device device;

        Voice(int userId, Device device) {
            this.userId = userId;
            this.device = device;
        }
    }

    private static final class Session {
        final Device device;
        final User user;

        Session(Device device, User user) {
            this.device = device;
            this.user = user;
        }
    }

    private static final class Region {
        final String center;
        final int countryId;
        final int regionId;
        final String ddnsAddress;
        final String alarmAddress;

        Region(String center, int countryId, int regionId, String ddnsAddress, String alarmAddress) {
            this.center = center;
            this.countryId = countryId;
            this.regionId = regionId;
            this.ddnsAddress = ddnsAddress;
            this.alarmAddress = alarmAddress;
        }
    }

    private static final class Upgrade {
        final Device device;
        final String file;
        final long start = System.currentTimeMillis();
        boolean finished;

        Upgrade(Device device, String file) {
            this.device = device;
            this.file = file;
        }
    }

    /**
     * Puts a device on the LAN at address:port. With a password, its admin user has it and the device
     * is activated (admin has every remote right); with null, the device waits for activation.
     */
    public Device addDevice(String address, int port, String serialNumber, String adminName, String adminPassword) {
        Device d = new Device(address, port);
        d.serialNumber = serialNumber;
        User admin = d.addUser(adminName, adminPassword);
        java.util.Arrays.fill(admin.remoteRight, (byte) 1);
        d.activated = adminPassword != null;
        devices.put(key(address, port), d);
        return d;
    }

    /** Takes the device off the LAN; its logins, talks and playbacks break (ExceptionCallBack is told). */
    public void removeDevice(String address, int port) {
        Device d = devices.remove(key(address, port));
        if (d == null) {
            return;
        }
        List<int[]> broken = new ArrayList<>();
        for (Map.Entry<Integer, PlayBack> e : playbacks.entrySet()) {
            if (e.getValue().device == d) {
                broken.add(new int[]{EXCEPTION_PLAYBACK, e.getValue().userId, e.getKey()});
            }
        }
        for (Map.Entry<Integer, Voice> e : voices.entrySet()) {
            if (e.getValue().device == d) {
                broken.add(new int[]{EXCEPTION_AUDIOEXCHANGE, e.getValue().userId, e.getKey()});
            }
        }
        for (Map.Entry<Integer, Session> e : sessions.entrySet()) {
            if (e.getValue().device == d) {
                broken.add(new int[]{EXCEPTION_EXCHANGE, e.getKey(), -1});
            }
        }
        sessions.values().removeIf(x -> x.device == d);
        ExceptionCallBack cb = exceptionCallBack;
        if (cb != null) {
            for (int[] b : broken) {
                cb.fExceptionCallBack(b[0], b[1], b[2]);
            }
        }
    }

    /** A center server at {@code center} knows that country {@code countryId} belongs to this region. */
    public synchronized void addRegion(String center, int countryId, int regionId, String ddnsAddress,
                                       String alarmAddress) {
        regions.add(new Region(center, countryId, regionId, ddnsAddress, alarmAddress));
    }

    /** The device with this serial (or nickname) is registered at the DDNS of region {@code regionId}. */
    public synchronized void registerDdns(String serialOrName, int regionId, boolean online) {
        ddnsRegistrations.put(serialOrName, new int[]{regionId, online ? 1 : 0});
    }

    /** How many voice talks with this device are open (started and not stopped). */
    public int voiceTalksWith(Device d) {
        int n = 0;
        for (Voice v : voices.values()) {
            if (v.device == d) {
                n++;
            }
        }
        return n;
    }

    /** The device behind a login, or null; for the vendor stand-ins sharing this core. */
    public Device deviceOf(int userId) {
        Session s = sessions.get(userId);
        return s == null ? null : s.device;
    }

    private static String key(String address, int port) {
        return address + ":" + port;
    }

    private boolean fail(int error) {
        lastError.set(error);
        log("error " + error);
        return false;
    }

    private void ok() {
        lastError.set(NET_DVR_NOERROR);
    }

    private Session session(int userId) {
        if (!initialized) {
            fail(NET_DVR_NOINIT);
            return null;
        }
        Session s = sessions.get(userId);
        if (s == null) {
            fail(NET_DVR_USERNOTEXIST);
            return null;
        }
        if (devices.get(key(s.device.address, s.device.port)) != s.device) {
            // the device has left the LAN
            sessions.remove(userId);
            fail(NET_DVR_NETWORK_FAIL_CONNECT);
            return null;
        }
        return s;
    }

    private synchronized void log(String line) {
        if (logDirectory == null) {
            return;
        }
        try (java.io.FileWriter w = new java.io.FileWriter(new java.io.File(logDirectory, "HCNetSDK.log"), true)) {
            w.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (java.io.IOException ignored) {
            // a log that cannot be written is skipped, as the SDK does
        }
    }

    // ---- SDK set-up ---------------------------------------------------------------------------

    public boolean NET_DVR_Init(String playCtrlLibrary) {
        this.playCtrlLibrary = playCtrlLibrary;
        initialized = true;
        ok();
        return true;
    }

    public boolean NET_DVR_SetSimAbilityPath(String apkPath, String directory) {
        if (apkPath == null || directory == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        abilityApkPath = apkPath;
        abilityDirectory = directory;
        ok();
        return true;
    }

    public boolean NET_DVR_GetSDKLocalConfig(NET_DVR_SDKLOCAL_CFG out) {
        if (out == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        synchronized (localConfig) {
            localConfig.copyTo(out);
        }
        ok();
        return true;
    }

    public boolean NET_DVR_SetSDKLocalConfig(NET_DVR_SDKLOCAL_CFG in) {
        if (in == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        synchronized (localConfig) {
            in.copyTo(localConfig);
        }
        ok();
        return true;
    }

    /** Writes the SDK's log (level 1-3) into {@code directory}/HCNetSDK.log; level 0 stops it. */
    public boolean NET_DVR_SetLogToFile(int level, String directory, boolean autoDelete) {
        if (level < 0 || level > 3 || directory == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        synchronized (this) {
            logLevel = level;
            if (level == 0) {
                logDirectory = null;
            } else {
                java.io.File dir = new java.io.File(directory);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return fail(NET_DVR_PARAMETER_ERROR);
                }
                logDirectory = dir;
            }
        }
        ok();
        return true;
    }

    public int NET_DVR_GetLastError() {
        return lastError.get();
    }

    // ---- login ---------------------------------------------------------------------------------

    /** Logs in; returns a user id (>= 0) and fills {@code info}, or -1 with the reason in NET_DVR_GetLastError. */
    public int NET_DVR_Login_V30(String address, int port, String userName, String password,
                                 NET_DVR_DEVICEINFO_V30 info) {
        if (!initialized) {
            fail(NET_DVR_NOINIT);
            return -1;
        }
        if (address == null || userName == null || password == null) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        Device d = devices.get(key(address, port));
        if (d == null) {
            fail(NET_DVR_NETWORK_FAIL_CONNECT);
            return -1;
        }
        if (!d.activated) {
            fail(NET_DVR_ERROR_DEVICE_NOT_ACTIVATED);
            return -1;
        }
        User u = d.users.get(userName);
        if (u == null || !password.equals(u.password)) {
            fail(NET_DVR_PASSWORD_ERROR);
            return -1;
        }
        if (info != null) {
            NET_DVR_CONFIG.putString(info.sSerialNumber, d.serialNumber);
            info.byChanNum = (byte) d.analogChannels;
            info.byStartChan = (byte) d.startChannel;
            info.byIPChanNum = (byte) (d.ipChannels & 0xff);
            info.byHighDChanNum = (byte) (d.ipChannels >> 8);
            info.byStartDChan = (byte) d.startDChannel;
            info.byZeroChanNum = (byte) d.zeroChannels;
            info.byAlarmOutPortNum = (byte) d.alarmOutPorts;
            info.byStartDTalkChan = (byte) d.startDTalkChannel;
        }
        int id = nextUserId.getAndIncrement();
        sessions.put(id, new Session(d, u));
        log("login " + userName + "@" + address + ":" + port + " -> " + id);
        ok();
        return id;
    }

    public boolean NET_DVR_Logout_V30(int userId) {
        if (!initialized) {
            return fail(NET_DVR_NOINIT);
        }
        if (sessions.remove(userId) == null) {
            return fail(NET_DVR_USERNOTEXIST);
        }
        log("logout " + userId);
        ok();
        return true;
    }

    /** Activates a new device at address:port: its admin user gets the password. */
    public boolean NET_DVR_ActivateDevice(String address, int port, NET_DVR_ACTIVATECFG cfg) {
        if (!initialized) {
            return fail(NET_DVR_NOINIT);
        }
        if (address == null || cfg == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        Device d = devices.get(key(address, port));
        if (d == null) {
            return fail(NET_DVR_NETWORK_FAIL_CONNECT);
        }
        if (d.activated) {
            return fail(NET_DVR_ERROR_DEVICE_HAS_ACTIVATED);
        }
        String password = NET_DVR_CONFIG.getString(cfg.sPassword);
        if (password.isEmpty()) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        d.users.values().iterator().next().password = password;
        d.activated = true;
        ok();
        return true;
    }

    // ---- config --------------------------------------------------------------------------------

    /** Reads config {@code command} of {@code channel}: what was last set, or the device's own state. */
    public boolean NET_DVR_GetDVRConfig(int userId, int command, int channel, NET_DVR_CONFIG out) {
        Session s = session(userId);
        if (s == null) {
            return false;
        }
        if (out == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        Device d = s.device;
        synchronized (d) {
            NET_DVR_CONFIG stored = d.storedConfig(command, channel);
            if (stored != null) {
                if (stored.getClass() != out.getClass()) {
                    return fail(NET_DVR_PARAMETER_ERROR);
                }
                stored.copyTo(out);
                ok();
                return true;
            }
            int error = fillFromDevice(d, command, channel, out);
            if (error != NET_DVR_NOERROR) {
                return fail(error);
            }
        }
        ok();
        return true;
    }

    /** Sets config (set command = get command + 1); a later get of that config returns it. */
    public boolean NET_DVR_SetDVRConfig(int userId, int command, int channel, NET_DVR_CONFIG in) {
        Session s = session(userId);
        if (s == null) {
            return false;
        }
        if (in == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        int getCommand = command == SET_WIFI_CFG ? GET_WIFI_CFG : command - 1;
        Device d = s.device;
        synchronized (d) {
            // the device takes only what it could give: same structure as its get
            int error = fillFromDevice(d, getCommand, channel, newInstance(in));
            if (error != NET_DVR_NOERROR) {
                return fail(error);
            }
            d.setConfig(getCommand, channel, in);
        }
        ok();
        return true;
    }

    private static NET_DVR_CONFIG newInstance(NET_DVR_CONFIG like) {
        try {
            return like.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's own answer for a config it has not been given; an SDK error code, 0 when filled. */
    private static int fillFromDevice(Device d, int command, int channel, NET_DVR_CONFIG out) {
        switch (command) {
            case GET_TIMECFG: {
                if (!(out instanceof NET_DVR_TIME)) {
                    return NET_DVR_PARAMETER_ERROR;
                }
                NET_DVR_TIME t = (NET_DVR_TIME) out;
                Calendar c = Calendar.getInstance();
                t.dwYear = c.get(Calendar.YEAR);
                t.dwMonth = c.get(Calendar.MONTH) + 1;
                t.dwDay = c.get(Calendar.DAY_OF_MONTH);
                t.dwHour = c.get(Calendar.HOUR_OF_DAY);
                t.dwMinute = c.get(Calendar.MINUTE);
                t.dwSecond = c.get(Calendar.SECOND);
                return NET_DVR_NOERROR;
            }
            case GET_NETCFG_V30: {
                if (!(out instanceof NET_DVR_NETCFG_V30)) {
                    return NET_DVR_PARAMETER_ERROR;
                }
                NET_DVR_NETCFG_V30 n = (NET_DVR_NETCFG_V30) out;
                NET_DVR_CONFIG.putString(n.struEtherNet[0].struDVRIP.sIpV4, d.ipV4);
                NET_DVR_CONFIG.putString(n.struEtherNet[1].struDVRIP.sIpV4, d.ipV4Second);
                NET_DVR_CONFIG.putString(n.struPPPoE.struPPPoEIP.sIpV4, d.pppoeIp);
                n.wHttpPortNo = (short) d.httpPort;
                return NET_DVR_NOERROR;
            }
            case GET_PICCFG_V30: {
                if (!(out instanceof NET_DVR_PICCFG_V30)) {
                    return NET_DVR_PARAMETER_ERROR;
                }
                if (!d.hasChannel(channel)) {
                    return NET_DVR_CHANNEL_ERROR;
                }
                boolean ip = d.ipChannels > 0 && channel >= d.startDChannel;
                int number = ip ? channel - d.startDChannel + 1 : channel - d.startChannel + 1;
                NET_DVR_CONFIG.putString(((NET_DVR_PICCFG_V30) out).sChanName,
                        String.format(java.util.Locale.ROOT, ip ? "IPCamera %02d" : "Camera %02d", number));
                return NET_DVR_NOERROR;
            }
            case GET_USERCFG_V30: {
                if (!(out instanceof NET_DVR_USER_V30)) {
                    return NET_DVR_PARAMETER_ERROR;
                }
                NET_DVR_USER_V30 u = (NET_DVR_USER_V30) out;
                int i = 0;
                for (User user : d.users.values()) {
                    if (i >= u.struUser.length) {
                        break;
                    }
                    NET_DVR_CONFIG.putString(u.struUser[i].sUserName, user.name);
                    System.arraycopy(user.remoteRight, 0, u.struUser[i].byRemoteRight, 0, user.remoteRight.length);
                    i++;
                }
                return NET_DVR_NOERROR;
            }
            case GET_IPPARACFG_V40: {
                if (!(out instanceof NET_DVR_IPPARACFG_V40)) {
                    return NET_DVR_PARAMETER_ERROR;
                }
                if (d.ipChannels <= 0 && channel > 0) {
                    return NET_DVR_CHANNEL_ERROR;
                }
                NET_DVR_IPPARACFG_V40 p = (NET_DVR_IPPARACFG_V40) out;
                int group = channel;
                for (int c = 0; c < 64; c++) {
                    p.byAnalogChanEnable[c] = (byte) (group * 64 + c < d.analogChannels ? 1 : 0);
                    p.struIPChanInfo[c].byEnable = (byte) (group * 64 + c < d.ipChannels ? 1 : 0);
                }
                return NET_DVR_NOERROR;
            }
            case GET_ZEROCHANCFG: {
                if (!(out instanceof NET_DVR_ZEROCHANCFG)) {
                    return NET_DVR_PARAMETER_ERROR;
                }
                if (d.zeroChannels <= 0 || channel < 1 || channel > d.zeroChannels) {
                    return NET_DVR_CHANNEL_ERROR;
                }
                ((NET_DVR_ZEROCHANCFG) out).byEnable = 1;
                return NET_DVR_NOERROR;
            }
            case GET_WIFI_CFG:
                // a device without Wi-Fi set up has an empty Wi-Fi config
                return out instanceof NET_DVR_WIFI_CFG ? NET_DVR_NOERROR : NET_DVR_PARAMETER_ERROR;
            case GET_ALARMOUTCFG_V30:
                if (!(out instanceof NET_DVR_ALARMOUTCFG_V30)) {
                    return NET_DVR_PARAMETER_ERROR;
                }
                // alarm outputs keep the empty name they come with until one is set
                return channel >= 0 && channel < d.alarmOutPorts ? NET_DVR_NOERROR : NET_DVR_CHANNEL_ERROR;
            case NET_DVR_GET_DEVICECFG_V40: {
                if (!(out instanceof NET_DVR_DEVICECFG_V40)) {
                    return NET_DVR_PARAMETER_ERROR;
                }
                NET_DVR_DEVICECFG_V40 c = (NET_DVR_DEVICECFG_V40) out;
                c.dwSoftwareVersion = d.softwareVersion;
                c.dwSoftwareBuildDate = d.softwareBuildDate;
                return NET_DVR_NOERROR;
            }
            case GET_PREVIEW_DISPLAYCFG:
                if (!(out instanceof NET_DVR_PREVIEW_DISPLAYCFG)) {
                    return NET_DVR_PARAMETER_ERROR;
                }
                if (!d.hasChannel(channel)) {
                    return NET_DVR_CHANNEL_ERROR;
                }
                ((NET_DVR_PREVIEW_DISPLAYCFG) out).byMountType = (byte) d.mountType;
                return NET_DVR_NOERROR;
            default:
                return NET_DVR_NOSUPPORT;
        }
    }

    /** Copies the device's XML ability of {@code abilityType} into {@code out}; retLen gets its length. */
    public boolean NET_DVR_GetXMLAbility(int userId, int abilityType, byte[] in, int inLength, byte[] out,
                                         int outLength, INT_PTR retLength) {
        Session s = session(userId);
        if (s == null) {
            return false;
        }
        if (out == null || outLength > out.length) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        String xml = s.device.abilities.get(abilityType);
        if (xml == null) {
            return fail(NET_DVR_NOSUPPORT);
        }
        byte[] b = xml.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        if (b.length > outLength) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        java.util.Arrays.fill(out, 0, outLength, (byte) 0);
        System.arraycopy(b, 0, out, 0, b.length);
        if (retLength != null) {
            retLength.iValue = b.length;
        }
        ok();
        return true;
    }

    public boolean NET_DVR_GetUpnpNatState(int userId, NET_DVR_UPNP_NAT_STATE out) {
        Session s = session(userId);
        if (s == null) {
            return false;
        }
        if (out == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        out.strUpnpPort[0].dwStatus = s.device.upnpHttpStatus;
        out.strUpnpPort[0].wExternalPort = (short) s.device.upnpHttpExternalPort;
        ok();
        return true;
    }

    // ---- address servers (country -> region servers; region DDNS) -----------------------------

    /** Query 0: the region DDNS and alarm servers of a country, asked of the center server in the condition. */
    public boolean NET_DVR_GetAddrInfoByServer(int queryType, NET_DVR_QUERY_COUNTRYID_COND cond,
                                               NET_DVR_QUERY_COUNTRYID_RET ret) {
        if (!initialized) {
            return fail(NET_DVR_NOINIT);
        }
        if (queryType != 0 || cond == null || ret == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        String center = NET_DVR_CONFIG.getString(cond.szSvrAddr);
        boolean centerKnown = false;
        synchronized (this) {
            for (Region r : regions) {
                if (!r.center.equals(center)) {
                    continue;
                }
                centerKnown = true;
                if (r.countryId == cond.wCountryID) {
                    NET_DVR_CONFIG.putString(ret.szResolveSvrAddr, r.ddnsAddress);
                    NET_DVR_CONFIG.putString(ret.szAlarmSvrAddr, r.alarmAddress);
                    ok();
                    return true;
                }
            }
        }
        return fail(centerKnown ? NET_DVR_PARAMETER_ERROR : NET_DVR_NETWORK_FAIL_CONNECT);
    }

    /**
     * Query 4: asks the region DDNS server in the condition about the device with the condition's
     * serial; status 0 = registered there and online, 1 = not registered, 2 = offline, 3 = registered
     * in another region (wRegionID).
     */
    public boolean NET_DVR_GetAddrInfoByServer(int queryType, NET_DVR_QUERY_DDNS_COND cond,
                                               NET_DVR_CHECK_DDNS_RET ret) {
        if (!initialized) {
            return fail(NET_DVR_NOINIT);
        }
        if (queryType != 4 || cond == null || ret == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        String server = NET_DVR_CONFIG.getString(cond.szResolveSvrAddr);
        synchronized (this) {
            Region serverRegion = null;
            for (Region r : regions) {
                if (r.ddnsAddress.equals(server)) {
                    serverRegion = r;
                    break;
                }
            }
            if (serverRegion == null) {
                return fail(NET_DVR_NETWORK_FAIL_CONNECT);
            }
            int[] reg = ddnsRegistrations.get(NET_DVR_CONFIG.getString(cond.szDevSerial));
            if (reg == null) {
                ret.byDevStatus = 1;
                ret.wRegionID = 0;
            } else if (reg[0] != serverRegion.regionId) {
                ret.byDevStatus = 3;
                ret.wRegionID = (short) reg[0];
            } else {
                ret.byDevStatus = (byte) (reg[1] == 1 ? 0 : 2);
                ret.wRegionID = (short) reg[0];
            }
        }
        ok();
        return true;
    }

    // ---- firmware upgrade ------------------------------------------------------------------------

    /** 0 = LAN, 1 = WAN: how the SDK sends upgrade packets. */
    public boolean NET_DVR_SetNetworkEnvironment(int environment) {
        if (environment != 0 && environment != 1) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        networkEnvironment = environment;
        ok();
        return true;
    }

    /**
     * Sends the firmware file to the device; returns an upgrade handle, or -1. The device takes it in
     * over its upgradeMillis, then reboots (its logins end).
     */
    public int NET_DVR_Upgrade(int userId, String firmwarePath) {
        Session s = session(userId);
        if (s == null) {
            return -1;
        }
        java.io.File f = firmwarePath == null ? null : new java.io.File(firmwarePath);
        if (f == null || !f.isFile() || f.length() == 0) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        int handle = nextHandle.getAndIncrement();
        upgrades.put(handle, new Upgrade(s.device, firmwarePath));
        ok();
        return handle;
    }

    /** 1 = done, 2 = upgrading; -1 for an unknown handle. */
    public int NET_DVR_GetUpgradeState(int handle) {
        Upgrade u = upgrades.get(handle);
        if (u == null) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        synchronized (u) {
            if (!u.finished && System.currentTimeMillis() - u.start >= u.device.upgradeMillis) {
                u.finished = true;
                u.device.upgradedFirmware = u.file;
                // the device reboots into the new firmware
                sessions.values().removeIf(x -> x.device == u.device);
            }
            ok();
            return u.finished ? 1 : 2;
        }
    }

    /** Percent of the firmware the device has taken in; -1 for an unknown handle. */
    public int NET_DVR_GetUpgradeProgress(int handle) {
        Upgrade u = upgrades.get(handle);
        if (u == null) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        long duration = Math.max(1, u.device.upgradeMillis);
        ok();
        return (int) Math.min(100, (System.currentTimeMillis() - u.start) * 100 / duration);
    }

    public boolean NET_DVR_CloseUpgradeHandle(int handle) {
        if (upgrades.remove(handle) == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        ok();
        return true;
    }

    // ---- errors, exceptions, abilities, reboot ----------------------------------------------------

    /** The text of the last error; {@code errorNo} gets its code. */
    public String NET_DVR_GetErrorMsg(INT_PTR errorNo) {
        int code = lastError.get();
        if (errorNo != null) {
            errorNo.iValue = code;
        }
        switch (code) {
            case NET_DVR_NOERROR: return "NET_DVR_NOERROR";
            case NET_DVR_PASSWORD_ERROR: return "NET_DVR_PASSWORD_ERROR";
            case NET_DVR_NOINIT: return "NET_DVR_NOINIT";
            case NET_DVR_CHANNEL_ERROR: return "NET_DVR_CHANNEL_ERROR";
            case NET_DVR_NETWORK_FAIL_CONNECT: return "NET_DVR_NETWORK_FAIL_CONNECT";
            case NET_DVR_PARAMETER_ERROR: return "NET_DVR_PARAMETER_ERROR";
            case NET_DVR_NOSUPPORT: return "NET_DVR_NOSUPPORT";
            case NET_DVR_USERNOTEXIST: return "NET_DVR_USERNOTEXIST";
            case NET_DVR_ERROR_DEVICE_NOT_ACTIVATED: return "NET_DVR_ERROR_DEVICE_NOT_ACTIVATED";
            case NET_DVR_ERROR_DEVICE_HAS_ACTIVATED: return "NET_DVR_ERROR_DEVICE_HAS_ACTIVATED";
            default: return "error " + code;
        }
    }

    /** Told when a device connection breaks (see removeDevice). */
    public boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        exceptionCallBack = callBack;
        ok();
        return true;
    }

    /** Copies the device's ability of {@code abilityType} (its abilities map) into {@code out}. */
    public boolean NET_DVR_GetDeviceAbility(int userId, int abilityType, byte[] in, int inLength, byte[] out,
                                            int outLength) {
        return NET_DVR_GetXMLAbility(userId, abilityType, in, inLength, out, outLength, null);
    }

    /** The device reboots: every login to it ends. */
    public boolean NET_DVR_RebootDVR(int userId) {
        Session s = session(userId);
        if (s == null) {
            return false;
        }
        sessions.values().removeIf(x -> x.device == s.device);
        ok();
        return true;
    }

    // ---- remote control and alarm outputs ---------------------------------------------------------

    public boolean NET_DVR_ClickKey(int userId, int key) {
        Session s = session(userId);
        if (s == null) {
            return false;
        }
        if (key < 0) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        s.device.keysPressed.add(key);
        ok();
        return true;
    }

    public boolean NET_DVR_GetAlarmOut_V30(int userId, NET_DVR_ALARMOUTSTATUS_V30 out) {
        Session s = session(userId);
        if (s == null) {
            return false;
        }
        if (out == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        synchronized (s.device) {
            java.util.Arrays.fill(out.Output, (byte) 0);
            System.arraycopy(s.device.alarmOutputState, 0, out.Output, 0,
                    Math.min(s.device.alarmOutPorts, out.Output.length));
        }
        ok();
        return true;
    }

    // ---- PTZ --------------------------------------------------------------------------------------

    public static final int SET_PRESET = 8;
    public static final int CLE_PRESET = 9;
    public static final int GOTO_PRESET = 39;

    /** Starts (stop = 0) or stops (stop = 1) PTZ command {@code command} on {@code channel} at speed 1-7. */
    public boolean NET_DVR_PTZControlWithSpeed_Other(int userId, int channel, int command, int stop, int speed) {
        Session s = session(userId);
        if (s == null) {
            return false;
        }
        Device d = s.device;
        if (!d.hasChannel(channel)) {
            return fail(NET_DVR_CHANNEL_ERROR);
        }
        if (!d.ptzSupported) {
            return fail(NET_DVR_NOSUPPORT);
        }
        if ((stop != 0 && stop != 1) || speed < 1 || speed > 7) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        if (stop == 0) {
            d.ptzRunning.put(channel, command);
            d.ptzSpeed.put(channel, speed);
        } else {
            d.ptzRunning.remove(channel, command);
        }
        log("ptz " + d.serialNumber + " ch" + channel + " cmd " + command + (stop == 0 ? " start" : " stop"));
        ok();
        return true;
    }

    /** Sets (SET_PRESET), clears (CLE_PRESET) or goes to (GOTO_PRESET) preset {@code index} (1-300). */
    public boolean NET_DVR_PTZPreset_Other(int userId, int channel, int presetCommand, int index) {
        Session s = session(userId);
        if (s == null) {
            return false;
        }
        Device d = s.device;
        if (!d.hasChannel(channel)) {
            return fail(NET_DVR_CHANNEL_ERROR);
        }
        if (!d.ptzSupported) {
            return fail(NET_DVR_NOSUPPORT);
        }
        if (index < 1 || index > 300) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        java.util.Set<Integer> presets = d.ptzPresets.computeIfAbsent(channel,
                c -> java.util.concurrent.ConcurrentHashMap.newKeySet());
        switch (presetCommand) {
            case SET_PRESET:
                presets.add(index);
                break;
            case CLE_PRESET:
                presets.remove(index);
                break;
            case GOTO_PRESET:
                // a preset number that was never set is taken too (some numbers are device functions)
                d.ptzRunning.remove(channel);
                d.ptzPresetCalled.put(channel, index);
                break;
            default:
                return fail(NET_DVR_PARAMETER_ERROR);
        }
        ok();
        return true;
    }

    /** Turns alarm output {@code port} (0-based; 0xff = all) on (1) or off (0). */
    public boolean NET_DVR_SetAlarmOut(int userId, int port, int state) {
        Session s = session(userId);
        if (s == null) {
            return false;
        }
        Device d = s.device;
        if (state != 0 && state != 1) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        if (port != 0xff && (port < 0 || port >= d.alarmOutPorts)) {
            return fail(NET_DVR_CHANNEL_ERROR);
        }
        synchronized (d) {
            for (int i = 0; i < d.alarmOutPorts; i++) {
                if (port == 0xff || port == i) {
                    d.alarmOutputState[i] = (byte) state;
                }
            }
        }
        ok();
        return true;
    }

    // ---- recordings: search and playback -----------------------------------------------------------

    private static long toMillis(NET_DVR_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.dwYear, t.dwMonth - 1, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
        return c.getTimeInMillis();
    }

    private static void toTime(long millis, NET_DVR_TIME t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        t.dwYear = c.get(Calendar.YEAR);
        t.dwMonth = c.get(Calendar.MONTH) + 1;
        t.dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.dwHour = c.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = c.get(Calendar.MINUTE);
        t.dwSecond = c.get(Calendar.SECOND);
    }

    private static List<Recording> recordingsIn(Device d, int channel, long start, long end) {
        List<Recording> found = new ArrayList<>();
        for (Recording r : d.recordings) {
            if (r.channel == channel && r.endMillis > start && r.startMillis < end) {
                found.add(r);
            }
        }
        found.sort((a, b) -> Long.compare(a.startMillis, b.startMillis));
        return found;
    }

    /** Starts a search for the channel's recordings in the time range; returns a find handle or -1. */
    public int NET_DVR_FindFile_V30(int userId, NET_DVR_FILECOND cond) {
        Session s = session(userId);
        if (s == null) {
            return -1;
        }
        if (cond == null) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        if (!s.device.hasChannel(cond.lChannel)) {
            fail(NET_DVR_CHANNEL_ERROR);
            return -1;
        }
        long start = toMillis(cond.struStartTime);
        long end = toMillis(cond.struStopTime);
        if (end <= start) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        int handle = nextHandle.getAndIncrement();
        finds.put(handle, new Find(recordingsIn(s.device, cond.lChannel, start, end)));
        ok();
        return handle;
    }

    /** The next recording found: NET_DVR_FILE_SUCCESS with {@code out} filled, NET_DVR_FILE_NOFIND, NET_DVR_NOMOREFILE; -1 for a bad handle. */
    public int NET_DVR_FindNextFile_V30(int findHandle, NET_DVR_FINDDATA_V30 out) {
        Find f = finds.get(findHandle);
        if (f == null || out == null) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        ok();
        synchronized (f) {
            if (f.found.isEmpty()) {
                return NET_DVR_FILE_NOFIND;
            }
            if (f.next >= f.found.size()) {
                return NET_DVR_NOMOREFILE;
            }
            Recording r = f.found.get(f.next++);
            toTime(r.startMillis, out.struStartTime);
            toTime(r.endMillis, out.struStopTime);
            return NET_DVR_FILE_SUCCESS;
        }
    }

    public boolean NET_DVR_FindClose_V30(int findHandle) {
        if (finds.remove(findHandle) == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        ok();
        return true;
    }

    /** Opens a playback of the channel for the time range; it sends nothing until PLAYSTART (control 1). */
    public int NET_DVR_PlayBackByTime(int userId, int channel, NET_DVR_TIME start, NET_DVR_TIME stop) {
        Session s = session(userId);
        if (s == null) {
            return -1;
        }
        if (start == null || stop == null || toMillis(stop) <= toMillis(start)) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        if (!s.device.hasChannel(channel)) {
            fail(NET_DVR_CHANNEL_ERROR);
            return -1;
        }
        int handle = nextHandle.getAndIncrement();
        playbacks.put(handle, new PlayBack(userId, s.device, channel, toMillis(start), toMillis(stop)));
        ok();
        return handle;
    }

    public boolean NET_DVR_SetPlayDataCallBack(int playHandle, PlaybackCallBack callBack) {
        PlayBack p = playbacks.get(playHandle);
        if (p == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        p.callback = callBack;
        ok();
        return true;
    }

    /**
     * Controls a playback: 1 = start (the recordings' content in the range goes to the data callback,
     * and the position runs at real speed), 3 = pause, 4 = resume.
     */
    public boolean NET_DVR_PlayBackControl_V40(int playHandle, int controlCode, byte[] in, int inLength, INT_PTR out) {
        PlayBack p = playbacks.get(playHandle);
        if (p == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        List<Recording> toSend = null;
        synchronized (p) {
            switch (controlCode) {
                case PLAYSTART:
                    if (p.playing || p.playedMillis > 0) {
                        return fail(NET_DVR_PARAMETER_ERROR);
                    }
                    p.playing = true;
                    p.resumedAt = System.currentTimeMillis();
                    toSend = recordingsIn(p.device, p.channel, p.startMillis, p.endMillis);
                    break;
                case PLAYPAUSE:
                    if (!p.playing) {
                        return fail(NET_DVR_PARAMETER_ERROR);
                    }
                    p.playedMillis = p.played();
                    p.playing = false;
                    break;
                case PLAYRESTART:
                    if (p.playing) {
                        return fail(NET_DVR_PARAMETER_ERROR);
                    }
                    p.playing = true;
                    p.resumedAt = System.currentTimeMillis();
                    break;
                default:
                    return fail(NET_DVR_NOSUPPORT);
            }
        }
        PlaybackCallBack cb = p.callback;
        if (toSend != null && cb != null) {
            for (Recording r : toSend) {
                if (r.content != null && r.content.length > 0) {
                    cb.fPlayDataCallBack(playHandle, 2, r.content, r.content.length);
                }
            }
        }
        ok();
        return true;
    }

    /** Control 33 sets the video a playback is converted to (NET_DVR_COMPRESSION_INFO_V30). */
    public boolean NET_DVR_PlayBackControl_V50(int playHandle, int controlCode, NET_DVR_CONFIG in, NET_DVR_CONFIG out) {
        PlayBack p = playbacks.get(playHandle);
        if (p == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        if (controlCode != PLAY_CONVERT) {
            return fail(NET_DVR_NOSUPPORT);
        }
        if (!(in instanceof NET_DVR_COMPRESSION_INFO_V30)) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        synchronized (p) {
            p.conversion = (NET_DVR_COMPRESSION_INFO_V30) in.copy();
        }
        ok();
        return true;
    }

    /** Percent of the time range played so far (real speed); -1 for a bad handle. */
    public int NET_DVR_GetPlayBackPos(int playHandle) {
        PlayBack p = playbacks.get(playHandle);
        if (p == null) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        ok();
        return (int) Math.min(100, p.played() * 100 / Math.max(1, p.endMillis - p.startMillis));
    }

    public boolean NET_DVR_StopPlayBack(int playHandle) {
        if (playbacks.remove(playHandle) == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        ok();
        return true;
    }

    /** Asks the channel's main stream for a key frame. */
    public boolean NET_DVR_MakeKeyFrame(int userId, int channel) {
        return checkChannel(userId, channel);
    }

    /** Asks the channel's sub stream for a key frame. */
    public boolean NET_DVR_MakeKeyFrameSub(int userId, int channel) {
        return checkChannel(userId, channel);
    }

    private boolean checkChannel(int userId, int channel) {
        Session s = session(userId);
        if (s == null) {
            return false;
        }
        if (!s.device.hasChannel(channel)) {
            return fail(NET_DVR_CHANNEL_ERROR);
        }
        ok();
        return true;
    }

    // ---- voice talk ----------------------------------------------------------------------------------

    private boolean fillAudio(Device d, NET_DVR_COMPRESSION_AUDIO out) {
        if (out == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        out.byAudioEncType = (byte) d.audioEncType;
        out.byAudioSamplingRate = (byte) d.audioSamplingRate;
        out.byAudioBitRate = (byte) d.audioBitRate;
        ok();
        return true;
    }

    /** The device's talk audio encoding. */
    public boolean NET_DVR_GetCurrentAudioCompress(int userId, NET_DVR_COMPRESSION_AUDIO out) {
        Session s = session(userId);
        return s != null && fillAudio(s.device, out);
    }

    /** The talk audio encoding of one talk channel. */
    public boolean NET_DVR_GetCurrentAudioCompress_V50(int userId, NET_DVR_AUDIO_CHANNEL channel,
                                                       NET_DVR_COMPRESSION_AUDIO out) {
        Session s = session(userId);
        if (s == null) {
            return false;
        }
        if (channel == null || channel.dwChannelNum < 1 || channel.dwChannelNum > s.device.voiceChannels) {
            return fail(NET_DVR_CHANNEL_ERROR);
        }
        return fillAudio(s.device, out);
    }

    /** Starts voice talk on a talk channel; the device's voiceToSend goes to the callback. A handle or -1. */
    public int NET_DVR_StartVoiceCom_MR_V30(int userId, int channel, VoiceDataCallBack callBack) {
        Session s = session(userId);
        if (s == null) {
            return -1;
        }
        if (channel < 1 || channel > s.device.voiceChannels) {
            fail(NET_DVR_CHANNEL_ERROR);
            return -1;
        }
        int handle = nextHandle.getAndIncrement();
        voices.put(handle, new Voice(userId, s.device));
        ok();
        byte[] audio = s.device.voiceToSend;
        if (callBack != null && audio != null && audio.length > 0) {
            callBack.fVoiceDataCallBack(handle, audio, audio.length, 1);
        }
        return handle;
    }

    /** Sends the app's audio to the device (kept in its voiceReceived). */
    public boolean NET_DVR_VoiceComSendData(int voiceHandle, byte[] data, int length) {
        Voice v = voices.get(voiceHandle);
        if (v == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        if (data == null || length < 0 || length > data.length) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        synchronized (v.device.voiceReceived) {
            v.device.voiceReceived.write(data, 0, length);
        }
        ok();
        return true;
    }

    public boolean NET_DVR_StopVoiceCom(int voiceHandle) {
        if (voices.remove(voiceHandle) == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        ok();
        return true;
    }
}
