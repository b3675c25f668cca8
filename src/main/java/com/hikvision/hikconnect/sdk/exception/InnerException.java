package com.hikvision.hikconnect.sdk.exception;

/**
 * An error raised inside the app itself (for example a bad input parameter), with its error code.
 */
public class InnerException extends BaseException {
    private static final long serialVersionUID = 1L;

    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }
}
