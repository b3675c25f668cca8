/*
 * Builds the form post that unlinks a camera from its recorder. It reuses the AddIpc bean and
 * sends the session id, the recorder serial, the camera serial and the channel.
 */
package com.hikvision.hikconnect.sdk.restful.model.devicemgr;

import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;
import com.hikvision.hikconnect.sdk.restful.bean.req.AddIpc;
import com.hikvision.hikconnect.sdk.restful.model.BaseRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * Form parameters that unlink a camera from the recorder it stores on.
 */
public class DeleteIpcReq extends BaseRequest {

    @Override
    public List<NameValuePair> buidParams(BaseInfo order) {
        addPublicParams(order);
        if (order instanceof AddIpc) {
            AddIpc ipc = (AddIpc) order;
            // The recorder's serial goes under "deviceSerial" and the camera's own serial under
            // "ipcSerial". Any bean other than AddIpc leaves only the session id in the list.
            nvps.add(new BasicNameValuePair("deviceSerial", ipc.getSuperDeviceSerial()));
            nvps.add(new BasicNameValuePair("ipcSerial", ipc.getDeviceSerial()));
            nvps.add(new BasicNameValuePair("channelNo", String.valueOf(ipc.getChannelNo())));
        }
        return nvps;
    }
}
