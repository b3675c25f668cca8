/*
 * Carries an error code and a message string in public fields.
 */
package com.hikvision.hikconnect.sdk.eventbus;

public class VideoIntercomEvent {
    public int errorCode;
    public String message;

    public VideoIntercomEvent(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
