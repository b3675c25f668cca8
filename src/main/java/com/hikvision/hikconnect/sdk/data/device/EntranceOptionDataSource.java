/*
 * Declares the access-control operations for a device addressed by its serial, with
 * EntranceOptionRemoteDataSource set as the remote implementation through the DataSource
 * annotation. Setters and commands return NormalIsapiRes, reads return typed responses or a list,
 * and every method may throw YSNetSDKException.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.EntranceOptionRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsEventCondReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsEventRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.AcsWorkStatusRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.DeviceAllLanguageRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.DeviceLanguageRes;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace.EntraceDoorParamSet;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res.NormalIsapiRes;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.compiler.annotations.DataSource;

import java.util.List;

@DataSource(remote = EntranceOptionRemoteDataSource.class)
public interface EntranceOptionDataSource {

    NormalIsapiRes setDoorParam(String serial, int doorId, int openDuration) throws YSNetSDKException;

    AcsWorkStatusRes getAcsWorkStatus(String serial) throws YSNetSDKException;

    AcsEventRes getAcsEvent(String serial, AcsEventCondReq condReq) throws YSNetSDKException;

    /**
     * Takes doorId before password, whereas setRemoteControlPassword and
     * checkRemoteControlPassword take password before doorId, so match each signature by position.
     */
    NormalIsapiRes remoteControlDoor(String serial, String cmd, int doorId, String password) throws YSNetSDKException;

    DeviceLanguageRes getDeviceLanguage(String serial) throws YSNetSDKException;

    NormalIsapiRes setDeviceLanguage(String serial, String language) throws YSNetSDKException;

    DeviceAllLanguageRes getDeviceAllLanguages(String serial) throws YSNetSDKException;

    /**
     * Reads the parameters for one doorId; setDoorParam writes only openDuration for a door.
     */
    EntraceDoorParamSet getDoorParam(String serial, int doorId) throws YSNetSDKException;

    NormalIsapiRes setRemoteControlPassword(String serial, String password, int doorId) throws YSNetSDKException;

    NormalIsapiRes checkRemoteControlPassword(String serial, String password, int doorId) throws YSNetSDKException;

    /**
     * Returns all codes in one flat list, while setHttpHostEventCodes takes them split into four
     * lists.
     */
    List<Integer> getHttpHostEventCodes(String serial) throws YSNetSDKException;

    /**
     * The four lists are taken in the order alarm, exception, operation, event.
     */
    NormalIsapiRes setHttpHostEventCodes(String serial, List<Integer> alarmCodes, List<Integer> exceptionCodes,
                                         List<Integer> operationCodes, List<Integer> eventCodes) throws YSNetSDKException;
}
