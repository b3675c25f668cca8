package com.hikvision.hikconnect.sdk.pre.model.device.update;

/**
 * A firmware package the cloud offers for a device: the firmware code and version it brings, its
 * description, where to download it, its size and MD5.
 */
public class DeviceUpdatePackageInfo {
    private String firmwareCode;
    private String version;
    private String desc;
    private String packageUrl;
    private long packageSize;
    private String md5;

    public String getFirmwareCode() {
        return firmwareCode;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public long getPackageSize() {
        return packageSize;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * The name the downloaded package is kept under: the last segment of its URL (without any
     * query), or its MD5 when the URL has no file name.
     */
    public String getLocalFileName() {
        String name = packageUrl;
        if (name != null) {
            int query = name.indexOf('?');
            if (query >= 0) {
                name = name.substring(0, query);
            }
            name = name.substring(name.lastIndexOf('/') + 1);
        }
        return name == null || name.isEmpty() ? md5 : name;
    }
}
