package com.hikvision.hikconnect.sdk.pre.http.bean.file;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.model.file.MulLanInfo;

/**
 * Answer of v3/clients/v1/app/mullan: the language pack of an app version.
 */
public class MulLanResp extends BaseRespV3 {
    public MulLanInfo mulLanInfo;
}
