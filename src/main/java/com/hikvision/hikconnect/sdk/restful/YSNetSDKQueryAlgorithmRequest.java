package com.hikvision.hikconnect.sdk.restful;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Form parameters that ask for the detection algorithm settings of a device: the session first,
 * then the serial.
 */
public class YSNetSDKQueryAlgorithmRequest extends ArrayList<NameValuePair> {

    public YSNetSDKQueryAlgorithmRequest(YSNetSDK sdk, String deviceSerial) {
        add(new BasicNameValuePair("sessionId", sdk.getSessionId()));
        add(new BasicNameValuePair("subSerial", deviceSerial));
    }
}
