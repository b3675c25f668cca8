/*
 * Carries the id of a received call in one public field.
 */
package com.hikvision.hikconnect.sdk.eventbus;

public class CallingReceiveEvent {

    public String callingId;

    public CallingReceiveEvent(String callingId) {
        this.callingId = callingId;
    }

    /**
     * Renders as CallingReceiveEvent{callingid='<id>'}, printing null when the id is null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CallingReceiveEvent{");
        sb.append("callingid='").append(callingId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
