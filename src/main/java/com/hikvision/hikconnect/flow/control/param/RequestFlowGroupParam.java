/*
 * Mutable bean with plain getters and setters; each field stays null until its setter runs, and no
 * method checks or changes the values.
 */
package com.hikvision.hikconnect.flow.control.param;

/**
 * 获取客流分组列表的参数：当前登录用户的邮箱、手机号和用户名
 */
public class RequestFlowGroupParam {
    private String email;
    private String phone;
    private String userName;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
