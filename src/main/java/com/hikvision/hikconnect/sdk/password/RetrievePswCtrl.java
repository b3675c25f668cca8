package com.hikvision.hikconnect.sdk.password;

import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.accountmgr.ResetPwdResp;
import com.hikvision.hikconnect.sdk.util.MD5Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Last step of the forgotten-password flow: sets the new password of the account with the SMS code
 * it was sent.
 */
public class RetrievePswCtrl {

    private static RetrievePswCtrl instance;

    private RetrievePswCtrl() {
    }

    public static synchronized RetrievePswCtrl getInstance() {
        if (instance == null) {
            instance = new RetrievePswCtrl();
        }
        return instance;
    }

    /**
     * Sends the new password (as MD5) with the account and its SMS code; throws YSNetSDKException
     * with the server's code when it is refused.
     */
    public Object resetPassword(String account, String smsCode, String newPassword) throws YSNetSDKException {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sessionId", ""));
        params.add(new BasicNameValuePair("account", account));
        params.add(new BasicNameValuePair("smsCode", smsCode));
        params.add(new BasicNameValuePair("password", MD5Util.md5(newPassword)));
        return YSNetSDK.getRestfulUtils().postForm(params, "/api/user/password/reset", new ResetPwdResp());
    }
}
