// Stand-in for HCNetSDKJNAInstance of the vendor's JNA binding (com.hcnetsdk.jna, not served), which loads
// the native SDK through JNA. Here getInstance() returns a plain Java implementation of HCNetSDKByJNA over
// the same native core as the com.hikvision.netsdk stand-in: logins go to the devices of its simulated LAN
// (HCNetSDK.getInstance().addDevice(...)) and share its user ids; the structures are read from and written
// to real native memory through their pointers.
// Per device it keeps what the app sets: binary configs (NET_DVR_SetDVRConfig; the get command is the set
// command - 1) and ISAPI resources (PUT/POST through NET_DVR_STDXMLConfig, GET returns what was stored;
// isapi(device) is that store, seeded with what the device holds at first).
// Alarm channels: NET_DVR_SetupAlarmChan_V41 arms a login; a device raises an alarm with
// raiseAlarm(device, command, info), which reaches the message callback once for each armed login to it.
package com.hcnetsdk.jna;

import com.hikvision.netsdk.HCNetSDK;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements the binding's functions in plain Java on top of the HCNetSDK singleton: calls on a
 * login resolve its user id to a device through deviceOf, record their outcome in a per-thread
 * last-error code that NET_DVR_GetLastError returns, and answer false or -1 on failure. Per-device
 * state sits in a weak map guarded by synchronizing on that map, and binary configs are keyed as
 * "command:channel", so a set under command c is read back by a get under c - 1 on the same
 * channel. NET_DVR_STDXMLConfig takes the request text as a method, a space and a URL, drops any
 * query, and answers PUT, POST and DELETE with a fixed ResponseStatus document; the answer must
 * fit the output buffer with room for a trailing zero byte. Alarm handles count up from 0, and a
 * successful logout drops every handle of that login.
 */
public final class HCNetSDKJNAInstance implements HCNetSDKByJNA {

    // the SDK's error codes
    private static final int NET_DVR_NOERROR = 0;
    private static final int NET_DVR_CHANNEL_ERROR = 4;
    private static final int NET_DVR_ORDER_ERROR = 12;
    private static final int NET_DVR_PARAMETER_ERROR = 17;
    private static final int NET_DVR_NOSUPPORT = 23;
    private static final int NET_DVR_USERNOTEXIST = 47;

    private static final HCNetSDKJNAInstance INSTANCE = new HCNetSDKJNAInstance();

    private final ThreadLocal<Integer> lastError = ThreadLocal.withInitial(() -> NET_DVR_NOERROR);
    private final Map<Integer, Integer> alarmChannels = new ConcurrentHashMap<>();   // handle -> user id
    private final AtomicInteger nextAlarmHandle = new AtomicInteger(0);
    private final Map<HCNetSDK.Device, DeviceState> states = new WeakHashMap<>();
    private volatile FMSGCallBack messageCallBack;
    private volatile Pointer messageUser;
    private volatile FExceptionCallBack exceptionCallBack;

    /** What the app stored on one device. */
    private static final class DeviceState {
        final Map<String, byte[]> configs = new HashMap<>();
        final Map<String, String> isapi = new ConcurrentHashMap<>();
    }

    public static HCNetSDKByJNA getInstance() {
        return INSTANCE;
    }

    // ---- the device side (for tests) ----------------------------------------------------------

    /**
     * The device raises an alarm: {@code info} is written to native memory and handed, with the device's
     * serial number, to the message callback once for each armed login to this device. Returns how many
     * alarm channels it reached.
     */
    public static int raiseAlarm(HCNetSDK.Device device, int command, Structure info) {
        FMSGCallBack cb = INSTANCE.messageCallBack;
        if (cb == null) {
            return 0;
        }
        int reached = 0;
        for (Integer userId : new ArrayList<>(INSTANCE.alarmChannels.values())) {
            if (HCNetSDK.getInstance().deviceOf(userId) != device) {
                continue;
            }
            NET_DVR_ALARMER alarmer = new NET_DVR_ALARMER();
            putString(alarmer.sSerialNumber, device.serialNumber);
            alarmer.write();
            info.write();
            cb.invoke(command, alarmer, info.getPointer(), info.size(), INSTANCE.messageUser);
            reached++;
        }
        return reached;
    }

    /**
     * The device's ISAPI resources: resource path (without query) to the document last put there. Seed
     * it with what the device holds at first; the app's PUTs change it.
     */
    public static Map<String, String> isapi(HCNetSDK.Device device) {
        synchronized (INSTANCE.states) {
            return INSTANCE.state(device).isapi;
        }
    }

    // ---- HCNetSDKByJNA -------------------------------------------------------------------------

