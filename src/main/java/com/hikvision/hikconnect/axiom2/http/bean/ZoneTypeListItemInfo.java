package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One zone type the hub offers, with what it supports.
 */
public class ZoneTypeListItemInfo implements Serializable {
    public String type;
    public Boolean stayAwayEnabled;
    public Boolean chimeEnabled;
    public Boolean silentEnabled;
    public Boolean armNoBypassEnabled;
}
