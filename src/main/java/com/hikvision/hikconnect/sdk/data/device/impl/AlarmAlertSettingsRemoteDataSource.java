/*
 * Reads and writes a device's alarm I/O output settings by sending raw ISAPI request text through
 * the DeviceApi isapi call, one request per method. Each request is a method and path line ended
 * by CRLF. For PUT, an XML body built with XmlUtils follows that line. A reply is accepted only
 * when it is non-null, has resultCode 0 and its data parses as the expected XML class. Otherwise
 * the parse error, if any, is printed and a bare YSNetSDKException is thrown.
 */
package com.hikvision.hikconnect.sdk.data.device.impl;

import com.hikvision.hikconnect.sdk.data.device.AlarmAlertSettingsDataSource;
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.alarm.AlarmIOOutputPort;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.alarm.AlarmIOOutputPortList;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.alarm.AlarmOutputIOCap;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.XmlUtils;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

public class AlarmAlertSettingsRemoteDataSource extends BaseDataSource implements AlarmAlertSettingsDataSource {
    /**
     * Built once in the constructor from the domain Retrofit instance and shared by every request
     * method below.
     */
    private DeviceApi deviceApi;

    public AlarmAlertSettingsRemoteDataSource(BaseRepository repository) {
        super(repository);
        deviceApi = RetrofitFactory.getDomainRetrofit().create(DeviceApi.class);
    }

    public final AlarmOutputIOCap getIoCapabilities(String deviceSerial) throws YSNetSDKException {
        // A GET command is only the request line plus CRLF, with no body after it.
        String queryCmd = "GET /ISAPI/System/IO/capabilities" + "\r\n";
        TransmissionResp transmissionResp = deviceApi.isapi(deviceSerial, 19713, queryCmd).execute();
        // A null reply and a non-zero resultCode both fall through to the exception at the end,
        // and so does a parse failure caught below.
        if (null != transmissionResp && transmissionResp.resultCode == 0) {
            try {
                return XmlUtils.fromXml(transmissionResp.data, AlarmOutputIOCap.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    public final AlarmIOOutputPortList getAlarmOutputPorts(String deviceSerial) throws YSNetSDKException {
        String queryCmd = "GET /ISAPI/System/IO/outputs" + "\r\n";
        TransmissionResp transmissionResp = deviceApi.isapi(deviceSerial, 19713, queryCmd).execute();
        if (null != transmissionResp && transmissionResp.resultCode == 0) {
            try {
                AlarmIOOutputPortList res = XmlUtils.fromXml(transmissionResp.data, AlarmIOOutputPortList.class);
                // isAllSelected is set from isAllEnable() right after parsing, so the returned
                // list already carries it.
                res.isAllSelected = res.isAllEnable();
                return res;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    public final NormalIsapiRes updateAlarmOutputPort(String deviceSerial, AlarmIOOutputPort outputPort, boolean value) throws YSNetSDKException {
        // The flag is written into the caller's own port object before the request is built, so
        // the XML sent carries the new value.
        outputPort.enabled = value;
        String xmlData = "";
        try {
            xmlData = XmlUtils.toXml(outputPort);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The port id is appended to the path to target a single output, and the XML body follows
        // the CRLF; for example, id 1 gives the request line PUT /ISAPI/System/IO/outputs/1.
        String reqCmd = "PUT /ISAPI/System/IO/outputs/" + outputPort.id + "\r\n" + xmlData;
        TransmissionResp transmissionResp = deviceApi.isapi(deviceSerial, 19713, reqCmd).execute();
        if (null != transmissionResp && transmissionResp.resultCode == 0) {
            try {
                // The reply is parsed as a generic ISAPI status result and returned without its
                // fields being inspected here.
                return XmlUtils.fromXml(transmissionResp.data, NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }

    public final NormalIsapiRes updateAlarmOutputPorts(String deviceSerial, AlarmIOOutputPortList outputList) throws YSNetSDKException {
        String xmlData = "";
        try {
            xmlData = XmlUtils.toXml(outputList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the single-port update, the path has no id and the body is the whole serialized
        // list, so all ports are written in one request.
        String reqCmd = "PUT /ISAPI/System/IO/outputs" + "\r\n" + xmlData;
        TransmissionResp transmissionResp = deviceApi.isapi(deviceSerial, 19713, reqCmd).execute();
        if (null != transmissionResp && transmissionResp.resultCode == 0) {
            try {
                return XmlUtils.fromXml(transmissionResp.data, NormalIsapiRes.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        throw new YSNetSDKException();
    }
}
