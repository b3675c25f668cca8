package com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas;

/**
 * Body of the SaaS message list request: the page asked for and the account the messages are for.
 */
public class SaaSMessageListRequest {

    private int pageNo;
    private int pageSize;
    private String phone;
    private String email;
    private String account;

    public SaaSMessageListRequest(int pageNo, int pageSize, String phone, String email, String account) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.phone = phone;
        this.email = email;
        this.account = account;
    }
}
