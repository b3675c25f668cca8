package com.hikvision.hikconnect.sdk.pre.http.bean.device.alarm;

import org.simpleframework.xml.Root;

/**
 * The IO capabilities of a device (ISAPI IOCap); the app only checks that the device answers
 * them.
 */
@Root(name = "IOCap", strict = false)
public class AlarmOutputIOCap {
}
