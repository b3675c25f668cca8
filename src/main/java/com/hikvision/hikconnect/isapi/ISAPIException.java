package com.hikvision.hikconnect.isapi;

/**
 * A tunnelled ISAPI request that did not reach the device or got no answer back: errorCode is the
 * cloud's error code (for example device offline), -1 when there is none.
 */
public class ISAPIException extends Exception {

    private final int errorCode;

    public ISAPIException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
