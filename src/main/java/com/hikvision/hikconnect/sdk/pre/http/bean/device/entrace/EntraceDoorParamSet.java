package com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The parameters of one door of an access control device (ISAPI DoorParam): how long the door
 * stays open, and whether opening it remotely asks for a password.
 */
@Root(name = "DoorParam", strict = false)
public class EntraceDoorParamSet {

    /** Seconds the door stays open once unlocked. */
    @Element(required = false)
    public int openDuration;

    /** Whether a remote open needs the remote control password. */
    @Element(required = false)
    public boolean remoteControlPWStatus;
}