    @Override
    public int NET_DVR_Login_V40(Pointer pLoginInfo, Pointer lpDeviceInfo) {
        if (pLoginInfo == null || lpDeviceInfo == null) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        NET_DVR_USER_LOGIN_INFO login = new NET_DVR_USER_LOGIN_INFO(pLoginInfo);
        login.read();
        com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30 v30 = new com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30();
        HCNetSDK sdk = HCNetSDK.getInstance();
        int userId = sdk.NET_DVR_Login_V30(string(login.sDeviceAddress), login.wPort & 0xffff,
                string(login.sUserName), string(login.sPassword), v30);
        lastError.set(sdk.NET_DVR_GetLastError());
        if (userId < 0) {
            return -1;
        }
        NET_DVR_DEVICEINFO_V40 info = new NET_DVR_DEVICEINFO_V40(lpDeviceInfo);
        System.arraycopy(v30.sSerialNumber, 0, info.struDeviceV30.sSerialNumber, 0,
                Math.min(v30.sSerialNumber.length, info.struDeviceV30.sSerialNumber.length));
        info.struDeviceV30.byChanNum = v30.byChanNum;
        info.struDeviceV30.byStartChan = v30.byStartChan;
        info.struDeviceV30.byIPChanNum = v30.byIPChanNum;
        info.struDeviceV30.byStartDChan = v30.byStartDChan;
        info.write();
        return userId;
    }

    @Override
    public boolean NET_DVR_Logout(int lUserID) {
        HCNetSDK sdk = HCNetSDK.getInstance();
        boolean ok = sdk.NET_DVR_Logout_V30(lUserID);
        lastError.set(sdk.NET_DVR_GetLastError());
        if (ok) {
            // the login's alarm channels close with it
            alarmChannels.values().removeIf(u -> u == lUserID);
        }
        return ok;
    }

    @Override
    public int NET_DVR_GetLastError() {
        return lastError.get();
    }

    @Override
    public int NET_DVR_SDKChannelToISAPI(int lUserID, int dwChannel, boolean bISAPIToSDK) {
        HCNetSDK.Device d = device(lUserID);
        if (d == null) {
            return -1;
        }
        // ISAPI numbers the channels 1.. : the analog ones first, then the IP ones
        if (bISAPIToSDK) {
            if (dwChannel >= 1 && dwChannel <= d.analogChannels) {
                ok();
                return d.startChannel + dwChannel - 1;
            }
            if (dwChannel > d.analogChannels && dwChannel <= d.analogChannels + d.ipChannels) {
                ok();
                return d.startDChannel + dwChannel - d.analogChannels - 1;
            }
        } else {
            if (dwChannel >= d.startChannel && dwChannel < d.startChannel + d.analogChannels) {
                ok();
                return dwChannel - d.startChannel + 1;
            }
            if (dwChannel >= d.startDChannel && dwChannel < d.startDChannel + d.ipChannels) {
                ok();
                return d.analogChannels + dwChannel - d.startDChannel + 1;
            }
        }
        fail(NET_DVR_CHANNEL_ERROR);
        return -1;
    }

    @Override
    public boolean NET_DVR_SetDVRMessageCallBack_V30(FMSGCallBack fMessageCallBack, Pointer pUser) {
        messageCallBack = fMessageCallBack;
        messageUser = pUser;
        ok();
        return true;
    }

    @Override
    public boolean NET_DVR_SetExceptionCallBack_V30(int nMessage, Pointer hWnd, FExceptionCallBack fExceptionCallBack,
                                                    Pointer pUser) {
        exceptionCallBack = fExceptionCallBack;
        ok();
        return true;
    }

    @Override
    public int NET_DVR_SetupAlarmChan_V41(int lUserID, Pointer lpSetupParam) {
        if (device(lUserID) == null) {
            return -1;
        }
        if (lpSetupParam == null) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        NET_DVR_SETUPALARM_PARAM param = new NET_DVR_SETUPALARM_PARAM(lpSetupParam);
        param.read();
        if (param.dwSize != param.size()) {
            fail(NET_DVR_PARAMETER_ERROR);
            return -1;
        }
        int handle = nextAlarmHandle.getAndIncrement();
        alarmChannels.put(handle, lUserID);
        ok();
        return handle;
    }

    @Override
    public boolean NET_DVR_CloseAlarmChan_V30(int lAlarmHandle) {
        if (alarmChannels.remove(lAlarmHandle) == null) {
            return fail(NET_DVR_ORDER_ERROR);
        }
        ok();
        return true;
    }

