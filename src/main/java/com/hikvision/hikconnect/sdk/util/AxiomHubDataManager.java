package com.hikvision.hikconnect.sdk.util;

/**
 * What the app holds about the Axiom alarm hub whose screens are open: the hub's serial, set when
 * its page is entered.
 */
public class AxiomHubDataManager {

    private static final AxiomHubDataManager INSTANCE = new AxiomHubDataManager();

    private volatile String deviceSerial;

    private AxiomHubDataManager() {
    }

    public static AxiomHubDataManager getInstance() {
        return INSTANCE;
    }

    /** Serial of the hub whose screens are open; null before one was opened. */
    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
