/*
 * Builds deferred remote requests for access control devices. Each is a BaseDataRequest whose
 * rawRemote sends one ISAPI message through UserDeviceApi.isapi and decodes the reply. The message
 * is "METHOD path", then CRLF, then an optional body, and the call also carries the device serial,
 * a channel number and a numeric code string. A reply counts only when the response and its meta
 * are present, the code is 200 and the data text is non-empty; the payload is then read as XML or
 * JSON depending on the path. Every failure, including parse errors that are only printed, ends in
 * a bare YSNetSDKException. Two private helpers, putXml and putRemoteControlPassword, hold the
 * shared PUT-and-decode steps; the constant subscribe URL is the only other state shared between
 * requests.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.pre.http.api.UserDeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.UserDeviceResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsEventCondReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsEventRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsWorkStatusRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.DeviceAllLanguageRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.DeviceLanguageRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.EntraceDoorParamSet;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.RemoteControlDoorReq;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.hikvision.hikconnect.sdk.util.XmlUtils;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Options of access control (entrance) devices, asked of the device through the cloud's ISAPI
 * pass-through; nothing is kept locally.
 */
public class EntranceOptionRepository extends BaseRepository {

    /**
     * Sole instance: the private constructor stops any other from being made, and every request
     * factory is static, so it can be reached without this instance.
     */
    private static final EntranceOptionRepository INSTANCE = new EntranceOptionRepository();

    private EntranceOptionRepository() {
    }

    /**
     * Asks RetrofitFactory for the domain Retrofit and creates a fresh UserDeviceApi on every call
     * instead of keeping one in a field.
     */
    private static UserDeviceApi api() {
        return RetrofitFactory.getDomainRetrofit().create(UserDeviceApi.class);
    }

    /**
     * The parameters of door doorId (open duration, remote password) of the device.
     */
    public static DataRequest<EntraceDoorParamSet, YSNetSDKException> fetchDoorParams(final String deviceSerial,
            final int doorId) {
        // Building the request sends nothing; the network call happens only when the data-source
        // framework runs rawRemote, and preResult is not read here.
        return new BaseDataRequest<EntraceDoorParamSet, YSNetSDKException>() {
            @Override
            public EntraceDoorParamSet rawRemote(Object preResult) throws YSNetSDKException {
                // The door number goes straight into the path: doorId 2 gives "GET
                // /ISAPI/AccessControl/Door/param/2" followed by CRLF and no body.
                String msg = "GET /ISAPI/AccessControl/Door/param/" + doorId + "\r\n";
                // Channel 1 is fixed here; the code string "100152" is the same one
                // fetchIsapiOption uses when it writes door parameters.
                UserDeviceResp resp = api().isapi(deviceSerial, 1, "100152", msg).execute();
                // This success test guards every request in this class: a null response or meta,
                // any code other than 200, or empty data all skip parsing and reach the throw
                // below.
                if (resp != null && resp.meta != null && resp.meta.code == 200 && !TextUtils.isEmpty(resp.data)) {
                    try {
                        return XmlUtils.fromXml(resp.data, EntraceDoorParamSet.class);
                    } catch (Exception e) {
                        // An XML mapping failure is only printed, then falls through to the same
                        // exception as a failed request, so callers cannot tell the two apart.
                        e.printStackTrace();
                    }
                }
                throw new YSNetSDKException();
            }
        };
    }

