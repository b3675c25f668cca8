package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;

/**
 * What the hub can do in sending messages, under "MsgSend" of its configuration capability.
 */
public class MsgSendResp implements Serializable {
    /** Whether the hub takes advanced settings per message phone. */
    public Boolean isSptPhoneAnvanced;
}
