package com.ys.devicemgr.error;

/**
 * A failure of the device manager itself, told apart by its error code.
 */
public class DeviceManagerException extends Exception {
    /** The cloud left out a filter the request needs. */
    public static final int ERROR_FILTER_MISSING = 1;

    private final int errorCode;

    public DeviceManagerException(int errorCode) {
        super("device manager error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
