package com.hikvision.hikconnect.sdk.pre.http.bean;

/**
 * Common envelope of the SaaS (converged cloud) responses: errorCode "0" means success.
 */
public class BaseRespSaaS {
    public String errorCode;
}
