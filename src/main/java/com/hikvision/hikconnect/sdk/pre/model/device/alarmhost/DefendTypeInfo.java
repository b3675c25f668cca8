package com.hikvision.hikconnect.sdk.pre.model.device.alarmhost;

/**
 * One zone (defend) type of an alarm host offered for selection: its id, name, detail text and
 * whether it is the selected one.
 */
public class DefendTypeInfo {

    private String id;

    private String name;

    private String detail;

    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
