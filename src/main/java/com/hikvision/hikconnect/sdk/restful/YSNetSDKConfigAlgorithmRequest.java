package com.hikvision.hikconnect.sdk.restful;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Form parameters that set the motion detection sensitivity of a device channel: the session
 * first, then the serial, the channel, the algorithm type (0 = motion detection) and the value.
 */
public class YSNetSDKConfigAlgorithmRequest extends ArrayList<NameValuePair> {

    public YSNetSDKConfigAlgorithmRequest(YSNetSDK sdk, String deviceSerial, int channelNo, String value) {
        add(new BasicNameValuePair("sessionId", sdk.getSessionId()));
        add(new BasicNameValuePair("subSerial", deviceSerial));
        add(new BasicNameValuePair("channelNo", String.valueOf(channelNo)));
        add(new BasicNameValuePair("type", "0"));
        add(new BasicNameValuePair("value", value));
    }
}
