package com.hikvision.hikconnect.sdk.exception;

/**
 * Failure of a call into the CAS client (cloud relay) SDK; the error code is its last error.
 */
public class CASClientSDKException extends BaseException {
    private static final long serialVersionUID = 1L;

    public CASClientSDKException(String message, int errorCode) {
        super(message, errorCode);
    }
}
