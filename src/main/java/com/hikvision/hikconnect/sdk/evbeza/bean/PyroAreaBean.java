package com.hikvision.hikconnect.sdk.evbeza.bean;

import java.util.List;

/**
 * An area of a Pyronix panel: its reference number, its name, and who last set (armed) and unset
 * (disarmed) it and when.
 */
public class PyroAreaBean {
    private int reference;
    private String name;
    private LastUser lastSetUser;
    private LastUser lastUnSetUser;

    /**
     * A panel user and the time of an arm or disarm.
     */
    public static class LastUser {
        private String userName;
        private String date;

        public String getUserName() {
            return userName;
        }

        public String getDate() {
            return date;
        }
    }

    public int getReference() {
        return reference;
    }

    public String getName() {
        return name;
    }

    public LastUser getLastSetUser() {
        return lastSetUser;
    }

    public LastUser getLastUnSetUser() {
        return lastUnSetUser;
    }

    /**
     * Whether a user who may set the given areas may arm this one; false without a list.
     */
    public boolean hasArmPermission(List<Integer> setAreas) {
        return setAreas != null && setAreas.contains(reference);
    }

    /**
     * Whether a user who may unset the given areas may disarm this one; false without a list.
     */
    public boolean hasDisarmPermission(List<Integer> unSetAreas) {
        return unSetAreas != null && unSetAreas.contains(reference);
    }
}
