package com.hikvision.hikconnect.sdk.devicemgt;

/**
 * Where a kind of device shows in the add-device choice: in the top-level list, or only as a
 * subtype under a general kind.
 */
public enum DEVICE_LEVEL {
    GENERAL,
    SUBTYPE
}