    @Override
    public boolean NET_DVR_GetDVRConfig(int lUserID, int dwCommand, int lChannel, Pointer lpOutBuffer,
                                        int dwOutBufferSize, IntByReference lpBytesReturned) {
        HCNetSDK.Device d = device(lUserID);
        if (d == null) {
            return false;
        }
        if (lpOutBuffer == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        byte[] stored;
        synchronized (states) {
            stored = state(d).configs.get(dwCommand + ":" + lChannel);
        }
        if (stored == null) {
            return fail(NET_DVR_NOSUPPORT);
        }
        if (stored.length > dwOutBufferSize) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        lpOutBuffer.write(0, stored, 0, stored.length);
        if (lpBytesReturned != null) {
            lpBytesReturned.setValue(stored.length);
        }
        ok();
        return true;
    }

    @Override
    public boolean NET_DVR_SetDVRConfig(int lUserID, int dwCommand, int lChannel, Pointer lpInBuffer,
                                        int dwInBufferSize) {
        HCNetSDK.Device d = device(lUserID);
        if (d == null) {
            return false;
        }
        if (lpInBuffer == null || dwInBufferSize <= 0) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        synchronized (states) {
            state(d).configs.put((dwCommand - 1) + ":" + lChannel, lpInBuffer.getByteArray(0, dwInBufferSize));
        }
        ok();
        return true;
    }

    @Override
    public boolean NET_DVR_STDXMLConfig(int lUserID, NET_DVR_XML_CONFIG_INPUT lpInputParam,
                                        NET_DVR_XML_CONFIG_OUTPUT lpOutputParam) {
        HCNetSDK.Device d = device(lUserID);
        if (d == null) {
            return false;
        }
        if (lpInputParam == null || lpOutputParam == null || lpInputParam.lpRequestUrl == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        String request = new String(lpInputParam.lpRequestUrl.getByteArray(0, lpInputParam.dwRequestUrlLen),
                StandardCharsets.UTF_8).trim();
        int space = request.indexOf(' ');
        if (space < 0) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        String method = request.substring(0, space);
        String url = request.substring(space + 1).trim();
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        String body = lpInputParam.lpInBuffer == null || lpInputParam.dwInBufferSize <= 0 ? null
                : new String(lpInputParam.lpInBuffer.getByteArray(0, lpInputParam.dwInBufferSize),
                StandardCharsets.UTF_8);
        String answer;
        synchronized (states) {
            Map<String, String> isapi = state(d).isapi;
            switch (method) {
                case "GET":
                    answer = isapi.get(path);
                    break;
                case "PUT":
                case "POST":
                    if (body == null) {
                        return fail(NET_DVR_PARAMETER_ERROR);
                    }
                    isapi.put(path, body);
                    answer = responseStatus(path);
                    break;
                case "DELETE":
                    answer = isapi.remove(path) == null ? null : responseStatus(path);
                    break;
                default:
                    return fail(NET_DVR_PARAMETER_ERROR);
            }
        }
        if (answer == null) {
            return fail(NET_DVR_NOSUPPORT);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        byte[] status = responseStatus(path).getBytes(StandardCharsets.UTF_8);
        if (lpOutputParam.lpOutBuffer == null || out.length >= lpOutputParam.dwOutBufferSize) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        lpOutputParam.lpOutBuffer.write(0, out, 0, out.length);
        lpOutputParam.lpOutBuffer.setByte(out.length, (byte) 0);
        if (lpOutputParam.lpStatusBuffer != null && status.length < lpOutputParam.dwStatusSize) {
            lpOutputParam.lpStatusBuffer.write(0, status, 0, status.length);
            lpOutputParam.lpStatusBuffer.setByte(status.length, (byte) 0);
        }
        lpOutputParam.write();
        ok();
        return true;
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private HCNetSDK.Device device(int userId) {
        HCNetSDK.Device d = HCNetSDK.getInstance().deviceOf(userId);
        if (d == null) {
            fail(NET_DVR_USERNOTEXIST);
        }
        return d;
    }

    private DeviceState state(HCNetSDK.Device d) {
        return states.computeIfAbsent(d, k -> new DeviceState());
    }

    private static String responseStatus(String path) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ResponseStatus><requestURL>" + path
                + "</requestURL><statusCode>1</statusCode><statusString>OK</statusString></ResponseStatus>";
    }

    private boolean fail(int error) {
        lastError.set(error);
        return false;
    }

    private void ok() {
        lastError.set(NET_DVR_NOERROR);
    }

    private static String string(byte[] field) {
        int n = 0;
        while (n < field.length && field[n] != 0) {
            n++;
        }
        return new String(field, 0, n, StandardCharsets.UTF_8);
    }

    private static void putString(byte[] field, String s) {
        java.util.Arrays.fill(field, (byte) 0);
        if (s != null) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(b, 0, field, 0, Math.min(b.length, field.length - 1));
        }
    }
}
