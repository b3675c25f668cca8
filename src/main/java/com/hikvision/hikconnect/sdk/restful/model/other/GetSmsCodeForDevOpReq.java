package com.hikvision.hikconnect.sdk.restful.model.other;

import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;
import com.hikvision.hikconnect.sdk.restful.model.BaseRequest;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Form parameters of the request for an SMS code that confirms a device operation; the session
 * names the account the code goes to.
 */
public class GetSmsCodeForDevOpReq extends BaseRequest {

    @Override
    public List<NameValuePair> buidParams(BaseInfo order) {
        addPublicParams(order);
        return nvps;
    }
}
