package com.hikvision.hikconnect.sdk.pre.http.bean.isapi;

/**
 * The status part of a device's JSON answer (ISAPI ResponseStatus): statusCode 1 means done;
 * otherwise errorCode, subStatusCode and errorMsg tell why not.
 */
public class BaseResponseStatusResp {

    /**
     * Defaults to 1, so an answer without a statusCode field reads as done.
     */
    public int statusCode = 1;

    public String statusString;

    public String subStatusCode;

    public int errorCode;

    public String errorMsg;

    public String requestURL;
}
