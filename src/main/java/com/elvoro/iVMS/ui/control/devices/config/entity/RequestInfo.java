/*
 * Plain carrier of one request: an id, the URL, the method, an optional body and the credentials.
 * The setters store values unchecked, so any field not set stays null.
 */
package com.elvoro.iVMS.ui.control.devices.config.entity;

/**
 * An HTTP request the web configuration page asks the app to send to the device (digest login with the device user).
 */
public class RequestInfo {

    /**
     * Identifies this request; ResponseInfo has its own requestId field for the matching answer.
     */
    private String requestID;

    private String url;

    /**
     * The method name is a plain String with no check against known HTTP verbs.
     */
    private String method;

    private String data;

    private String username;

    private String password;

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
