package com.hikvision.hikconnect.sdk.evbeza.bean;

/**
 * An output of a Pyronix panel: its reference number, its status ("1" when activated), its pulse
 * length, and the seconds left of a pulse that is running (counted down by the app).
 */
public class PyroOutputInfo {
    private int reference;
    private String status;
    private int pulse;
    private int countDown;

    public int getReference() {
        return reference;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getPulse() {
        return pulse;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }
}
