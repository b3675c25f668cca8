/*
 * Carries a share status code and an enabled flag that defaults to true.
 */
package com.hikvision.hikconnect.sdk.eventbus;

public class UpdateShareStatusEvent {

    public int shareStatus;
    public boolean enabled = true;

    public UpdateShareStatusEvent(int shareStatus) {
        this.shareStatus = shareStatus;
    }

    /**
     * Choosing this two-argument form is what sets enabled to false; the one-argument form keeps
     * it true.
     */
    public UpdateShareStatusEvent(int shareStatus, byte updateDb) {
        this.shareStatus = shareStatus;
        this.enabled = false;
    }

}
