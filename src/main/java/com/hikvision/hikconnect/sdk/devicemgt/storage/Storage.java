/*
 * Holds one disk a device reports: index, type, capacity, numeric status, format progress and
 * display name.
 */
package com.hikvision.hikconnect.sdk.devicemgt.storage;

/**
 * 存储空间
 */
public class Storage{

    /**
     * 磁盘索引号
     */
    public String storageIndex;
    /**
     * 磁盘类型
     */
    String storageType;
    /**
     * 磁盘容量
     */
    int capacity;

    public int status;

    /**
     * 格式化进度
     */
    public int formatProgress;

    public String storageName;

}
