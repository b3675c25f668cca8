package com.hikvision.hikconnect.sdk.pre.model.device.add;

import org.parceler.Parcel;

/**
 * A device as the cloud's serial-number search reports it, before it is added: its serials, names,
 * category and model, firmware versions, what it supports, and its status.
 */
@Parcel
public class SearchDeviceInfo {
    public String deviceSubCategory;
    public String confuseContact;
    public String subSerial;
    public String supportCloud;
    public String displayName;
    public String releaseVersion;
    public int supportWifi;
    public String version;
    public String devicePreUrl;
    public String deviceCategory;
    public String fullSerial;
    public String defaultPicPath;
    public String model;
    public String supportExt;
    public int availableChannelCount;
    public int crossRegional;
    public int status;
}
