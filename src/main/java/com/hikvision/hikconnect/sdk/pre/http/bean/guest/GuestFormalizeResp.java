package com.hikvision.hikconnect.sdk.pre.http.bean.guest;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseResp;

/**
 * Answer of api/guest/formalize (a guest account turned into a full account); only the result
 * code is read.
 */
public class GuestFormalizeResp extends BaseResp {
}