    /**
     * The working state (door contacts) of the device, read on channel channelNo.
     */
    public static DataRequest<AcsWorkStatusRes, YSNetSDKException> fetchWorkStatus(final String deviceSerial,
            final int channelNo) {
        return new BaseDataRequest<AcsWorkStatusRes, YSNetSDKException>() {
            @Override
            public AcsWorkStatusRes rawRemote(Object preResult) throws YSNetSDKException {
                String msg = "GET /ISAPI/AccessControl/AcsWorkStatus?format=json\r\n";
                // Unlike the other requests, this one passes the caller's channelNo instead of
                // channel 1.
                UserDeviceResp resp = api().isapi(deviceSerial, channelNo, "100150", msg).execute();
                if (resp != null && resp.meta != null && resp.meta.code == 200 && !TextUtils.isEmpty(resp.data)) {
                    try {
                        // The device wraps the state in an "AcsWorkStatus" object.
                        String status = new JSONObject(resp.data).optString("AcsWorkStatus");
                        // optString yields "" when the key is missing and the nested object's JSON
                        // text when present, so {"AcsWorkStatus":{...}} gives "{...}", ready for
                        // fromJson3.
                        if (!TextUtils.isEmpty(status)) {
                            AcsWorkStatusRes res = JsonUtils.fromJson3(status, AcsWorkStatusRes.class);
                            // A null from fromJson3 counts as failure and reaches the exception
                            // rather than being returned.
                            if (res != null) {
                                return res;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                throw new YSNetSDKException();
            }
        };
    }

    /**
     * Sends the remote door command cmd ("open", "close", ...) to door doorId with the door password.
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> fetchIsapiOptionExt(final String deviceSerial,
            final int doorId, final String cmd, final String password) {
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            @Override
            public NormalIsapiRes rawRemote(Object preResult) throws YSNetSDKException {
                // Only cmd and password are set on the request object, and its XML form becomes
                // the body.
                RemoteControlDoorReq req = new RemoteControlDoorReq();
                req.cmd = cmd;
                req.password = password;
                String body = "";
                try {
                    body = XmlUtils.toXml(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // doorId 1 gives "PUT /ISAPI/AccessControl/RemoteControl/door/1", CRLF, a space,
                // then the XML body; the reply is mapped to a NormalIsapiRes status.
                String msg = "PUT /ISAPI/AccessControl/RemoteControl/door/" + doorId + "\r\n " + body;
                UserDeviceResp resp = api().isapi(deviceSerial, 1, "100044", msg).execute();
                if (resp != null && resp.meta != null && resp.meta.code == 200 && !TextUtils.isEmpty(resp.data)) {
                    try {
                        return XmlUtils.fromXml(resp.data, NormalIsapiRes.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                throw new YSNetSDKException();
            }
        };
    }

    /**
     * The language the device is set to.
     */
    public static DataRequest<DeviceLanguageRes, YSNetSDKException> fetchDeviceLanguage(final String deviceSerial) {
        return new BaseDataRequest<DeviceLanguageRes, YSNetSDKException>() {
            @Override
            public DeviceLanguageRes rawRemote(Object preResult) throws YSNetSDKException {
                // Reads the current language with code "1" on channel 1; fetchAllLanguages and
                // setDeviceLanguage use the same code.
                UserDeviceResp resp = api().isapi(deviceSerial, 1, "1", "GET /ISAPI/System/DeviceLanguage\r\n").execute();
                if (resp != null && resp.meta != null && resp.meta.code == 200 && !TextUtils.isEmpty(resp.data)) {
                    try {
                        return XmlUtils.fromXml(resp.data, DeviceLanguageRes.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                throw new YSNetSDKException();
            }
        };
    }

    /**
     * The languages the device offers, read from the options of its DeviceLanguage capabilities
     * (<language opt="English,Italian">), and whether it switches language by a firmware upgrade.
     */
    public static DataRequest<DeviceAllLanguageRes, YSNetSDKException> fetchAllLanguages(final String deviceSerial) {
        return new BaseDataRequest<DeviceAllLanguageRes, YSNetSDKException>() {
            @Override
            public DeviceAllLanguageRes rawRemote(Object preResult) throws YSNetSDKException {
                // The capabilities reply is read with regular expressions instead of XML mapping,
                // so every other element in it is ignored.
                UserDeviceResp resp = api().isapi(deviceSerial, 1, "1", "GET /ISAPI/System/DeviceLanguage/capabilities\r\n").execute();
                if (resp != null && resp.meta != null && resp.meta.code == 200 && !TextUtils.isEmpty(resp.data)) {
                    // Finds the first language start tag that has an opt attribute anywhere among
                    // its attributes and captures the quoted value: <language
                    // opt="English,Italian"> yields "English,Italian". Without such a tag the
                    // request fails.
                    java.util.regex.Matcher matcher = java.util.regex.Pattern
                            .compile("<language[^>]*\\sopt=\"([^\"]*)\"").matcher(resp.data);
                    if (matcher.find()) {
                        // The captured option string is handed to the DeviceAllLanguageRes
                        // constructor exactly as matched, commas included.
                        DeviceAllLanguageRes res = new DeviceAllLanguageRes(matcher.group(1));
                        // (?s) lets .* cross line breaks so the whole reply is searched, and
                        // whitespace around true is allowed: "<upgradeFirmWareEnabled> true
                        // </upgradeFirmWareEnabled>" gives true, while a missing element or any
                        // other value gives false.
                        res.upgradeFirmWareEnabled = resp.data.matches("(?s).*<upgradeFirmWareEnabled>\\s*true\\s*</upgradeFirmWareEnabled>.*");
                        return res;
                    }
                }
                throw new YSNetSDKException();
            }
        };
    }

    /**
     * Sets the language of the device.
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> setDeviceLanguage(final String deviceSerial,
            final String language) {
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            @Override
            public NormalIsapiRes rawRemote(Object preResult) throws YSNetSDKException {
                // The reply type DeviceLanguageRes also serves as the request body, holding only
                // the chosen language.
                DeviceLanguageRes req = new DeviceLanguageRes();
                req.setLanguage(language);
                String body = "";
                try {
                    body = XmlUtils.toXml(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The body follows CRLF with no space; putXml sends it on channel 1 and decodes
                // the XML status.
                return putXml(deviceSerial, "1", "PUT /ISAPI/System/DeviceLanguage\r\n" + body);
            }
        };
    }

    /**
     * Sets how many seconds door 1 stays open once unlocked.
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> fetchIsapiOption(final String deviceSerial,
            final int openTime) {
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            @Override
            public NormalIsapiRes rawRemote(Object preResult) throws YSNetSDKException {
                // A fresh parameter object with only openDuration set, so openTime 5 gives an XML
                // body with an open duration of 5 and every other field at its default.
                EntraceDoorParamSet param = new EntraceDoorParamSet();
                param.openDuration = openTime;
                String body = "";
                try {
                    body = XmlUtils.toXml(param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Door 1 is fixed in the path whatever door was read with fetchDoorParams, and the
                // code matches the one fetchDoorParams uses to read door parameters.
                return putXml(deviceSerial, "100152", "PUT /ISAPI/AccessControl/Door/param/1\r\n" + body);
            }
        };
    }

    /**
     * Chooses which events the device pushes: the event codes of the alarm host, face check,
     * access control and intercom groups.
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> fetchIsapiOptionLists(final String deviceSerial,
            final java.util.List<Integer> alarmHostEvents, final java.util.List<Integer> faceCheckEvents,
            final java.util.List<Integer> accessControlEvents, final java.util.List<Integer> intercomEvents) {
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            @Override
            public NormalIsapiRes rawRemote(Object preResult) throws YSNetSDKException {
                // Each list becomes a JSON array under its group key, so alarmHostEvents [1, 2]
                // gives "alarmHost":[1,2]; these four keys are the ones fetchSubscribedEvents
                // reads back.
                JSONObject events = new JSONObject();
                try {
                    events.put("alarmHost", new org.json.JSONArray(alarmHostEvents));
                    events.put("faceCheck", new org.json.JSONArray(faceCheckEvents));
                    events.put("accessControl", new org.json.JSONArray(accessControlEvents));
                    events.put("intercom", new org.json.JSONArray(intercomEvents));
                    // Wraps the groups in a "SubscribeEvent" object and sends its JSON after CRLF
                    // to the shared subscribe URL with code "100153".
                    String msg = "PUT " + SUBSCRIBE_EVENT_URL + "\r\n"
                            + new JSONObject().put("SubscribeEvent", events).toString();
                    UserDeviceResp resp = api().isapi(deviceSerial, 1, "100153", msg).execute();
                    if (resp != null && resp.meta != null && resp.meta.code == 200 && !TextUtils.isEmpty(resp.data)) {
                        // The reply here is decoded as JSON, unlike the XML status putXml reads,
                        // and the result of fromJson3 is returned as it is.
                        return JsonUtils.fromJson3(resp.data, NormalIsapiRes.class);
                    }
                } catch (JSONException e) {
                    // A JSONException from building the body or parsing is only printed before the
                    // exception below.
                    e.printStackTrace();
                }
                throw new YSNetSDKException();
            }
        };
    }

    /**
     * The event codes the device pushes now, all groups in one list.
     */
    public static DataRequest<java.util.List<Integer>, YSNetSDKException> fetchSubscribedEvents(final String deviceSerial) {
        return new BaseDataRequest<java.util.List<Integer>, YSNetSDKException>() {
            @Override
            public java.util.List<Integer> rawRemote(Object preResult) throws YSNetSDKException {
                // Same URL and code as fetchIsapiOptionLists, but GET with no body.
                UserDeviceResp resp = api().isapi(deviceSerial, 1, "100153", "GET " + SUBSCRIBE_EVENT_URL + "\r\n").execute();
                if (resp != null && resp.meta != null && resp.meta.code == 200 && !TextUtils.isEmpty(resp.data)) {
                    try {
                        // A reply with no "SubscribeEvent" object still succeeds and yields an
                        // empty list.
                        JSONObject events = new JSONObject(resp.data).optJSONObject("SubscribeEvent");
                        java.util.List<Integer> codes = new java.util.ArrayList<>();
                        if (events != null) {
                            // Groups are read in this fixed order and flattened, so the group each
                            // code came from is lost: {"alarmHost":[1,2],"intercom":[5]} gives [1,
                            // 2, 5], and missing groups are skipped.
                            for (String group : new String[]{"alarmHost", "faceCheck", "accessControl", "intercom"}) {
                                org.json.JSONArray array = events.optJSONArray(group);
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    // getInt throws for a non-numeric entry, which drops the whole
                                    // list and ends in the exception below.
                                    codes.add(array.getInt(i));
                                }
                            }
                        }
                        return codes;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                throw new YSNetSDKException();
            }
        };
    }

    /**
     * Shared by the subscribe write and read so both address the same path and query.
     */
    private static final String SUBSCRIBE_EVENT_URL = "/ISAPI/Event/notification/subscribeEvent?format=json";

    /**
     * Sends msg on channel 1 with the given code and maps the XML reply to NormalIsapiRes. Any
     * failed check or mapping error ends in YSNetSDKException, so callers get either a parsed
     * status or an exception.
     */
    private static NormalIsapiRes putXml(String deviceSerial, String code, String msg) throws YSNetSDKException {
        UserDeviceResp resp = api().isapi(deviceSerial, 1, code, msg).execute();
        if (resp != null && resp.meta != null && resp.meta.code == 200 && !TextUtils.isEmpty(resp.data)) {
            try {
                return XmlUtils.fromXml(resp.data, NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    /**
     * One page of the device's access control event log matching the condition.
     */
    public static DataRequest<AcsEventRes, YSNetSDKException> fetchAcsEvents(final String deviceSerial,
            final AcsEventCondReq condReq) {
        return new BaseDataRequest<AcsEventRes, YSNetSDKException>() {
            @Override
            public AcsEventRes rawRemote(Object preResult) throws YSNetSDKException {
                // The device expects the condition wrapped in an outer "AcsEventCond" object.
                String body = "{\"AcsEventCond\":" + JsonUtils.toJson3(condReq) + "}";
                // POSTs the wrapped condition after CRLF and a space; the code "100151" is the
                // same one the remote-control password requests use.
                String msg = "POST /ISAPI/AccessControl/AcsEvent?format=json\r\n " + body;
                UserDeviceResp resp = api().isapi(deviceSerial, 1, "100151", msg).execute();
                if (resp != null && resp.meta != null && resp.meta.code == 200 && !TextUtils.isEmpty(resp.data)) {
                    try {
                        // The page sits under "AcsEvent": a missing key gives "" and fails, as
                        // does a null from fromJson3.
                        String event = new JSONObject(resp.data).optString("AcsEvent");
                        if (!TextUtils.isEmpty(event)) {
                            AcsEventRes res = JsonUtils.fromJson3(event, AcsEventRes.class);
                            if (res != null) {
                                return res;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                throw new YSNetSDKException();
            }
        };
    }

    /**
     * Checks password against the remote-control password of door doorId.
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> checkRemoteControlPassword(final String deviceSerial,
            final String password, final int doorId) {
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            @Override
            public NormalIsapiRes rawRemote(Object preResult) throws YSNetSDKException {
                // Check and set share one helper and differ only in the root key and path; doorId
                // 1 gives /ISAPI/AccessControl/remoteControlPWCheck/door/1.
                return putRemoteControlPassword(deviceSerial, "RemoteControlPWCheck",
                        "/ISAPI/AccessControl/remoteControlPWCheck/door/" + doorId, password);
            }
        };
    }

    /**
     * Sets the remote-control password of door doorId, the password later door commands carry.
     */
    public static DataRequest<NormalIsapiRes, YSNetSDKException> setRemoteControlPassword(final String deviceSerial,
            final String password, final int doorId) {
        return new BaseDataRequest<NormalIsapiRes, YSNetSDKException>() {
            @Override
            public NormalIsapiRes rawRemote(Object preResult) throws YSNetSDKException {
                // Same helper as the check, with the RemoteControlPWCfg root and the
                // remoteControlPWCfg path.
                return putRemoteControlPassword(deviceSerial, "RemoteControlPWCfg",
                        "/ISAPI/AccessControl/remoteControlPWCfg/door/" + doorId, password);
            }
        };
    }

    /** PUTs {root: {"password": password}} as JSON to path and reads the device's JSON status. */
    private static NormalIsapiRes putRemoteControlPassword(String deviceSerial, String root, String path,
            String password) throws YSNetSDKException {
        try {
            // Root "RemoteControlPWCfg" with password "abc" gives
            // {"RemoteControlPWCfg":{"password":"abc"}}.
            String body = new JSONObject().put(root, new JSONObject().put("password", password)).toString();
            // The format=json query is appended here, so callers pass the path without a query
            // string.
            String msg = "PUT " + path + "?format=json\r\n " + body;
            UserDeviceResp resp = api().isapi(deviceSerial, 1, "100151", msg).execute();
            if (resp != null && resp.meta != null && resp.meta.code == 200 && !TextUtils.isEmpty(resp.data)) {
                // A null from fromJson3 is not returned; it falls through to the exception.
                NormalIsapiRes res = JsonUtils.fromJson3(resp.data, NormalIsapiRes.class);
                if (res != null) {
                    return res;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        throw new YSNetSDKException();
    }
}
