package com.hikvision.hikconnect.sdk.exception;

/**
 * Failure of a call into the device network SDK; the error code is the SDK's last error.
 */
public class HCNetSDKException extends BaseException {
    private static final long serialVersionUID = 1L;

    public HCNetSDKException(String message, int errorCode) {
        super(message, errorCode);
    }
}
