package com.hikvision.hikconnect.sdk.restful.model;

import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a request bean into the form parameters of a post; the session id goes first, where
 * RestfulUtils looks for it when it refreshes the session.
 */
public abstract class BaseRequest {

    protected List<NameValuePair> nvps = new ArrayList<>();

    public abstract List<NameValuePair> buidParams(BaseInfo order);

    protected void addPublicParams(BaseInfo order) {
        nvps.clear();
        nvps.add(new BasicNameValuePair("sessionId", order == null ? "" : order.getSessionId()));
    }
}
