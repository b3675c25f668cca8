package com.hikvision.hikconnect.sdk.restful.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One area (country or region) of the area list: its id, its name and its telephone code. It is
 * parsed from the server's area list, read from the bundled area.xml, and passed between screens
 * as a Serializable extra.
 */
public class AreaItem implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("telephoneCode")
    private String telephoneCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephoneCode() {
        return telephoneCode;
    }

    public void setTelephoneCode(String telephoneCode) {
        this.telephoneCode = telephoneCode;
    }
}
