/*
 * Sends two video-intercom commands for a device serial: opening a door through
 * videoIntercomApi.callOperation, and setting a call signal through a JSON PUT sent by
 * userDeviceApi.isapi. Both identify the caller by the current account's username, taking UserInfo
 * from AccountManager and falling back to getOrCreateUserInfo when none is loaded. Each parses the
 * reply's data as JSON and throws VideoIntercomException when the reply's status value is not 1.
 * Both API clients are created from the alternate domain Retrofit in the constructor.
 */
package com.hikvision.hikconnect.sdk.data.device.impl;

import com.hikvision.hikconnect.sdk.data.device.VideoIntercomDataSource;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.exception.VideoIntercomException;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.http.api.UserDeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.api.VideoIntercomApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.UserDeviceResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req.SetCallSignalReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.CallResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ResponseStatus;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.DeviceInfoExt;
import com.ys.devicemgr.model.camera.CameraInfoExt;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

import java.util.List;

public class VideoIntercomRemoteDataSource extends BaseDataSource implements VideoIntercomDataSource {

    public VideoIntercomApi videoIntercomApi;
    public UserDeviceApi userDeviceApi;

    public VideoIntercomRemoteDataSource(BaseRepository repository) {
        super(repository);
        videoIntercomApi = RetrofitFactory.getDomainRetrofitAlt().create(VideoIntercomApi.class);
        userDeviceApi = RetrofitFactory.getDomainRetrofitAlt().create(UserDeviceApi.class);
    }

    /**
     * Success means the parsed rc is 1; any other value, such as 0, is thrown as
     * VideoIntercomException carrying that rc.
     */
    public final void openDoor(String serial, int channelNo) throws BaseException {
        UserInfo userInfo = AccountManager.getUserInfo();
        if (userInfo == null) {
            userInfo = AccountManager.INSTANCE.getOrCreateUserInfo();
        }
        String account = userInfo.getUsername();
        TransmissionRespV3 transmissionRespV3 = videoIntercomApi.callOperation(serial, channelNo, account).execute();
        CallResp callResp = JsonUtils.fromJson4(transmissionRespV3.data, CallResp.class);
        if (callResp.rc != 1) {
            throw new VideoIntercomException(callResp.rc);
        }
    }

    public final void setCallSignal(String serial, String cmeType) throws BaseException {
        // The body nests a CallSignal holding cmeType and puts the account username in sessionId.
        SetCallSignalReq signalReq = new SetCallSignalReq();
        SetCallSignalReq.CallSignal callSignal = new SetCallSignalReq.CallSignal();
        callSignal.cmeType = cmeType;
        signalReq.callSignal = callSignal;
        UserInfo userInfo = AccountManager.getUserInfo();
        if (userInfo == null) {
            userInfo = AccountManager.INSTANCE.getOrCreateUserInfo();
        }
        String account = userInfo.getUsername();
        signalReq.sessionId = account;
        String json = JsonUtils.toJson3(signalReq);
        String msg = "PUT /ISAPI/VideoIntercom/callSignal?format=json\r\n" + json;

        // The channel comes from the device's locally cached camera list: the first camera's
        // channel number is used, so a first camera on channel 3 gives 3, and 1 is used when the
        // list is empty.
        DeviceInfoExt deviceInfoEx = (DeviceInfoExt) DeviceManager.getDevice(serial).local();
        List<CameraInfoExt> cameraList = deviceInfoEx.getCameraInfoExts();
        int channelNo;
        if (cameraList.size() > 0) {
            CameraInfoExt cameraInfoExt = cameraList.get(0);
            channelNo = cameraInfoExt.getChannelNo();
        } else {
            channelNo = 1;
        }

         UserDeviceResp userDeviceResp = userDeviceApi.isapi(serial, channelNo, "100113", msg).execute();
        ResponseStatus responseStatus = JsonUtils.fromJson4(userDeviceResp.data, ResponseStatus.class);
        // On failure the exception carries errorCode, not statusCode, so callers see the device's
        // error value.
        if (responseStatus.statusCode != 1) {
            throw new VideoIntercomException(responseStatus.errorCode);
        }
    }
}
