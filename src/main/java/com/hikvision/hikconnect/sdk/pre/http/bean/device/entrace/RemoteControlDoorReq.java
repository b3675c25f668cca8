package com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of a remote door command (ISAPI RemoteControlDoor): the command and, when the door asks
 * for one, the remote control password.
 */
@Root(name = "RemoteControlDoor", strict = false)
public class RemoteControlDoorReq {

    /** open, close, alwaysOpen or alwaysClose. */
    @Element(required = false)
    public String cmd;

    @Element(required = false)
    public String password;
}
