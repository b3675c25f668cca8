package com.hikvision.hikconnect.sdk.pre.http.bean;

/**
 * Common envelope of the older api/... responses: resultCode 0 means success, any other code is
 * the server's error, described by resultDes.
 */
public class BaseResp {
    public int resultCode;
    public String resultDes;
}
