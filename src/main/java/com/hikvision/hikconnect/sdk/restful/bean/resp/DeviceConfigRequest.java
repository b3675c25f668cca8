package com.hikvision.hikconnect.sdk.restful.bean.resp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The device's cloud-access config (ISAPI /System/Network/EZVIZ), read and written as XML; it
 * carries the device verification code that also serves as the video encryption password.
 */
@Root(name = "EZVIZ", strict = false)
public class DeviceConfigRequest {

    @Element(required = false)
    private String verificationCode;

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
