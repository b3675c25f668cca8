/*
 * Calls the server to look up a device by serial and to add a device. It picks between the V3 and
 * older endpoints by whether the UNBIND_DEVICE_V3 gray setting equals 1. The search also sends the
 * hardware code from LocalInfo. After adding, the device is read back through DeviceManager, so
 * the caller receives its remote details.
 */
package com.hikvision.hikconnect.sdk.data.device.impl;

import com.hikvision.hikconnect.sdk.data.device.DeviceOperateDataSource;
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceOperateApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.operate.SearchDeviceResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfigType;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.add.SearchDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.model.other.GeetestHeaderInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

import java.util.HashMap;
import java.util.Map;

public class DeviceOperateRemoteDataSource extends BaseDataSource implements DeviceOperateDataSource {
    /**
     * Created from the alternate domain Retrofit instance, unlike
     * AlarmAlertSettingsRemoteDataSource, which uses getDomainRetrofit.
     */
    public DeviceOperateApi deviceOperateApi;

    public DeviceOperateRemoteDataSource(BaseRepository repository) {
        super(repository);
        deviceOperateApi = RetrofitFactory.getDomainRetrofitAlt().create(DeviceOperateApi.class);
    }

    public final SearchDeviceInfo searchDeviceInfo(String deviceSerial) throws YSNetSDKException {
        SearchDeviceResp res = null;
        YSNetSDKException ysNetSDKException = null;
        try {
            // A gray setting of 1 selects the V3 search endpoint; any other value, such as 0, uses
            // the older one.
            if (GrayConfigType.UNBIND_DEVICE_V3.get() == 1) {
                res = (SearchDeviceResp) deviceOperateApi.searchDeviceInfoV3(deviceSerial, LocalInfo.getInstance().getHardwareCode()).execute();
            } else {
                res = deviceOperateApi.searchDeviceInfo(deviceSerial, LocalInfo.getInstance().getHardwareCode()).execute();
            }
        } catch (YSNetSDKException e) {
            res = (SearchDeviceResp) e.getObject();
            ysNetSDKException = e;
        }
        SearchDeviceInfo remoteModel = null;
        if (res != null) {
            remoteModel = res.searchDeviceInfo;
        }
        if (ysNetSDKException != null) {
            // The exception's payload is replaced with the unwrapped SearchDeviceInfo, or null if
            // no response was attached, before rethrowing. Callers therefore read the same type on
            // success and on failure.
            ysNetSDKException.setObject(remoteModel);
            throw ysNetSDKException;
        }
        return remoteModel;
    }

    public final DeviceInfoExt addDevice(String deviceSerial, String deviceValidateCode, GeetestHeaderInfo model) throws YSNetSDKException {
        Map<String, String> param = null;
        if (model != null) {
            // Capacity 4 matches the four verification fields copied from the model; with a null
            // model no map is built and the overloads without a map are called.
            param = new HashMap<>(4);
            param.put("originalChallenge", model.originalChallenge);
            param.put("challenge", model.challenge);
            param.put("validate", model.validate);
            param.put("seccode", model.seccode);
        }
        // This gives four paths: the V3 or older endpoint, each with or without the verification
        // map.
        if (GrayConfigType.UNBIND_DEVICE_V3.get() == 1) {
            if (param != null) {
                deviceOperateApi.addDeviceV3(deviceSerial, deviceValidateCode, param).execute();
            } else {
                deviceOperateApi.addDeviceV3(deviceSerial, deviceValidateCode).execute();
            }
        } else {
            if (param != null) {
                deviceOperateApi.addDevice(deviceSerial, deviceValidateCode, param).execute();
            } else {
                deviceOperateApi.addDevice(deviceSerial, deviceValidateCode).execute();
            }
        }

        // The add responses are not read; the returned DeviceInfoExt comes from a separate remote
        // fetch for the same serial, so a successful add still ends in an exception if that fetch
        // fails.
        try {
            return (DeviceInfoExt) DeviceManager.getDevice(deviceSerial).remote();
        } catch (Exception e) {
            // A YSNetSDKException from the fetch passes through unchanged; any other exception
            // becomes one with message "other exception" and code 99991, so callers only ever see
            // the declared type.
            if (e instanceof YSNetSDKException) {
                throw (YSNetSDKException) e;
            }
            throw new YSNetSDKException("other exception", 99991);
        }
    }
}
