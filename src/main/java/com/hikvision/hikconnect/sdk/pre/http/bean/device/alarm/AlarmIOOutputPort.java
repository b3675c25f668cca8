package com.hikvision.hikconnect.sdk.pre.http.bean.device.alarm;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** An alarm output of a device (ISAPI IOOutputPort): its id and whether it is switched on. */
@Root(name = "IOOutputPort", strict = false)
public class AlarmIOOutputPort {

    @Element(required = false)
    public String id;

    @Element(required = false)
    public boolean enabled;
}
