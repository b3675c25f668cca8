/*
 * Holds a phone number, email and account string set only through the constructor; the class has
 * no accessors, so the values are fixed once built.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas;

public class SaaSAccountInfoRequest {

    private String phone;
    private String email;
    private String account;

    public SaaSAccountInfoRequest(String phone, String email, String account) {
        this.phone = phone;
        this.email = email;
        this.account = account;
    }
}
