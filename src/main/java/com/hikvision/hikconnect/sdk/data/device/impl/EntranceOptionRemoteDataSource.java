/*
 * Sends access-control and device-language requests to a device identified by its serial, each as
 * one text message made of a request line ("METHOD path\r\n") followed by an XML or JSON body, and
 * parses the reply into a response bean. Two transports are used: deviceApi.isapi, judged
 * successful when resultCode is 0, and userDeviceApi.isapi on channel 1 with a fixed string code,
 * judged successful when meta.code is 200. Each method either returns a parsed result or ends by
 * throwing a YSNetSDKException that carries no detail; caught serialization and parse errors are
 * printed and then fall through to that throw. The event-code pair folds four categories of hex
 * minor codes into one integer list using offsets 0, 10000, 20000 and 30000, and
 * setHttpHostEventCodes subtracts the same offsets.
 */
package com.hikvision.hikconnect.sdk.data.device.impl;

import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.data.device.EntranceOptionDataSource;
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.api.UserDeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.UserDeviceResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsEventCondReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsEventCondReqWrapper;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsEventRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsWorkStatusRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.DeviceAllLanguageRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.DeviceLanguageRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.EntraceDoorParamSet;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.HttpHostNotification;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.RemoteControlDoorReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.RemoteControlPWCfg;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.RemoteControlPWCheckWrapper;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.hikvision.hikconnect.sdk.util.XmlUtils;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EntranceOptionRemoteDataSource extends BaseDataSource implements EntranceOptionDataSource {

    /**
     * Client whose replies carry a resultCode; every call through it treats only 0 as success.
     */
    private DeviceApi deviceApi;
    /**
     * Client that also takes a channel number and a string code; replies through it count as
     * successful only when meta.code is 200.
     */
    private final UserDeviceApi userDeviceApi;

    public EntranceOptionRemoteDataSource(BaseRepository repository) {
        super(repository);
        // Both clients are built once here from the same domain Retrofit and shared by all request
        // methods.
        this.deviceApi = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
        userDeviceApi = RetrofitFactory.getDomainRetrofit().create(UserDeviceApi.class);
    }

    @Override
    public final NormalIsapiRes setDoorParam(String serial, int doorId, int openDuration) throws YSNetSDKException {
        EntraceDoorParamSet doorParamSet = new EntraceDoorParamSet();
        doorParamSet.openDuration = openDuration;
        // The empty default means a failed XML conversion still sends the request line, just with
        // no body after it.
        String requestString = "";
        try {
            requestString = XmlUtils.toXml(doorParamSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String msg = "PUT /ISAPI/AccessControl/Door/param/" + doorId + "\r\n " + requestString;
        TransmissionResp respWrap = deviceApi.isapi(serial, 19713, msg).execute();
        if (respWrap != null && respWrap.resultCode == 0) {
            try {
                // The device answers in XML, parsed into the generic NormalIsapiRes; a parse
                // failure ends in the YSNetSDKException below.
                return XmlUtils.fromXml(respWrap.data, NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    @Override
    public final AcsWorkStatusRes getAcsWorkStatus(String serial) throws YSNetSDKException {
        // The "?format=json" query makes the reply JSON, which is why this method parses with
        // JSONObject instead of XmlUtils.
        String msg = "GET /ISAPI/AccessControl/AcsWorkStatus?format=json\r\n";
        UserDeviceResp wrap = userDeviceApi.isapi(serial, 1, "100150", msg).execute();
        if (wrap != null && wrap.meta.code == 200) {
            try {
                JSONObject jobj = new JSONObject(wrap.data);
                // The useful data sits under the "AcsWorkStatus" member; optString returns an
                // empty string when that key is missing, which skips the conversion and leads to
                // the exception.
                String acsWorkStatus = jobj.optString("AcsWorkStatus");
                if (!TextUtils.isEmpty(acsWorkStatus)) {
                    return (AcsWorkStatusRes) JsonUtils.fromJson3(acsWorkStatus, AcsWorkStatusRes.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    @Override
    public final AcsEventRes getAcsEvent(String serial, AcsEventCondReq condReq) throws YSNetSDKException {
        // The condition is wrapped before serialization so the body nests it inside an enclosing
        // object rather than sending its fields at the top level.
        String json = JsonUtils.toJson3(new AcsEventCondReqWrapper(condReq));
        String msg = "POST /ISAPI/AccessControl/AcsEvent?format=json\r\n " + json;
        TransmissionResp resp = deviceApi.isapi(serial, 19713, msg).execute();
        if (resp != null && resp.resultCode == 0) {
            try {
                JSONObject jsonObject = new JSONObject(resp.data);
                // The reply is unwrapped the same way: only the "AcsEvent" member is converted,
                // and a missing member ends in YSNetSDKException.
                String eventString = jsonObject.optString("AcsEvent");
                if (!TextUtils.isEmpty(eventString)) {
                    return (AcsEventRes) JsonUtils.fromJson3(eventString, AcsEventRes.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    @Override
    public final NormalIsapiRes remoteControlDoor(String serial, String cmd, int doorId, String password) throws YSNetSDKException {
        // Builds an XML body carrying cmd and password and PUTs it to the remote-control path of
        // the given door, going through userDeviceApi rather than deviceApi.
        RemoteControlDoorReq remoteControlDoorReq = new RemoteControlDoorReq();
        remoteControlDoorReq.cmd = cmd;
        remoteControlDoorReq.password = password;
        String requestString = "";
        try {
            requestString = XmlUtils.toXml(remoteControlDoorReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String msg = "PUT /ISAPI/AccessControl/RemoteControl/door/" + doorId + "\r\n " + requestString;
        UserDeviceResp resp = userDeviceApi.isapi(serial, 1, "100044", msg).execute();
        if (resp != null && resp.meta.code == 200) {
            try {
                return XmlUtils.fromXml(resp.data, NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    @Override
    public final DeviceLanguageRes getDeviceLanguage(String serial) throws YSNetSDKException {
        String msg = "GET /ISAPI/System/DeviceLanguage\r\n";
        TransmissionResp wrap = deviceApi.isapi(serial, 19713, msg).execute();
        if (wrap != null && wrap.resultCode == 0) {
            try {
                return XmlUtils.fromXml(wrap.data, DeviceLanguageRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    @Override
    public final NormalIsapiRes setDeviceLanguage(String serial, String language) throws YSNetSDKException {
        // DeviceLanguageRes serves as the request body with only the language set, so
        // getDeviceLanguage and this setter share one XML shape.
        DeviceLanguageRes deviceLanguageRes = new DeviceLanguageRes();
        deviceLanguageRes.setLanguage(language);
        String requestString = "";
        try {
            requestString = XmlUtils.toXml(deviceLanguageRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String msg = "PUT /ISAPI/System/DeviceLanguage\r\n " + requestString;
        TransmissionResp wrap = deviceApi.isapi(serial, 19713, msg).execute();
        // A parse failure of the reply here is caught without printing, but still ends in the
        // YSNetSDKException below.
        if (wrap != null && wrap.resultCode == 0) {
            try {
                return XmlUtils.fromXml(wrap.data, NormalIsapiRes.class);
            } catch (Exception e) {
            }
        }
        throw new YSNetSDKException();
    }

    @Override
    public final DeviceAllLanguageRes getDeviceAllLanguages(String serial) throws YSNetSDKException {
        // The capabilities path returns the set of languages the device accepts, parsed into
        // DeviceAllLanguageRes.
        String msg = "GET /ISAPI/System/DeviceLanguage/capabilities\r\n";
        TransmissionResp wrap = deviceApi.isapi(serial, 19713, msg).execute();
        if (wrap != null && wrap.resultCode == 0) {
            try {
                return XmlUtils.fromXml(wrap.data, DeviceAllLanguageRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    @Override
    public final EntraceDoorParamSet getDoorParam(String serial, int doorId) throws YSNetSDKException {
        String msg = "GET /ISAPI/AccessControl/Door/param/" + doorId + "\r\n";
        UserDeviceResp resp = userDeviceApi.isapi(serial, 1, "100152", msg).execute();
        if (resp != null && resp.meta.code == 200) {
            try {
                return XmlUtils.fromXml(resp.data, EntraceDoorParamSet.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    @Override
    public final NormalIsapiRes setRemoteControlPassword(String serial, String password, int doorId) throws YSNetSDKException {
        RemoteControlPWCfg remoteControlPWCfg = new RemoteControlPWCfg();
        remoteControlPWCfg.password = password;
        // The config is put in a map under the key "RemoteControlPWCfg" so the JSON body nests the
        // password object under that name.
        Map<String, RemoteControlPWCfg> reqMap = new HashMap<>();
        reqMap.put("RemoteControlPWCfg", remoteControlPWCfg);

        String requestString = JsonUtils.toJson3(reqMap);
        String msg = "PUT /ISAPI/AccessControl/remoteControlPWCfg/door/" + doorId + "?format=json\r\n " + requestString;
        TransmissionResp wrap = deviceApi.isapi(serial, 19713, msg).execute();
        if (wrap != null && wrap.resultCode == 0) {
            try {
                // Because the request asks for format=json, the reply is parsed with JsonUtils
                // instead of XmlUtils.
                return (NormalIsapiRes) JsonUtils.fromJson3(wrap.data, NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    @Override
    public final NormalIsapiRes checkRemoteControlPassword(String serial, String password, int doorId) throws YSNetSDKException {
        RemoteControlPWCheckWrapper remoteControlPWCheckWrapper = new RemoteControlPWCheckWrapper();
        // This assignment relies on the wrapper already holding a RemoteControlPWCheck object,
        // since none is created here.
        remoteControlPWCheckWrapper.RemoteControlPWCheck.password = password;
        String requestString = JsonUtils.toJson3(remoteControlPWCheckWrapper);
        String msg = "PUT /ISAPI/AccessControl/remoteControlPWCheck/door/" + doorId + "?format=json\r\n " + requestString;
        UserDeviceResp resp = userDeviceApi.isapi(serial, 1, "100151", msg).execute();
        if (resp != null && resp.meta.code == 200) {
            try {
                return (NormalIsapiRes) JsonUtils.fromJson3(resp.data, NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    @Override
    public final List<Integer> getHttpHostEventCodes(String serial) throws YSNetSDKException {
        // Reads the subscription stored under httpHosts/3, the same path setHttpHostEventCodes
        // writes.
        String msg = "GET /ISAPI/Event/notification/httpHosts/3\r\n";
        TransmissionResp wrap = deviceApi.isapi(serial, 19713, msg).execute();
        if (wrap.resultCode == 0) {
            try {
                HttpHostNotification httpHostNotification = XmlUtils.fromXml(wrap.data, HttpHostNotification.class);
                List<Integer> eventCodes;
                // A null parse result or a missing subscribeEvent ends in YSNetSDKException;
                // otherwise a list is returned, empty when no event entry or no codes exist.
                if (httpHostNotification != null && null != httpHostNotification.subscribeEvent) {
                    eventCodes = new ArrayList<>();
                    if (httpHostNotification.subscribeEvent.eventList.size() > 0) {
                        // Only the first event entry is read; any further entries are ignored.
                        HttpHostNotification.SubscribeEvent.Event event = httpHostNotification.subscribeEvent.eventList.get(0);
                        if (!TextUtils.isEmpty(event.minorAlarm)) {
                            // Each field is a comma-separated list whose items lose their first
                            // two characters before being read as hex, so an item "0x1a" becomes
                            // 26; one malformed item throws, is caught below, and fails the whole
                            // call.
                            String minorAlarm[] = event.minorAlarm.split(",");
                            for (String s : minorAlarm) {
                                String code = s.substring(2);
                                int codeVal = Integer.valueOf(code, 16);
                                eventCodes.add(codeVal);
                            }
                        }
                        if (!TextUtils.isEmpty(event.minorException)) {
                            String minorException[] = event.minorException.split(",");
                            for (String s : minorException) {
                                String code = s.substring(2);
                                int codeVal = Integer.valueOf(code, 16);
                                // Exception codes are shifted by 10000, so "0x1a" is stored as
                                // 10026; the categories stay apart only while each hex value is
                                // below 10000.
                                eventCodes.add(codeVal + 10000);
                            }
                        }
                        if (!TextUtils.isEmpty(event.minorOperation)) {
                            String minorOperation[] = event.minorOperation.split(",");
                            for (String s : minorOperation) {
                                String code = s.substring(2);
                                int codeVal = Integer.valueOf(code, 16);
                                // Operation codes are shifted by 20000, so "0x05" is stored as
                                // 20005.
                                eventCodes.add(codeVal + 20000);
                            }
                        }
                        if (!TextUtils.isEmpty(event.minorEvent)) {
                            String minorEvent[] = event.minorEvent.split(",");
                            for (String s : minorEvent) {
                                String code = s.substring(2);
                                int codeVal = Integer.valueOf(code, 16);
                                // Event codes are shifted by 30000, so "0x05" is stored as 30005.
                                eventCodes.add(codeVal + 30000);
                            }
                        }

                    }
                    // The list holds alarm codes first, then exception, operation and event codes,
                    // each group in device order.
                    return eventCodes;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    @Override
    public final NormalIsapiRes setHttpHostEventCodes(String serial, List<Integer> alarmCodes, List<Integer> exceptionCodes, List<Integer> operationCodes, List<Integer> eventCodes) throws YSNetSDKException {
        HttpHostNotification httpHostNotification = new HttpHostNotification();
        // Relies on subscribeEvent already existing in a new HttpHostNotification, and replaces
        // its event list with a fresh one.
        httpHostNotification.subscribeEvent.eventList = new ArrayList<>();
        HttpHostNotification.SubscribeEvent.Event event = new HttpHostNotification.SubscribeEvent.Event();
        if (null != alarmCodes) {
            for (int alarmCode : alarmCodes) {
                event.addAlarm(alarmCode);
            }
        }
        if (null != exceptionCodes) {
            for (int exceptionCode : exceptionCodes) {
                event.addException(exceptionCode - 10000);
            }
        }
        if (null != operationCodes) {
            for (int operationCode : operationCodes) {
                event.addOperation(operationCode - 20000);
            }
        }
        if (null != eventCodes) {
            for (int eventCode : eventCodes) {
                event.addEvent(eventCode - 30000);
            }
        }
        // Exactly one event entry is sent, matching the single first entry that the getter reads
        // back.
        httpHostNotification.subscribeEvent.eventList.add(event);
        String requestString = "";
        try {
            requestString = XmlUtils.toXml(httpHostNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String msg = "PUT /ISAPI/Event/notification/httpHosts/3\r\n " + requestString;
        TransmissionResp wrap = deviceApi.isapi(serial, 19713, msg).execute();
        if (wrap.resultCode == 0) {
            try {
                return XmlUtils.fromXml(wrap.data, NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }
}
