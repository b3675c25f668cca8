// Stands in for the cloud service's stored data (not reachable here): the areas it serves, its
// accounts with their passwords and sessions, the devices registered with it (each with its
// cameras, its owner once added to an account, and the configuration set on it), and the server
// configuration it hands out, and the alarm messages of each account. All in memory; every answer
// of CloudServer is read from here.
// CloudServer answers one request at a time under this object's lock, and the seeding methods
// take the same lock.
package cloudstub;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CloudState {

    /** A country/region the cloud serves; its API and web domain is this server. */
    public static class Area {
        public final int id;
        public final String name;
        public final String telephoneCode;

        Area(int id, String name, String telephoneCode) {
            this.id = id;
            this.name = name;
            this.telephoneCode = telephoneCode;
        }
    }

    /** An account: it logs in with its user name, e-mail or phone and its password. */
    public static class Account {
        public final String userId;
        public final String userName;
        public String password;
        public String email;
        /** Phone number without the country code; the app sends telephone code + number. */
        public String phone;
        public int areaId;
        public String nickname;
        /** Set for guest accounts: the password is known only as the MD5 the app registered. */
        String passwordMd5;
        /** Other accounts' devices shared to this one (a share it accepted). */
        public final List<Device> sharedDevices = new ArrayList<>();
        /** The phones and tablets the account trusts (terminal binding), in the order bound. */
        public final List<Terminal> terminals = new ArrayList<>();
        /** Terminal binding: logins only from trusted terminals, at most maxTerminals of them. */
        public boolean terminalBinding;
        public int maxTerminals = 5;
        /** A login must come with the image code (captcha) last drawn for the terminal, until one does. */
        public boolean captchaRequired;
        /** The account must be moved (migration) before it is used: a login says so until moved. */
        public boolean needTrans;
        /** The account is being moved to a standalone region: a login says so until the move is done. */
        public boolean transferringToStandaloneRegion;
        /** How far that move has gone, in percent (UserApi.getTransPercent); 100 ends it. */
        public int transferPercent;
        /** The account agreed to the service agreement and privacy policy. */
        public boolean policyAgreed;
        /** The stream tokens handed to the account's phones for cloud streams (CloudStorageEndpoints). */
        public final List<String> playTokens = new ArrayList<>();
        /** The account's people-counting groups (FlowEndpoints). */
        public final List<FlowGroup> flowGroups = new ArrayList<>();
        /** The record exports the account had e-mailed: "address file" (ThermometryEndpoints). */
        public final List<String> sentExports = new java.util.concurrent.CopyOnWriteArrayList<>();

        Account(String userId, String userName, String password) {
            this.userId = userId;
            this.userName = userName;
            this.password = password;
        }
    }

    /** A phone or tablet an account trusts: its feature code (sign) and name. */
    public static class Terminal {
        public final String sign;
        public final String name;

        Terminal(String sign, String name) {
            this.sign = sign;
            this.name = name;
        }
    }

    /** A logged-in session of an account and the refresh session that renews it. */
    public static class Session {
        public final Account account;
        public String sessionId;
        public final String refreshSessionId;

        Session(Account account, String sessionId, String refreshSessionId) {
            this.account = account;
            this.sessionId = sessionId;
            this.refreshSessionId = refreshSessionId;
        }
    }

    /** A channel of a device, as the cloud lists it. */
    /** A recording in cloud storage: its sequence number and times, "yyyy-MM-dd HH:mm:ss". */
    public static class CloudRecord {
        public final long seqId;
        public final String startTime;
        public final String stopTime;
        /** 2 all-day recording, as the app lists on its time bar */
        public int videoType = 2;
        public long fileSize = 1024 * 1024;

        CloudRecord(long seqId, String startTime, String stopTime) {
            this.seqId = seqId;
            this.startTime = startTime;
            this.stopTime = stopTime;
        }
    }

    public static class Camera {
        public final String cameraId;
        public final int channelNo;
        public String name;
        /** Whether the channel has video signal. */
        public boolean online = true;
        /** Whether the account shows the channel in its lists (api/camera/visible). */
        public boolean shown = true;
        /** A W2S base station camera's Wi-Fi signal, in percent. */
        public int wifiSign;
        /** A battery camera's remaining power, in percent (its channel info's powerStatus). */
        public int powerStatus;
        /**
         * The alarm types of this channel the account subscribed to (vca/v1/alarm/subscribe), by
         * their wire names ("noMask", "abnomalTemperature").
         */
        public final java.util.Set<String> subscribedAlarms = new java.util.LinkedHashSet<>();
        /** Whether the channel's device alarms reach the cloud (told with the subscription status). */
        public boolean receiveDeviceAlarm;
        /**
         * The channel's motion detection area (api/device/queryMotionDetectArea): a grid of width x
         * height cells, area the Base64 of one flag byte a cell.
         */
        public int motionAreaWidth;
        public int motionAreaHeight;
        public String motionArea = "";
        /** The channel's recordings kept in cloud storage (CloudStorageEndpoints), oldest first. */
        public final List<CloudRecord> cloudRecords = new ArrayList<>();

        /** Keeps a recording of this channel in cloud storage; times "yyyy-MM-dd HH:mm:ss". */
        public CloudRecord addCloudRecord(String startTime, String stopTime) {
            CloudRecord record = new CloudRecord(cloudRecords.size() + 1, startTime, stopTime);
            cloudRecords.add(record);
            return record;
        }
        /** The SaaS services open on the channel (customer/device/v1/camera/ability). */
        public boolean tempServiceEnable;
        public boolean flowServiceEnable;
        /**
         * The picture qualities the channel offers (0 fluent, 1 standard, 2 high, 3 super definition;
         * none listed: the app offers no choice) and the one it streams at (api/camera/updateVideoLevel).
         */
        public final List<Integer> videoLevels = new ArrayList<>();
        public int videoLevel;
        /**
         * The channel's cloud-storage service (api/cloud/deviceInfo): its state (0 not opened or
         * turned off, 1 on, 2 expired), the days its plan keeps (7 or 30; 0 no plan) and the plan's
         * start and end (ms since the epoch). api/cloud/device/enable turns a plan on or off.
         */
        public int cloudStatus;
        public int cloudStorageDays;
        public long cloudEffectTime;
        public long cloudExpireTime;

        Camera(String cameraId, int channelNo, String name) {
            this.cameraId = cameraId;
            this.channelNo = channelNo;
            this.name = name;
        }
    }

    /** A people-counting group of an account: its occupancy limit, alarm push and current count. */
    public static class FlowGroup {
        public final String groupId;
        public final String name;
        public int threshold;
        public int offset;
        public boolean pushAlarm = true;
        public boolean enabled = true;
        public int currentNum;
        /** The counting devices connected to the group: serial -> the device account and password kept for it. */
        public final Map<String, String[]> devices = new LinkedHashMap<>();

        /** The occupancy alarms recorded for the group (FlowEndpoints.alarms). */
        public final List<FlowAlarm> alarms = new ArrayList<>();

        public FlowGroup(String groupId, String name) {
            this.groupId = groupId;
            this.name = name;
        }
    }

    /** A people-counting alarm: the group's count went over its limit at occurTime (ms). */
    public static class FlowAlarm {
        public final String alarmId;
        public final long occurTime;
        public final int currentNum;
        public final int threshold;

        public FlowAlarm(String alarmId, long occurTime, int currentNum, int threshold) {
            this.alarmId = alarmId;
            this.occurTime = occurTime;
            this.currentNum = currentNum;
            this.threshold = threshold;
        }
    }

    /** A temperature-screening record a device uploaded: when, on which channel, the reading, the mask. */
    public static class TemperatureRecord {
        public final String id;
        public final int channelNo;
        public final long occurTime;
        public final String temperature;
        public boolean abnormal;
        /** 1 a mask was worn, 0 none, -1 unknown. */
        public int mask = -1;

        public TemperatureRecord(String id, int channelNo, long occurTime, String temperature) {
            this.id = id;
            this.channelNo = channelNo;
            this.occurTime = occurTime;
            this.temperature = temperature;
        }
    }

    /**
     * A device registered with the cloud. It belongs to no account until it is added with its
     * verification code; the configuration set through the cloud stays with it.
     */
    public static class Device {
        public final String serial;
        /** The verification code printed on the device, asked for when it is added. */
        public final String validateCode;
        public String name;
        public String model = "";
        public String category = "IPC";
        public String subCategory = "";
        public String version = "";
        public String supportExt = "{}";
        public boolean online = true;
        public final List<Camera> cameras = new ArrayList<>();
        Account owner;
        String addTime;
        // HiDDNS configuration set through the cloud: the domain, the mapping mode (1 manual),
        // and the ports of each mode
        public String domain = "";
        /** The public address the device is reached at (CONNECTION filter); null: none reported. */
        public String netIp;
        public int upnpMappingMode;
        public int hiddnsCmdPort;
        public int hiddnsHttpPort;
        public int mappingHiddnsCmdPort;
        public int mappingHiddnsHttpPort;
        /**
         * The device's ISAPI resources as passed through the cloud: resource path (without query)
         * to the document last put there. Seed it with what the device holds at first.
         */
        public final Map<String, String> isapi = new LinkedHashMap<>();
        /** PTZ presets set on each channel (api/device/preset/config), by channel number */
        public final Map<Integer, java.util.Set<Integer>> presets = new java.util.concurrent.ConcurrentHashMap<>();
        /** the preset each channel last went to */
        public final Map<Integer, Integer> presetCalled = new java.util.concurrent.ConcurrentHashMap<>();
        /** The device's alarm outputs, by 0-based number: true when switched on. */
        public final List<Boolean> alarmOutputs = new ArrayList<>();
        /** The events an access control device recorded (its ISAPI AcsEvent log). */
        public final AcsEventLog acsEvents = new AcsEventLog();
        /** The temperature-screening records the device uploaded (ThermometryEndpoints.history). */
        public final List<TemperatureRecord> temperatureRecords = new ArrayList<>();
        /** Video encryption: whether the device encrypts its video, and the password it uses. */
        public boolean encrypted;
        public String encryptPassword = "";
        /** The CAS server the device is reached through, as the device list gives it. */
        public String casIp = "";
        public int casPort;
        /** A W2S base station's video mode: 1 PAL, 2 NTSC. */
        public int videoMode = 1;
        /** A W2S base station's power mode of each channel: 1 high performance, 2 balance, 3 super energy. */
        public final Map<Integer, Integer> powerModes = new LinkedHashMap<>();
        /** The number of a card held to an alarm hub's reader, taken in by its card add mode (HubIsapi). */
        public volatile String cardAtReader;
        /** The serial of a keyfob held up to an alarm hub (a key pressed), taken in by its remote control add mode (HubIsapi). */
        public volatile String keyfobHeldUp;
        /** The wireless detectors powered on near an alarm hub, serial to detector type, taken in by its zone add mode (HubIsapi). */
        public final Map<String, String> peripheralsAtHand = new java.util.concurrent.ConcurrentHashMap<>();
        /** The cameras and recorders on an alarm hub's network, address to video inputs, probed by its sourceCapability (HubIsapi). */
        public final Map<String, Integer> camerasOnNetwork = new java.util.concurrent.ConcurrentHashMap<>();
        /** The installer's site (trust group) the device is hosted in, and its name; null when none. */
        public String siteId;
        public String siteName = "";
        /** The device login the cloud keeps for the device (customer/device/v1/account/search, set). */
        public String accountName = "admin";
        public String accountPassword = "";
        /** The password-reset QR code the device shows on its own screen (its forgotten password page); null: none. */
        public volatile String resetQr;

        Device(String serial, String validateCode) {
            this.serial = serial;
            this.validateCode = validateCode;
            this.name = serial;
        }

        public Account getOwner() {
            return owner;
        }

        public Camera camera(int channelNo) {
            for (Camera camera : cameras) {
                if (camera.channelNo == channelNo) {
                    return camera;
                }
            }
            return null;
        }
    }

    /**
     * A pending share of a device between its owner and another account ("to"): offered by the
     * owner (requested false) or asked for by the other account (requested true). Accepting it
     * shares the device to that account; either way it is no longer pending.
     */
    public static class Share {
        public final int shareId;
        public final Device device;
        public final Account to;
        public final boolean requested;
        public final String time;
        /** of a request: the permission asked for and the asker's remark to the owner */
        public int permission;
        public String remark = "";

        Share(int shareId, Device device, Account to, boolean requested) {
            this.shareId = shareId;
            this.device = device;
            this.to = to;
            this.requested = requested;
            this.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        }
    }

    private final List<Share> pendingShares = new ArrayList<>();
    private int lastShareId;

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Area> areas = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    /** Gray (staged feature) switches and user config values, by type number. */
    private final Map<Integer, Integer> grayConfig = new LinkedHashMap<>();
    /** Fields of the system configuration the cloud gives logged-in clients. */
    private final Map<String, String> systemConfig = new LinkedHashMap<>();
    private boolean guestEnabled;

    // ---- areas

    public synchronized Area addArea(int id, String name, String telephoneCode) {
        Area area = new Area(id, name, telephoneCode);
        areas.put(id, area);
        return area;
    }

    public synchronized List<Area> areas() {
        return new ArrayList<>(areas.values());
    }

    public synchronized Area area(int id) {
        return areas.get(id);
    }

    // ---- accounts and sessions

    public synchronized Account addAccount(String userName, String password) {
        Account account = new Account(newId(16), userName, password);
        accounts.put(userName, account);
        return account;
    }

    /**
     * Registers a guest account (GuestApi.regist) under a new user name; the app sends the MD5 of
     * the guest password it keeps and logs in with that same MD5 later.
     */
    public synchronized Account addGuest(String passwordMd5) {
        Account account = addAccount("guest" + newId(12), null);
        account.passwordMd5 = passwordMd5;
        return account;
    }

    /**
     * The account named by a login: its user name, its e-mail, or its phone with or without the
     * telephone code of its area in front.
     */
    public synchronized Account findAccount(String login) {
        if (login == null || login.isEmpty()) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (login.equalsIgnoreCase(account.userName)
                    || login.equalsIgnoreCase(account.email)
                    || login.equals(account.phone)) {
                return account;
            }
            Area area = areas.get(account.areaId);
            if (area != null && account.phone != null && login.equals(area.telephoneCode + account.phone)) {
                return account;
            }
        }
        return null;
    }

    /** The app sends the password as the lower-case hex MD5 of what the user typed. */
    public static boolean passwordMatches(Account account, String sentPassword) {
        String expected = account.passwordMd5 != null ? account.passwordMd5 : md5(account.password);
        return sentPassword != null && sentPassword.equalsIgnoreCase(expected);
    }

    /** Opens a new session for the account (what a successful login does). */
    public synchronized Session openSession(Account account) {
        Session session = new Session(account, newId(32), newId(32));
        sessions.put(session.sessionId, session);
        return session;
    }

    public synchronized Session session(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    /** Gives the session of this refresh id a new session id; the old one stops working. */
    public synchronized Session refresh(String refreshSessionId) {
        if (refreshSessionId == null) {
            return null;
        }
        for (Session session : sessions.values()) {
            if (refreshSessionId.equals(session.refreshSessionId)) {
                sessions.remove(session.sessionId);
                session.sessionId = newId(32);
                sessions.put(session.sessionId, session);
                return session;
            }
        }
        return null;
    }

    /** Ends a session; its refresh id ends with it. */
    public synchronized void closeSession(Session session) {
        sessions.remove(session.sessionId);
    }

    /** Lets the account's session ids lapse, as they do after a while; refresh ids stay valid. */
    public synchronized void expireSessions(Account account) {
        List<Session> lapsed = new ArrayList<>();
        for (Session session : sessions.values()) {
            if (session.account == account) {
                lapsed.add(session);
            }
        }
        for (Session session : lapsed) {
            sessions.remove(session.sessionId);
            session.sessionId = newId(32);
            // kept under an id no client knows, so only its refresh id finds it again
            sessions.put(session.sessionId, session);
        }
    }

    // ---- devices

    /**
     * Registers a device with the cloud, with cameras on channels 1..channels. It belongs to the
     * owner at once when one is given (as if added before), else it waits to be added.
     */
    public synchronized Device addDevice(Account owner, String serial, String validateCode, int channels) {
        Device device = new Device(serial, validateCode);
        for (int channelNo = 1; channelNo <= channels; channelNo++) {
            device.cameras.add(new Camera(newId(32), channelNo, "Camera " + channelNo));
        }
        devices.put(serial, device);
        if (owner != null) {
            bind(device, owner);
        }
        return device;
    }

    public synchronized Device device(String serial) {
        return serial == null ? null : devices.get(serial);
    }

    /** The device that shows this password-reset QR code on its screen, or null. */
    public synchronized Device deviceShowingResetQr(String qr) {
        for (Device device : devices.values()) {
            if (qr != null && qr.equals(device.resetQr)) {
                return device;
            }
        }
        return null;
    }

    /** The account's devices in the order they were added. */
    public synchronized List<Device> devicesOf(Account account) {
        List<Device> result = new ArrayList<>();
        for (Device device : devices.values()) {
            if (device.getOwner() == account) {
                result.add(device);
            }
        }
        return result;
    }

    public synchronized Share share(Device device, Account to, boolean requested) {
        Share share = new Share(++lastShareId, device, to, requested);
        pendingShares.add(share);
        return share;
    }

    /**
     * The pending shares that wait for the account's answer: those offered to it, or (requested)
     * those asked for one of its devices.
     */
    public synchronized List<Share> pendingShares(Account account, boolean requested) {
        List<Share> result = new ArrayList<>();
        for (Share share : pendingShares) {
            if (share.requested == requested && (requested ? share.device.owner : share.to) == account) {
                result.add(share);
            }
        }
        return result;
    }

    /** Ends a pending share; an accepted one shares the device to its account. */
    public synchronized void settle(Share share, boolean accepted) {
        if (pendingShares.remove(share) && accepted && !share.to.sharedDevices.contains(share.device)) {
            share.to.sharedDevices.add(share.device);
        }
    }

    public synchronized void bind(Device device, Account owner) {
        device.owner = owner;
        device.addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public synchronized void unbind(Device device) {
        device.owner = null;
        device.addTime = null;
    }

    // ---- configuration

    public synchronized void setGrayConfig(int type, int value) {
        grayConfig.put(type, value);
    }

    public synchronized Integer grayConfig(int type) {
        return grayConfig.get(type);
    }

    public synchronized void setSystemConfig(String field, String value) {
        systemConfig.put(field, value);
    }

    public synchronized Map<String, String> systemConfig() {
        return new LinkedHashMap<>(systemConfig);
    }

    public synchronized void setGuestEnabled(boolean enabled) {
        guestEnabled = enabled;
    }

    public synchronized boolean isGuestEnabled() {
        return guestEnabled;
    }

    // ---- helpers

    private String newId(int hexChars) {
        byte[] bytes = new byte[hexChars / 2];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return hex(digest.digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    // ---- verification codes (SMS / e-mail)

    private final Map<String, String> verifyCodes = new LinkedHashMap<>();

    /** Issues a new 6-digit code for a contact (phone or e-mail); it is what the user would receive. */
    public synchronized String issueVerifyCode(String contact) {
        String code = String.format(java.util.Locale.US, "%06d", random.nextInt(1000000));
        verifyCodes.put(contact, code);
        return code;
    }

    /** The code last issued for a contact, or null. */
    public synchronized String verifyCode(String contact) {
        return verifyCodes.get(contact);
    }

    /** True when code is the one issued for contact; a used code can't be used again. */
    public synchronized boolean useVerifyCode(String contact, String code) {
        String issued = verifyCodes.get(contact);
        if (issued == null || !issued.equals(code)) {
            return false;
        }
        verifyCodes.remove(contact);
        return true;
    }

    /** Deletes an account and ends all its sessions (account cancellation). */
    public synchronized void removeAccount(Account account) {
        accounts.values().remove(account);
        sessions.values().removeIf(session -> session.account == account);
    }

    // ---- QR code share ids

    private final Map<String, Account> tempUserIds = new LinkedHashMap<>();

    /** The temporary user id an account's QR code carries for sharing; made on first ask. */
    public synchronized String tempUserId(Account account) {
        for (Map.Entry<String, Account> entry : tempUserIds.entrySet()) {
            if (entry.getValue() == account) {
                return entry.getKey();
            }
        }
        String id = newId(16);
        tempUserIds.put(id, account);
        return id;
    }

    /** The account whose QR code carries this temporary user id, or null. */
    public synchronized Account accountOfTempUserId(String id) {
        return tempUserIds.get(id);
    }

    /** Binds a terminal (phone or tablet) to the account, as a login from it with the code does. */
    public synchronized Terminal addTerminal(Account account, String sign, String name) {
        Terminal terminal = new Terminal(sign, name);
        account.terminals.add(terminal);
        return terminal;
    }

    // ---- alarm messages

    /** An alarm message a device sent to the cloud, kept for the account that owned the device. */
    public static class Alarm {
        public final String alarmId;
        public final Account account;
        public final String deviceSerial;
        public final int channelNo;
        /** the alarm type number, e.g. 10002 motion detection */
        public final int alarmType;
        public String alarmName;
        /** the alarm's attributes ("key=value|key=value") and raw data ("key=value=key=value"), if any */
        public String customerInfo;
        public String customerType;
        /** when it happened, "yyyy-MM-dd HH:mm:ss" */
        public final String time;
        public boolean read;

        Alarm(String alarmId, Account account, String deviceSerial, int channelNo, int alarmType, String time) {
            this.alarmId = alarmId;
            this.account = account;
            this.deviceSerial = deviceSerial;
            this.channelNo = channelNo;
            this.alarmType = alarmType;
            this.time = time;
        }
    }

    private final List<Alarm> alarms = new ArrayList<>();

    /** An alarm of a device's channel at a time ("yyyy-MM-dd HH:mm:ss"), unread, for its owner. */
    public synchronized Alarm addAlarm(Device device, int channelNo, int alarmType, String time) {
        Camera camera = device.camera(channelNo);
        Alarm alarm = new Alarm(newId(32), device.owner, device.serial, channelNo, alarmType, time);
        alarm.alarmName = camera != null ? camera.name : device.name;
        alarms.add(alarm);
        return alarm;
    }

    /** The account's alarms, newest first. */
    public synchronized List<Alarm> alarmsOf(Account account) {
        List<Alarm> result = new ArrayList<>();
        for (Alarm alarm : alarms) {
            if (alarm.account == account) {
                result.add(alarm);
            }
        }
        result.sort((a, b) -> b.time.compareTo(a.time));
        return result;
    }

    public synchronized Alarm alarm(Account account, String alarmId) {
        for (Alarm alarm : alarms) {
            if (alarm.account == account && alarm.alarmId.equals(alarmId)) {
                return alarm;
            }
        }
        return null;
    }

    public synchronized void removeAlarm(Alarm alarm) {
        alarms.remove(alarm);
    }

    // ---- door station calls

    /** A call a door station made to its owner, kept for the account that owned the device. */
    public static class Call {
        public final String callingId;
        public final Account account;
        public final String deviceSerial;
        /** when it rang, "yyyy-MM-dd HH:mm:ss" */
        public final String time;
        /** 0 unread, 1 read, 2 deleted (CallingApi's msgStatus) */
        public int msgStatus;

        Call(String callingId, Account account, String deviceSerial, String time) {
            this.callingId = callingId;
            this.account = account;
            this.deviceSerial = deviceSerial;
            this.time = time;
        }
    }

    private final List<Call> calls = new ArrayList<>();

    /** An unread call of a device at a time ("yyyy-MM-dd HH:mm:ss"), for its owner. */
    public synchronized Call addCall(Device device, String time) {
        Call call = new Call(newId(32), device.owner, device.serial, time);
        calls.add(call);
        return call;
    }

    /** The account's calls, newest first. */
    public synchronized List<Call> callsOf(Account account) {
        List<Call> result = new ArrayList<>();
        for (Call call : calls) {
            if (call.account == account) {
                result.add(call);
            }
        }
        result.sort((a, b) -> b.time.compareTo(a.time));
        return result;
    }

    // ---- service messages

    /**
     * A service message of the converged cloud to an account: a site asks for trust, a site changes
     * hands; it is that site's request (SiteMessage), answered as one.
     */
    public static class ServiceMessage extends SiteMessage {
        /** the message kind (the app's PushStatus), e.g. 2 a site asks to trust its resources */
        public final int pushStatus;
        public final String companyName;
        /** when it was sent, ms */
        public final long createTime;
        public boolean read;

        ServiceMessage(String id, Account account, int pushStatus, String companyName, long createTime,
                String siteId, String siteName, String appKey) {
            super(id, account, siteId, siteName, appKey);
            this.pushStatus = pushStatus;
            this.companyName = companyName;
            this.createTime = createTime;
        }
    }

    private final List<ServiceMessage> serviceMessages = new ArrayList<>();

    /** An unread service message of a site to the account, sent now; its id is a number, as the app reads it. */
    public synchronized ServiceMessage addServiceMessage(Account account, int pushStatus, String companyName,
            String siteId, String siteName) {
        ServiceMessage message = new ServiceMessage(Integer.toString(siteMessages.size() + 1), account,
                pushStatus, companyName, System.currentTimeMillis() + serviceMessages.size(), siteId, siteName, newId(16));
        serviceMessages.add(message);
        siteMessages.add(message);
        return message;
    }

    /** The account's service messages, newest first. */
    public synchronized List<ServiceMessage> serviceMessagesOf(Account account) {
        List<ServiceMessage> result = new ArrayList<>();
        for (ServiceMessage message : serviceMessages) {
            if (message.to == account) {
                result.add(message);
            }
        }
        result.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return result;
    }

    // ---- linkage records

    /** One run of an account's linkage rule: a device's event made another device act. */
    public static class LinkageRecord {
        public final Account account;
        public final String triggerSerial;
        public final int triggerChannelNo;
        /** the event code, e.g. 10003 a button clicked */
        public final int triggerType;
        public final String actionSerial;
        public final int actionChannel;
        /** the action code, e.g. 10000 switch on */
        public final int actionType;
        /** when it ran, ms */
        public final long executeTime;
        /** 0 done, else failed */
        public int result;

        LinkageRecord(Account account, String triggerSerial, int triggerChannelNo, int triggerType,
                String actionSerial, int actionChannel, int actionType, long executeTime) {
            this.account = account;
            this.triggerSerial = triggerSerial;
            this.triggerChannelNo = triggerChannelNo;
            this.triggerType = triggerType;
            this.actionSerial = actionSerial;
            this.actionChannel = actionChannel;
            this.actionType = actionType;
            this.executeTime = executeTime;
        }
    }

    private final List<LinkageRecord> linkageRecords = new ArrayList<>();

    /** A linkage run of the trigger device's event and the action device's action, for the trigger's owner. */
    public synchronized LinkageRecord addLinkageRecord(Device trigger, int triggerType, Device action, int actionType,
            long executeTime) {
        LinkageRecord record = new LinkageRecord(trigger.owner, trigger.serial, 1, triggerType, action.serial, 1,
                actionType, executeTime);
        linkageRecords.add(record);
        return record;
    }

    /** The account's linkage records, newest first. */
    public synchronized List<LinkageRecord> linkageRecordsOf(Account account) {
        List<LinkageRecord> result = new ArrayList<>();
        for (LinkageRecord record : linkageRecords) {
            if (record.account == account) {
                result.add(record);
            }
        }
        result.sort((a, b) -> Long.compare(b.executeTime, a.executeTime));
        return result;
    }

    // ---- wish list (the users' feedback, WishEndpoints)

    /** One wish: who wrote it, when (UTC "yyyy-MM-dd HH:mm:ss") and what. */
    public static class Wish {
        public final String userName;
        public final String createTime;
        public final String content;

        Wish(String userName, String createTime, String content) {
            this.userName = userName;
            this.createTime = createTime;
            this.content = content;
        }
    }

    private final List<Wish> wishes = new ArrayList<>();

    public synchronized Wish addWish(Account account, String content) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        Wish wish = new Wish(account.userName, format.format(new Date()), content);
        wishes.add(0, wish);
        return wish;
    }

    /** A page of the wishes, newest first. */
    public synchronized List<Wish> wishes(int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), wishes.size());
        return new ArrayList<>(wishes.subList(from, Math.min(from + Math.max(limit, 0), wishes.size())));
    }

    // ---- uploaded files (FileEndpoints)

    private final Map<String, byte[]> files = new LinkedHashMap<>();

    /** Keeps an uploaded file; the id it is fetched by. */
    public synchronized String addFile(byte[] content) {
        String id = newId(32);
        files.put(id, content);
        return id;
    }

    public synchronized byte[] file(String id) {
        return files.get(id);
    }

    // ---- installer sites' requests (TrustEndpoints)

    /**
     * A request of an installer's site to an account (trust the listed devices to the site, take
     * the site over): id is the site message's id, ezvMsgId the trust push's, appKey the site's
     * platform app's; answered once.
     */
    public static class SiteMessage {
        public final String id;
        public final String ezvMsgId;
        public final String appKey;
        public final Account to;
        public final String siteId;
        public final String siteName;
        /** null while unanswered, then whether it was accepted */
        public Boolean accepted;

        SiteMessage(String id, Account to, String siteId, String siteName, String appKey) {
            this.id = id;
            this.ezvMsgId = "ezv" + id;
            this.appKey = appKey;
            this.to = to;
            this.siteId = siteId;
            this.siteName = siteName;
        }
    }

    private final List<SiteMessage> siteMessages = new ArrayList<>();

    /** The alarm receiving centre (its company name) each site is authorised to, by site id. */
    public final Map<String, String> siteArcs = new java.util.concurrent.ConcurrentHashMap<>();

    public synchronized SiteMessage addSiteMessage(Account to, String siteId, String siteName) {
        SiteMessage message = new SiteMessage(String.valueOf(siteMessages.size() + 1), to, siteId, siteName, newId(16));
        siteMessages.add(message);
        return message;
    }

    /** The account's site message with this id or trust push id, or null. */
    public synchronized SiteMessage siteMessage(Account to, String id) {
        for (SiteMessage message : siteMessages) {
            if (message.to == to && (message.id.equals(id) || message.ezvMsgId.equals(id))) {
                return message;
            }
        }
        return null;
    }
}
