/*
 * Builds the form post for turning a device notification on or off. The session id comes first,
 * then subSerial, type and enable taken from a NotifySwitch bean.
 */
package com.hikvision.hikconnect.sdk.restful.model.cameramgr;

import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;
import com.hikvision.hikconnect.sdk.restful.bean.req.NotifySwitch;
import com.hikvision.hikconnect.sdk.restful.model.BaseRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * Form parameters of the notification switch request.
 */
public class NotifySwitchReq extends BaseRequest {

    @Override
    public List<NameValuePair> buidParams(BaseInfo order) {
        addPublicParams(order);
        // For a bean of another type the method still returns the list, which then holds only the
        // session id.
        if (order instanceof NotifySwitch) {
            NotifySwitch info = (NotifySwitch) order;
            nvps.add(new BasicNameValuePair("subSerial", info.getSerial()));
            // Example: serial "A1", reqType 1, status 0 gives sessionId, subSerial=A1, type=1,
            // enable=0.
            nvps.add(new BasicNameValuePair("type", String.valueOf(info.getReqType())));
            nvps.add(new BasicNameValuePair("enable", String.valueOf(info.getStatus())));
        }
        return nvps;
    }
}
