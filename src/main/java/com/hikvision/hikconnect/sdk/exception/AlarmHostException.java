package com.hikvision.hikconnect.sdk.exception;

/**
 * An alarm hub or ISAPI device refused a request or answered something unreadable; errorCode tells
 * which (-1 for an answer that could not be read).
 */
public class AlarmHostException extends BaseException {

    public AlarmHostException(int errorCode) {
        super(errorCode);
    }

    public AlarmHostException(String message, int errorCode) {
        super(message, errorCode);
    }
}
