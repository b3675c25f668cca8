package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of a door remote-control command (ISAPI RemoteControlDoor): the command ("open"), the
 * channel it is sent for and, when given, why the door is opened ("monitor" while watching live
 * video, "calling" during a call).
 */
@Root(name = "RemoteControlDoor", strict = false)
public class DoorOpenReq {

    @Element(required = false)
    public String cmd;

    @Element(required = false)
    public int channelNo;

    @Element(required = false)
    public String controlType;

    public DoorOpenReq(String cmd, int channelNo) {
        this.cmd = cmd;
        this.channelNo = channelNo;
    }
}
