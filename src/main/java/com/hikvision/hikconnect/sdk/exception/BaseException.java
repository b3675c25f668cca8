package com.hikvision.hikconnect.sdk.exception;

/**
 * Base of the app's own exceptions: carries the numeric error code the error paths branch on.
 */
public class BaseException extends Exception {
    private static final long serialVersionUID = 1L;

    private int errorCode;

    public BaseException(int errorCode) {
        super("error code " + errorCode);
        this.errorCode = errorCode;
    }

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
