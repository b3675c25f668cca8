// Stand-in for Sadp, the vendor's SADP LAN-discovery and device set-up library (com.sadp, not served).
// It sends nothing on the network: the devices "on the LAN" sit in an in-memory registry, the search
// reports them to the callback, and activation and config change the state kept there.
//
// For tests, put devices on the LAN first:
//     Sadp.Device d = Sadp.getInstance().addDevice("DS-2CD2032-I20200101AAWR123456789", "00:11:22:33:44:55",
//             "192.0.2.64", 8000);
//     d.activated = false;   // public fields: addresses, ports, activation, platform flags, ...
// While a search runs (SADP_Start_V30 until SADP_Stop), each device is reported once, on the calling
// thread: those on the LAN at the start, those added later as they are added, and all of them again
// after SADP_Clearup + SADP_SendInquiry. removeDevice(serial) takes a device away.
// Calls that need the admin password (config, net params) count wrong attempts: after 7 the device
// locks for 30 minutes (SADP_DEV_LOCK_INFO tells the attempts left / minutes locked).
package com.sadp;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class Sadp {

    // the library's error codes (SADP_GetLastError)
    private static final int SADP_NOERROR = 0;
    private static final int SADP_NOT_START = 2002;
    private static final int SADP_PARAMETER_ERROR = 2005;
    private static final int SADP_DEVICE_NOT_FOUND = 2009;
    private static final int SADP_PASSWORD_ERROR = 2024;
    private static final int SADP_DEVICE_LOCKED = 2018;
    private static final int SADP_ILLEGAL_PASSWORD = 2020;
    private static final int SADP_DEVICE_ACTIVATED = 2021;

    private static final int MAX_PASSWORD_ATTEMPTS = 7;
    private static final long LOCK_MILLIS = 30 * 60 * 1000L;

    private static final Sadp INSTANCE = new Sadp();

    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Set<String> reported = new HashSet<>();
    private DeviceFindCallBack callback;
    private boolean started;
    private int autoRequestInterval;
    private int filterRule;
    private int lastError;

    public static Sadp getInstance() {
        return INSTANCE;
    }

    /** A device on the simulated LAN. */
    public static final class Device {
        public final String serial;
        public String mac;
        public String ipv4Address;
        public String ipv4SubnetMask = "255.255.255.0";
        public String ipv4Gateway = "";
        public String ipv6Address = "::";
        public String ipv6Gateway = "::";
        public int ipv6MaskLen;
        public boolean dhcpEnabled;
        public int port;
        public int httpPort = 80;
        public String softwareVersion = "";
        public String description = "";
        public boolean activated = true;
        public String password;
        public boolean hcPlatformSupported = true;
        public boolean hcPlatformEnabled;
        public boolean verificationCodeModified;
        public String verificationCode;
        private int failedAttempts;
        private long lockedUntil;

        Device(String serial, String mac, String ipv4Address, int port) {
            this.serial = serial;
            this.mac = mac;
            this.ipv4Address = ipv4Address;
            this.port = port;
        }
    }

    public Device addDevice(String serial, String mac, String ipv4Address, int port) {
        Device d = new Device(serial, mac, ipv4Address, port);
        DeviceFindCallBack cb;
        synchronized (this) {
            devices.put(serial, d);
            cb = started ? callback : null;
            if (cb != null) {
                reported.add(serial);
            }
        }
        if (cb != null) {
            cb.fDeviceFindCallBack(toInfo(d));
        }
        return d;
    }

    public synchronized void removeDevice(String serial) {
        devices.remove(serial);
        reported.remove(serial);
    }

    public synchronized int SADP_GetLastError() {
        return lastError;
    }

    private synchronized void setError(int error) {
        lastError = error;
    }

    public boolean SADP_Start_V30(DeviceFindCallBack cb) {
        if (cb == null) {
            setError(SADP_PARAMETER_ERROR);
            return false;
        }
        synchronized (this) {
            callback = cb;
            started = true;
            reported.clear();
            lastError = SADP_NOERROR;
        }
        report();
        return true;
    }

    public synchronized boolean SADP_Stop() {
        if (!started) {
            lastError = SADP_NOT_START;
            return false;
        }
        started = false;
        callback = null;
        lastError = SADP_NOERROR;
        return true;
    }

    /** Forgets which devices were reported, so the next inquiry reports them all again. Returns 1. */
    public synchronized int SADP_Clearup() {
        reported.clear();
        lastError = SADP_NOERROR;
        return 1;
    }

    /** Asks the LAN again; devices not yet reported are reported. 1 on success, 0 when no search runs. */
    public int SADP_SendInquiry() {
        synchronized (this) {
            if (!started) {
                lastError = SADP_NOT_START;
                return 0;
            }
            lastError = SADP_NOERROR;
        }
        report();
        return 1;
    }

    public synchronized boolean SADP_SetAutoRequestInterval(int seconds) {
        if (!started) {
            lastError = SADP_NOT_START;
            return false;
        }
        if (seconds < 0) {
            lastError = SADP_PARAMETER_ERROR;
            return false;
        }
        autoRequestInterval = seconds;
        lastError = SADP_NOERROR;
        return true;
    }

    /** Rule 0 = report every device (the only rule the app uses). */
    public synchronized boolean SADP_SetDeviceFilterRule(int rule, Object condition) {
        if (rule != 0) {
            lastError = SADP_PARAMETER_ERROR;
            return false;
        }
        filterRule = rule;
        lastError = SADP_NOERROR;
        return true;
    }

    private void report() {
        DeviceFindCallBack cb;
        java.util.List<SADP_DEVICE_INFO> found = new java.util.ArrayList<>();
        synchronized (this) {
            cb = callback;
            for (Device d : devices.values()) {
                if (reported.add(d.serial)) {
                    found.add(toInfo(d));
                }
            }
        }
        if (cb != null) {
            for (SADP_DEVICE_INFO info : found) {
                cb.fDeviceFindCallBack(info);
            }
        }
    }

    private static SADP_DEVICE_INFO toInfo(Device d) {
        SADP_DEVICE_INFO i = new SADP_DEVICE_INFO();
        put(i.szSerialNO, d.serial);
        put(i.szMAC, d.mac);
        put(i.szIPv4Address, d.ipv4Address);
        put(i.szIPv4SubnetMask, d.ipv4SubnetMask);
        put(i.szIPv4Gateway, d.ipv4Gateway);
        put(i.szIPv6Address, d.ipv6Address);
        put(i.szIPv6Gateway, d.ipv6Gateway);
        i.byIPv6MaskLen = (byte) d.ipv6MaskLen;
        i.byDhcpEnabled = (byte) (d.dhcpEnabled ? 1 : 0);
        i.dwPort = d.port;
        i.wHttpPort = d.httpPort;
        put(i.szDeviceSoftwareVersion, d.softwareVersion);
        put(i.szDevDesc, d.description);
        i.byActivated = (byte) (d.activated ? 0 : 1);
        i.byHCPlatform = (byte) (d.hcPlatformSupported ? 1 : 0);
        i.byEnableHCPlatform = (byte) (d.hcPlatformEnabled ? 1 : 0);
        i.byModifyVerificationCode = (byte) (d.verificationCodeModified ? 1 : 0);
        return i;
    }

    private static void put(byte[] field, String s) {
        Arrays.fill(field, (byte) 0);
        if (s != null) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(b, 0, field, 0, Math.min(b.length, field.length));
        }
    }

    private static String get(byte[] field) {
        int n = 0;
        while (n < field.length && field[n] != 0) {
            n++;
        }
        return new String(field, 0, n, StandardCharsets.UTF_8);
    }

    /** Activates the device with this serial: its admin password is set. 1 on success, 0 on failure. */
    public synchronized int SADP_ActivateDevice(String serial, String password) {
        Device d = serial == null ? null : devices.get(serial);
        if (d == null) {
            lastError = SADP_DEVICE_NOT_FOUND;
            return 0;
        }
        if (d.activated) {
            lastError = SADP_DEVICE_ACTIVATED;
            return 0;
        }
        if (password == null || password.isEmpty() || password.length() > 16) {
            lastError = SADP_ILLEGAL_PASSWORD;
            return 0;
        }
        d.password = password;
        d.activated = true;
        lastError = SADP_NOERROR;
        return 1;
    }

    /** Checks the admin password against the device, counting wrong attempts; fills lock when given. */
    private boolean checkPassword(Device d, String password, SADP_DEV_LOCK_INFO lock) {
        long now = System.currentTimeMillis();
        if (d.lockedUntil > now) {
            fillLock(d, lock, now);
            lastError = SADP_DEVICE_LOCKED;
            return false;
        }
        if (!d.activated || d.password == null || !d.password.equals(password)) {
            d.failedAttempts++;
            if (d.failedAttempts >= MAX_PASSWORD_ATTEMPTS) {
                d.lockedUntil = now + LOCK_MILLIS;
                d.failedAttempts = 0;
                lastError = SADP_DEVICE_LOCKED;
            } else {
                lastError = SADP_PASSWORD_ERROR;
            }
            fillLock(d, lock, now);
            return false;
        }
        d.failedAttempts = 0;
        fillLock(d, lock, now);
        return true;
    }

    private static void fillLock(Device d, SADP_DEV_LOCK_INFO lock, long now) {
        if (lock == null) {
            return;
        }
        if (d.lockedUntil > now) {
            lock.byRetryTime = 0;
            lock.bySurplusLockTime = (byte) ((d.lockedUntil - now + 59_999) / 60_000);
        } else {
            lock.byRetryTime = (byte) (MAX_PASSWORD_ATTEMPTS - d.failedAttempts);
            lock.bySurplusLockTime = 0;
        }
    }

    /**
     * Sets a config of the device with this serial: 8 = cloud-platform access
     * (SADP_HCPLATFORM_STATUS_INFO), 9 = verification code (SADP_VERIFICATION_CODE_INFO); both carry
     * the admin password.
     */
    public synchronized boolean SADP_SetDeviceConfig(String serial, int type, Object config, SADP_DEV_LOCK_INFO lock) {
        Device d = serial == null ? null : devices.get(serial);
        if (d == null) {
            lastError = SADP_DEVICE_NOT_FOUND;
            return false;
        }
        if (type == 8 && config instanceof SADP_HCPLATFORM_STATUS_INFO) {
            SADP_HCPLATFORM_STATUS_INFO c = (SADP_HCPLATFORM_STATUS_INFO) config;
            if (!checkPassword(d, get(c.szPassword), lock)) {
                return false;
            }
            d.hcPlatformEnabled = c.byEnableHCPlatform == 1;
        } else if (type == 9 && config instanceof SADP_VERIFICATION_CODE_INFO) {
            SADP_VERIFICATION_CODE_INFO c = (SADP_VERIFICATION_CODE_INFO) config;
            String code = get(c.szVerificationCode);
            if (code.isEmpty()) {
                lastError = SADP_PARAMETER_ERROR;
                return false;
            }
            if (!checkPassword(d, get(c.szPassword), lock)) {
                return false;
            }
            d.verificationCode = code;
            d.verificationCodeModified = true;
        } else {
            lastError = SADP_PARAMETER_ERROR;
            return false;
        }
        lastError = SADP_NOERROR;
        return true;
    }

    /** Changes the network parameters of the device with this MAC address. 1 on success, 0 on failure. */
    public synchronized int SADP_ModifyDeviceNetParam(String mac, String password, SADP_DEV_NET_PARAM param) {
        if (mac == null || param == null) {
            lastError = SADP_PARAMETER_ERROR;
            return 0;
        }
        Device d = null;
        for (Device x : devices.values()) {
            if (mac.equalsIgnoreCase(x.mac)) {
                d = x;
                break;
            }
        }
        if (d == null) {
            lastError = SADP_DEVICE_NOT_FOUND;
            return 0;
        }
        if (!checkPassword(d, password, null)) {
            return 0;
        }
        d.ipv4Address = get(param.szIPv4Address);
        d.ipv4SubnetMask = get(param.szIPv4SubnetMask);
        d.ipv4Gateway = get(param.szIPv4Gateway);
        d.ipv6Address = get(param.szIPv6Address);
        d.ipv6Gateway = get(param.szIPv6Gateway);
        d.port = param.wPort;
        d.httpPort = param.wHttpPort;
        d.dhcpEnabled = param.byDhcpEnabled == 1;
        lastError = SADP_NOERROR;
        return 1;
    }
}
