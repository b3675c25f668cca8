/*
 * Declares the typed get/set pairs through which Realm's generated proxy reads and writes the
 * persisted fields of the cloud info model. Each getter and setter pair shares one name and one
 * type.
 */
package io.realm;

/**
 * Accessors of com.hikvision.hikconnect.sdk.pre.model.cloud.HCCloudInfo through which Realm reads and writes its
 * fields, in the form Realm's annotation processor generates.
 */
public interface com_hikvision_hikconnect_sdk_pre_model_cloud_HCCloudInfoRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$deviceSerial();
    public void realmSet$deviceSerial(String value);
    public int realmGet$channelNo();
    public void realmSet$channelNo(int value);
    public String realmGet$hostSerial();
    public void realmSet$hostSerial(String value);
    public int realmGet$hostChannelNo();
    public void realmSet$hostChannelNo(int value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public int realmGet$validDays();
    public void realmSet$validDays(int value);
    /**
     * startTime and stopTime are longs here, while CloudFile keeps its start and stop times as
     * Strings.
     */
    public long realmGet$startTime();
    public void realmSet$startTime(long value);
    public long realmGet$stopTime();
    public void realmSet$stopTime(long value);
}
