package com.hikvision.hikconnect.sdk.eventbus;

/**
 * The panel answered a request to bypass (1) or restore (0) an input: the input's reference, the
 * bypass state it now reports, and whether that is the state asked for.
 */
public class PyroSetBypassResultEvent {
    public int reference;
    public int bypass;
    public boolean success;

    public PyroSetBypassResultEvent(int reference, int bypass, boolean success) {
        this.reference = reference;
        this.bypass = bypass;
        this.success = success;
    }
}
