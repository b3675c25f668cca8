package com.hikvision.hikconnect.sdk.login;

/**
 * An event object that holds a login mode, which starts at 1.
 */
public class LoginModeEvent {

    private int mode = 1;
}
