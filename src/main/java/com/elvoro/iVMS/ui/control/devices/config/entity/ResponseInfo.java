/*
 * Plain carrier of one answer: the id of the request it answers, the status code and text, and the
 * body. Fields stay null or 0 until set.
 */
package com.elvoro.iVMS.ui.control.devices.config.entity;

/**
 * The device's answer to a RequestInfo, handed back to the web configuration page.
 */
public class ResponseInfo {

    private String requestId;

    /**
     * Stays 0 until set, which lies outside the 100–599 range of HTTP status codes, so an unset
     * code can be told from a real one.
     */
    private int statusCode;

    private String statusString;

    private String data;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusString() {
        return statusString;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
