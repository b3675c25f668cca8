/*
 * Builds the form post for a password change: the session id first, then "oldPassword" and
 * "newPassword" copied unchanged from a ModifyPwdInfo bean.
 */
package com.hikvision.hikconnect.sdk.restful.model.accountmgr;

import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;
import com.hikvision.hikconnect.sdk.restful.bean.req.ModifyPwdInfo;
import com.hikvision.hikconnect.sdk.restful.model.BaseRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/** Form parameters of the password change. */
public class ModifyPwdReq extends BaseRequest {

    @Override
    public List<NameValuePair> buidParams(BaseInfo order) {
        addPublicParams(order);
        // Any other bean, null included, gives null instead of a list, even though addPublicParams
        // has already cleared nvps and refilled it with the session id.
        if (order instanceof ModifyPwdInfo) {
            ModifyPwdInfo info = (ModifyPwdInfo) order;
            nvps.add(new BasicNameValuePair("oldPassword", info.getOldPassword()));
            nvps.add(new BasicNameValuePair("newPassword", info.getNewPassword()));
            return nvps;
        }
        return null;
    }
}
