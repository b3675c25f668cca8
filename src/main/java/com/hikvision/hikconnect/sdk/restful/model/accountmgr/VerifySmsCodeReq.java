/*
 * Builds the form post for the SMS code check: the session id, then the "account" and "smsCode"
 * values of a CheckSmsCode bean. Any other bean type gives null.
 */
package com.hikvision.hikconnect.sdk.restful.model.accountmgr;

import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;
import com.hikvision.hikconnect.sdk.restful.bean.req.CheckSmsCode;
import com.hikvision.hikconnect.sdk.restful.model.BaseRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/** Form parameters of the SMS code check. */
public class VerifySmsCodeReq extends BaseRequest {

    @Override
    public List<NameValuePair> buidParams(BaseInfo order) {
        addPublicParams(order);
        if (order instanceof CheckSmsCode) {
            CheckSmsCode info = (CheckSmsCode) order;
            nvps.add(new BasicNameValuePair("account", info.getAccount()));
            nvps.add(new BasicNameValuePair("smsCode", info.getSmsCode()));
            // This is the object's own nvps field, so a later buidParams call on the same instance
            // clears and refills the list this call returned.
            return nvps;
        }
        return null;
    }
}
