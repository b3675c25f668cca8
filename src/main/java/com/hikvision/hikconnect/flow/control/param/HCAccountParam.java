package com.hikvision.hikconnect.flow.control.param;

/**
 * The Hik-Connect account sent with the account requests: email, phone and user name of the
 * logged-in user (empty strings where the user has none).
 */
public class HCAccountParam {
    private String email;
    private String phone;
    private String userName;

    public HCAccountParam(String email, String phone, String userName) {
        this.email = email;
        this.phone = phone;
        this.userName = userName;
    }
}
