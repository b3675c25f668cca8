package com.hikvision.hikconnect.sdk.piccache.base;

/**
 * Where a load looks for the image: memory only, disk only, or memory first and then disk.
 */
public enum Strategy {
    MEMORY,
    DISK,
    DEFAULT
}
