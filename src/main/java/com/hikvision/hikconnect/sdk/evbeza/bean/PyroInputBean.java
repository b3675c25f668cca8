package com.hikvision.hikconnect.sdk.evbeza.bean;

/**
 * An input (zone) of a Pyronix panel: its reference number and whether it is bypassed (1) or not
 * (0).
 */
public class PyroInputBean {
    private int reference;
    private int byPass;

    public int getReference() {
        return reference;
    }

    public int getByPass() {
        return byPass;
    }
}
