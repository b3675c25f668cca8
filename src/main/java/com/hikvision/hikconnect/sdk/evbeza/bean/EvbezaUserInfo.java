package com.hikvision.hikconnect.sdk.evbeza.bean;

import java.util.List;

/**
 * The panel user the app is logged in as: the references of the areas it may set (arm) and unset
 * (disarm).
 */
public class EvbezaUserInfo {
    private List<Integer> setAreas;
    private List<Integer> unSerAreas;

    public List<Integer> getSetAreas() {
        return setAreas;
    }

    public List<Integer> getUnSerAreas() {
        return unSerAreas;
    }
}
