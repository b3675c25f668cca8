package com.hikvision.hikconnect.axiom2.http.bean.constant;

/**
 * State of a zone as the hub reports it (Zone.status).
 */
public enum ZoneStatus {
    NORMAL("normal"),
    TRIGGER("trigger"),
    BREAK_DOWN("breakDown"),
    NOT_RELATED("notRelated"),
    OFFLINE("offline");

    private final String status;

    ZoneStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
