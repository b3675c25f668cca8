/*
 * Holds one phone line name, fixed at construction and read back through getPhoneLine.
 */
package com.hikvision.hikconnect.cameralist.home.base.adapter.model;

/**
 * 设备列表中电话线路名称
 */
public class HomePhoneLineInfo{

    private String  phoneLine;

    public HomePhoneLineInfo(String phoneLine) {
        this.phoneLine = phoneLine;
    }

    public final String getPhoneLine() {
        return phoneLine;
    }

}
