package com.hikvision.hikconnect.sdk.evbeza.bean;

/**
 * A panel this account has used, kept per account as JSON: the panel's id.
 */
public class PyroLocalInfo {
    private String pandlId;

    public String getPandlId() {
        return pandlId;
    }
}
