package com.hikvision.hikconnect.sdk.restful.bean;

import com.hikvision.hikconnect.sdk.restful.annotation.HttpParam;

/**
 * Base of the request beans of the form-post api: every request carries the session id.
 */
public class BaseInfo {

    @HttpParam(paramName = "sessionId")
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
