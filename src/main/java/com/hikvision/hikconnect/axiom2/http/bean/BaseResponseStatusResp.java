/*
 * Common status fields of a reply; statusCode starts at 1, so it reads 1 unless the reply sets it.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

/**
 * 基础数据解析
 */
public class BaseResponseStatusResp {
    public int statusCode = 1;
    public String subStatusCode;
    public AdditionalErr AttachInfo;
    public int errorCode;
    public String errorMsg;
    public int id;
    public String requestURL;
    public String statusString;
}
