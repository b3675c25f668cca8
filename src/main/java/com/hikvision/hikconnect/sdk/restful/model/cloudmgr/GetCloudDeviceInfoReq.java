/*
 * Builds the form post that asks for one channel's cloud storage state: the session id, then
 * "deviceSerial" and "channelNo".
 */
package com.hikvision.hikconnect.sdk.restful.model.cloudmgr;

import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;
import com.hikvision.hikconnect.sdk.restful.bean.req.GetCloudDevice;
import com.hikvision.hikconnect.sdk.restful.model.BaseRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * Form parameters of the cloud storage state request of one channel.
 */
public class GetCloudDeviceInfoReq extends BaseRequest {

    @Override
    public List<NameValuePair> buidParams(BaseInfo order) {
        addPublicParams(order);
        // Any other bean type leaves only the session id in the returned list.
        if (order instanceof GetCloudDevice) {
            GetCloudDevice device = (GetCloudDevice) order;
            nvps.add(new BasicNameValuePair("deviceSerial", device.getSerial()));
            // The int channel goes out as decimal text, so channel 3 becomes "3".
            nvps.add(new BasicNameValuePair("channelNo", String.valueOf(device.getChannelNo())));
        }
        return nvps;
    }
}
