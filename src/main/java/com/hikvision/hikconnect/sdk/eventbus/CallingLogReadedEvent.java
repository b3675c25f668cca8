/*
 * Carries a calling log id and its read status in public fields.
 */
package com.hikvision.hikconnect.sdk.eventbus;

public class CallingLogReadedEvent {

    public int readStatus;
    public String callingId;

    public CallingLogReadedEvent(String callingId, int readStatus) {
        this.callingId = callingId;
        this.readStatus = readStatus;
    }

    public final String getCallingId() {
        return callingId;
    }

    /**
     * Prints only callingId; readStatus is not included in the text.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CallingLogReadedEvent{");
        sb.append("callingid='").append(callingId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
