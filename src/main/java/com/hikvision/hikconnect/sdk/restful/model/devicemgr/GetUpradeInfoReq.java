/*
 * Builds the form of the firmware upgrade information request: the inherited public parameters,
 * then the device serial when the order carries one.
 */
package com.hikvision.hikconnect.sdk.restful.model.devicemgr;

import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;
import com.hikvision.hikconnect.sdk.restful.bean.req.GetDevInfo;
import com.hikvision.hikconnect.sdk.restful.model.BaseRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * Form parameters of the firmware upgrade information request.
 */
public class GetUpradeInfoReq extends BaseRequest {

    @Override
    public List<NameValuePair> buidParams(BaseInfo order) {
        addPublicParams(order);
        // Any other BaseInfo gets the public parameters only, with no serial.
        if (order instanceof GetDevInfo) {
            nvps.add(new BasicNameValuePair("deviceSerial", ((GetDevInfo) order).getDeviceSerial()));
        }
        return nvps;
    }
}
