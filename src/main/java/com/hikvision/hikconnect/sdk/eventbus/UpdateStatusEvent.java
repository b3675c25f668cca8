/*
 * Carries one boolean status set at construction.
 */
package com.hikvision.hikconnect.sdk.eventbus;

public class UpdateStatusEvent {

    public boolean status;

    public UpdateStatusEvent(boolean status) {
        this.status = status;
    }

}
