package com.hikvision.hikconnect.sdk.exception;

/**
 * A video intercom request (answer, hang up, unlock) failed; carries the device's result code.
 */
public class VideoIntercomException extends BaseException {
    private static final long serialVersionUID = 1L;

    public VideoIntercomException(int errorCode) {
        super(errorCode);
    }
}
