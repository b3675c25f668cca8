package com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace;

/**
 * The body of a remote-open password check: the password under the "RemoteControlPWCheck" key.
 */
public class RemoteControlPWCheckWrapper {

    public RemoteControlPWCheck RemoteControlPWCheck = new RemoteControlPWCheck();

    /** The password to check. */
    public static class RemoteControlPWCheck {

        public String password;
    }
}
