package com.hikvision.hikconnect.sdk.restful;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Form parameters that set the language of a device: the session first, then the serial and
 * the language name.
 */
public class YSNetSDKLanguageRequest extends ArrayList<NameValuePair> {

    public YSNetSDKLanguageRequest(YSNetSDK sdk, String deviceSerial, String language) {
        add(new BasicNameValuePair("sessionId", sdk.getSessionId()));
        add(new BasicNameValuePair("subSerial", deviceSerial));
        add(new BasicNameValuePair("language", language));
    }
}
