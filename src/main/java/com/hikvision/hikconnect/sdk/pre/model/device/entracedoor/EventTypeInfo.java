package com.hikvision.hikconnect.sdk.pre.model.device.entracedoor;

/**
 * An event-type filter of the door event list: major/minor log type, its shown name, and the
 * event attribute (attendance, other) the device filters by.
 */
public class EventTypeInfo {

    private final int logMajor;
    private final int logMinor;
    private final String typeName;
    private final String eventAttribute;

    public EventTypeInfo(int logMajor, int logMinor, String typeName) {
        this(logMajor, logMinor, typeName, null);
    }

    public EventTypeInfo(int logMajor, int logMinor, String typeName, String eventAttribute) {
        this.logMajor = logMajor;
        this.logMinor = logMinor;
        this.typeName = typeName;
        this.eventAttribute = eventAttribute;
    }

    public int getLogMajor() {
        return logMajor;
    }

    public int getLogMinor() {
        return logMinor;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getEventAttribute() {
        return eventAttribute;
    }
}
