package com.hikvision.hikconnect.axiom2.http.bean.constant;

/**
 * State of a zone as the hub reports it (Zone.status).
 */
public enum ZoneStatus {
    NORMAL("normal"),
    TRIGGER("trigger"),
    BREAK_DOWN("breakDown"),
    NOT_RELATED("notRelated"),
    OFFLINE("offline"),
    ONLINE("online"),
    HEART_BEAT_ABNORMAL("heartbeatAbnormal");

    private final String status;

    ZoneStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /** The state of that reported value, or null for a value not listed here. */
    public static ZoneStatus getZoneStatus(String status) {
        for (ZoneStatus zoneStatus : values()) {
            if (zoneStatus.status.equals(status)) {
                return zoneStatus;
            }
        }
        return null;
    }
}
