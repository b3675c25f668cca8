/*
 * Realm-stored per-device record, keyed by device serial, that holds a site id string and three
 * int values: convergedCloud, trustStatus and groupPushStatus. Unlike MulLanInfo, it is neither
 * Parcelable nor marked for Parceler. Its getters and setters delegate to the realm$ accessors, so
 * a Realm proxy subclass can redirect reads and writes to the database. On a plain unmanaged
 * instance, those accessors just use the fields.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_hikconvergence_DeviceSiteInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class DeviceSiteInfo implements RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_hikconvergence_DeviceSiteInfoRealmProxyInterface {

    /**
     * Primary key: at most one stored record per device serial.
     */
    @PrimaryKey
    String deviceSerial;

    String siteId;

    /**
     * All three ints start at 0 on a new unmanaged instance until a setter runs.
     */
    int convergedCloud;

    int trustStatus;

    int groupPushStatus;

    public DeviceSiteInfo() {
        // Only a Realm proxy subclass passes this check and binds itself to its Realm context; a
        // plain instance skips it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getDeviceSerial() {
        return realmGet$deviceSerial();
    }

    public void setDeviceSerial(String deviceSerial) {
        realmSet$deviceSerial(deviceSerial);
    }

    public String getSiteId() {
        return realmGet$siteId();
    }

    public void setSiteId(String siteId) {
        realmSet$siteId(siteId);
    }

    public int getConvergedCloud() {
        return realmGet$convergedCloud();
    }

    public void setConvergedCloud(int convergedCloud) {
        realmSet$convergedCloud(convergedCloud);
    }

    public int getTrustStatus() {
        return realmGet$trustStatus();
    }

    public void setTrustStatus(int trustStatus) {
        realmSet$trustStatus(trustStatus);
    }

    public int getGroupPushStatus() {
        return realmGet$groupPushStatus();
    }

    public void setGroupPushStatus(int groupPushStatus) {
        realmSet$groupPushStatus(groupPushStatus);
    }

    /**
     * The accessor overrides below are the plain-field fallback. A Realm proxy replaces them, so
     * code placed here would not run for managed objects.
     */
    @Override
    public int realmGet$convergedCloud() {
        return convergedCloud;
    }

    @Override
    public String realmGet$deviceSerial() {
        return deviceSerial;
    }

    @Override
    public int realmGet$groupPushStatus() {
        return groupPushStatus;
    }

    @Override
    public String realmGet$siteId() {
        return siteId;
    }

    @Override
    public int realmGet$trustStatus() {
        return trustStatus;
    }

    @Override
    public void realmSet$convergedCloud(int convergedCloud) {
        this.convergedCloud = convergedCloud;
    }

    @Override
    public void realmSet$deviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    @Override
    public void realmSet$groupPushStatus(int groupPushStatus) {
        this.groupPushStatus = groupPushStatus;
    }

    @Override
    public void realmSet$siteId(String siteId) {
        this.siteId = siteId;
    }

    @Override
    public void realmSet$trustStatus(int trustStatus) {
        this.trustStatus = trustStatus;
    }
}
