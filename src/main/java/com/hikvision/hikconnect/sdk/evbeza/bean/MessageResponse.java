package com.hikvision.hikconnect.sdk.evbeza.bean;

import java.util.List;

/**
 * Answer of requestpush.php: the push messages after the requested id, each a raw message string
 * that AnalyzePushMessageManager turns into a PyroMsgInfo; detail is null or empty when there are
 * none.
 */
public class MessageResponse {
    public List<String> detail;
}
