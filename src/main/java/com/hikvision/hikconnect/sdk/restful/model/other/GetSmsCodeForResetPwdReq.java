/*
 * Builds the form of the SMS code request for a password reset from a GetSmsResetPwd order: the
 * public parameters, then the account, the getIdentyCode value and the image code.
 */
package com.hikvision.hikconnect.sdk.restful.model.other;

import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;
import com.hikvision.hikconnect.sdk.restful.bean.req.GetSmsResetPwd;
import com.hikvision.hikconnect.sdk.restful.model.BaseRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/** Form parameters of the request for an SMS code to reset the password. */
public class GetSmsCodeForResetPwdReq extends BaseRequest {

    @Override
    public List<NameValuePair> buidParams(BaseInfo order) {
        addPublicParams(order);
        // Any other order type yields null instead of a parameter list, even though
        // addPublicParams has already run.
        if (order instanceof GetSmsResetPwd) {
            GetSmsResetPwd info = (GetSmsResetPwd) order;
            nvps.add(new BasicNameValuePair("account", info.getAccount()));
            nvps.add(new BasicNameValuePair("indexcode", info.getIdentyCode()));
            nvps.add(new BasicNameValuePair("imageCode", info.getImageCode()));
            return nvps;
        }
        return null;
    }
}
