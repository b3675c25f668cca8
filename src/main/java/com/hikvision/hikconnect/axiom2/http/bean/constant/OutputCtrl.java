package com.hikvision.hikconnect.axiom2.http.bean.constant;

/**
 * The switch command of an output: OPEN ("open") or CLOSE ("close"), as ControlOutputReq sends it.
 */
public enum OutputCtrl {
    OPEN("open"),
    CLOSE("close");

    private final String value;

    OutputCtrl(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
