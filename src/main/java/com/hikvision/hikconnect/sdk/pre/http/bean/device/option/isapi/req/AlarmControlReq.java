package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of an alarm control command sent from the phone (ISAPI AlarmControlByPhone): "setupAlarm"
 * or "closeAlarm".
 */
@Root(name = "AlarmControlByPhone", strict = false)
public class AlarmControlReq {

    @Element(required = false)
    public String commandType;
}
