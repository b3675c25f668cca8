/*
 * Holds one device's base information as a Realm-persisted model keyed by its serial. It is filled
 * from the remote device list and stored through DeviceRepository. Most members are plain
 * accessors. The exception is getCasIp, which passes the stored address through
 * DeviceManager.initParam.resolveDomain, while getRawCasIp returns the stored value untouched.
 * save() hands this instance to the repository's local source.
 */
package com.ys.devicemgr.model;

import com.google.gson.annotations.Expose;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.data.datasource.DeviceRepository;
import com.ys.devicemgr.model.camera.ShareInfo;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Device base information
 *
 */
@RealmClass
public class DeviceInfo implements DataModel, RealmModel {
    /**
     * Realm primary key, so local storage keeps at most one row per serial; the remote parser also
     * keys its serial-to-device map on this value.
     */
    @PrimaryKey
    String deviceSerial;
    String name;
    String fullSerial;
    String devicePicPrefix;
    String version;
    String supportExt;
    String ezDeviceCapability;
    int status;
    String userDeviceCreateTime;
    String casIp;
    int casPort;
    String deviceType;
    String customType;
    String deviceCategory;
    String deviceSubCategory;
    /**
     * The remote parser rewrites camera signal status when this is 1 or 2, so changing how it is
     * filled changes the status cameras report.
     */
    int channelNumber;
    String offlineTime;
    int offlineNotify;
    String instructionBook;
    String deviceDomain;

    ShareInfo deviceShareInfo;//设备分享字段

    @Expose(serialize = false, deserialize = false)
    boolean delete;

    /**
     * Sort order; the remote parser sets evbeza devices to 127.
     */
    byte order;

    /**
     * Realm model classes need a public no-argument constructor, so this must stay even though it
     * does nothing beyond super().
     */
    public DeviceInfo() {
        super();
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullSerial() {
        return fullSerial;
    }

    public void setFullSerial(String fullSerial) {
        this.fullSerial = fullSerial;
    }

    public String getDevicePicPrefix() {
        return devicePicPrefix;
    }

    public void setDevicePicPrefix(String devicePicPrefix) {
        this.devicePicPrefix = devicePicPrefix;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSupportExt() {
        return supportExt;
    }

    public void setSupportExt(String supportExt) {
        this.supportExt = supportExt;
    }

    public String getEzDeviceCapability() {
        return ezDeviceCapability;
    }

    public void setEzDeviceCapability(String ezDeviceCapability) {
        this.ezDeviceCapability = ezDeviceCapability;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserDeviceCreateTime() {
        return userDeviceCreateTime;
    }

    public void setUserDeviceCreateTime(String userDeviceCreateTime) {
        this.userDeviceCreateTime = userDeviceCreateTime;
    }



    /**
     * Returns the stored address after initParam.resolveDomain, so it depends on DeviceManager
     * having been initialised; use getRawCasIp for the value exactly as stored.
     */
    public String getCasIp() {
        return DeviceManager.initParam.resolveDomain(casIp);
    }

    public String getRawCasIp() {
        return casIp;
    }

    public void setCasIp(String casIp) {
        this.casIp = casIp;
    }

    public int getCasPort() {
        return casPort;
    }

    public void setCasPort(int casPort) {
        this.casPort = casPort;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getCustomType() {
        return customType;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public String getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(String deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public String getDeviceSubCategory() {
        return deviceSubCategory;
    }

    public void setDeviceSubCategory(String deviceSubCategory) {
        this.deviceSubCategory = deviceSubCategory;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public int getOfflineNotify() {
        return offlineNotify;
    }

    public void setOfflineNotify(int offlineNotify) {
        this.offlineNotify = offlineNotify;
    }

    public String getInstructionBook() {
        return instructionBook;
    }

    public void setInstructionBook(String instructionBook) {
        this.instructionBook = instructionBook;
    }

    public String getDeviceDomain() {
        return deviceDomain;
    }

    public void setDeviceDomain(String deviceDomain) {
        this.deviceDomain = deviceDomain;
    }

    public ShareInfo getDeviceShareInfo() {
        return deviceShareInfo;
    }

    public void setDeviceShareInfo(ShareInfo deviceShareInfo) {
        this.deviceShareInfo = deviceShareInfo;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public byte getOrder() {
        return order;
    }

    public void setOrder(byte order) {
        this.order = order;
    }

    /**
     * Stores this device through DeviceRepository's local source.
     */
    @Override
    public void save() {
        DeviceRepository.saveDeviceInfo(this).local();
    }


}
