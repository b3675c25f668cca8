package com.hikvision.hikconnect.sdk.log;

import com.google.gson.annotations.SerializedName;

/**
 * Per-request HTTP timing event; clientFlag is always 3.
 */
public class HttpApiEvent extends HCEvent {
    @SerializedName("client")
    public int clientFlag = 3;
    @SerializedName("url")
    public String url;
    @SerializedName("m")
    public String method;
    @SerializedName("ct")
    public int costTime;
    @SerializedName("rc")
    public int resultCode;
    @SerializedName("brc")
    public int businessResultCode;

    private HttpApiEvent() {
        super("app_http_api");
    }

    public HttpApiEvent(String url, String method) {
        this();
        this.url = url;
        this.method = method;
    }

    /**
     * Event for a failed request; the result code is set to -1.
     *
     * @param url  api url
     * @param method lower-case http method, e.g. get, post
     */
    HttpApiEvent(String url, String method, byte b) {
        this();
        this.url = url;
        this.method = method;
        this.resultCode = -1;
    }
}
