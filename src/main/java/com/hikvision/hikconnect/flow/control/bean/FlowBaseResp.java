package com.hikvision.hikconnect.flow.control.bean;

/**
 * Envelope of the people-counting (SaaS) responses: errorCode "0" means success, message tells
 * why otherwise, and data holds the payload.
 */
public class FlowBaseResp<T> {
    public String errorCode;
    public String message;
    public T data;
}
