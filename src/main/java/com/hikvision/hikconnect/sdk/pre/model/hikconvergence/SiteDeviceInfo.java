/*
 * Realm-stored device entry keyed by deviceSerial, whose public getters and setters all route
 * through the realmGet$/realmSet$ accessors so that a managed proxy reads and writes the database.
 * Its policyId is treated as a bit mask and tested against two fixed patterns. hasRealPolicy and
 * hasConfigPolicy check those patterns, and getPolicyStr turns the result into a comma-separated
 * list. setRealPolicy and setConfigPolicy replace the whole value with one of four results, 0,
 * 0x128, 0x6888 or -1, chosen from the switch being changed and the current state of the other
 * one.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SiteDeviceInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class SiteDeviceInfo implements RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SiteDeviceInfoRealmProxyInterface {
    /**
     * deviceSerial is the primary key, so it must be unique among stored rows.
     */
    @PrimaryKey
    String deviceSerial;
    String deviceName;
    String deviceType;
    String deviceVersion;
    int status;
    int defence;
    int policyId;
    int expectPolicyId;

    /**
     * A Realm proxy subclass calls realm$injectObjectContext() during construction; an unmanaged
     * instance does nothing here.
     */
    public SiteDeviceInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * expectPolicyId is stored alongside policyId, but none of the policy helpers below read or
     * change it.
     */
    public int getExpectPolicyId() {
        return realmGet$expectPolicyId();
    }

    public void setExpectPolicyId(int expectPolicyId) {
        realmSet$expectPolicyId(expectPolicyId);
    }

    public String getDeviceSerial() {
        return realmGet$deviceSerial();
    }

    public void setDeviceSerial(String deviceSerial) {
        realmSet$deviceSerial(deviceSerial);
    }

    public String getDeviceName() {
        return realmGet$deviceName();
    }

    public void setDeviceName(String deviceName) {
        realmSet$deviceName(deviceName);
    }

    public String getDeviceType() {
        return realmGet$deviceType();
    }

    public void setDeviceType(String deviceType) {
        realmSet$deviceType(deviceType);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public int getDefence() {
        return realmGet$defence();
    }

    public void setDefence(int defence) {
        realmSet$defence(defence);
    }

    public String getDeviceVersion() {
        return realmGet$deviceVersion();
    }

    public void setDeviceVersion(String deviceVersion) {
        realmSet$deviceVersion(deviceVersion);
    }

    public int getPolicyId() {
        return realmGet$policyId();
    }

    public void setPolicyId(int policyId) {
        realmSet$policyId(policyId);
    }

    /**
     * True only when all bits of 0x128 are set; e.g. -1 has every bit set and passes, while 0x6888
     * shares just bit 0x8 with it and fails.
     */
    public boolean hasRealPolicy() {
        return (realmGet$policyId() & 0x128) == 0x128;
    }

    /**
     * Same test against every bit of 0x6888, so 0x128 alone fails it and -1 passes both checks.
     */
    public boolean hasConfigPolicy() {
        return (realmGet$policyId() & 0x6888) == 0x6888;
    }

    /**
     * "Get" appears once even when both checks pass. 0x128 gives "Get,Real,Capture", 0x6888 gives
     * "Get,Alarm,Upgrade,Pipe,Config", and -1 gives "Get,Real,Capture,Alarm,Upgrade,Pipe,Config".
     * A value passing neither check gives an empty string.
     */
    public String getPolicyStr() {
        StringBuilder sb = null;
        if (hasRealPolicy()) {
            sb = new StringBuilder("Get,Real,Capture");
        }
        if (hasConfigPolicy()) {
            if (sb != null) {
                sb.append(",Alarm,Upgrade,Pipe,Config");
            } else {
                sb = new StringBuilder("Get,Alarm,Upgrade,Pipe,Config");
            }
        }

        return sb == null ? "" : sb.toString();
    }

    public void setRealPolicy(boolean isReal) {
        if (isReal) {
            selectReal();
        } else {
            unselectReal();
        }
    }

    public void setConfigPolicy(boolean isConfig) {
        if (isConfig) {
            selectConfig();
        } else {
            unselectConfig();
        }
    }

    /**
     * Overwrites policyId with a fixed value, so no other bits it held are kept. When config is
     * already present the result is -1, which passes both checks.
     */
    private void selectReal() {
        if (hasConfigPolicy()) {
            realmSet$policyId(-1);
        } else {
            realmSet$policyId(0x128);
        }
    }

    /**
     * Clearing real keeps config by writing 0x6888 when config was present, otherwise it writes 0;
     * e.g. -1 becomes 0x6888.
     */
    private void unselectReal() {
        if (hasConfigPolicy()) {
            realmSet$policyId(0x6888);
        } else {
            realmSet$policyId(0);
        }
    }

    /**
     * Mirror of selectReal: the result is -1 when real is already present, otherwise 0x6888.
     */
    private void selectConfig() {
        if (hasRealPolicy()) {
            realmSet$policyId(-1);
        } else {
            realmSet$policyId(0x6888);
        }
    }

    /**
     * E.g. -1 becomes 0x128, and 0x6888 becomes 0.
     */
    private void unselectConfig() {
        if (hasRealPolicy()) {
            realmSet$policyId(0x128);
        } else {
            realmSet$policyId(0);
        }
    }

    @Override
    public int realmGet$defence() {
        return defence;
    }

    @Override
    public String realmGet$deviceName() {
        return deviceName;
    }

    @Override
    public String realmGet$deviceSerial() {
        return deviceSerial;
    }

    @Override
    public String realmGet$deviceType() {
        return deviceType;
    }

    @Override
    public String realmGet$deviceVersion() {
        return deviceVersion;
    }

    @Override
    public int realmGet$expectPolicyId() {
        return expectPolicyId;
    }

    @Override
    public int realmGet$policyId() {
        return policyId;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$defence(int defence) {
        this.defence = defence;
    }

    @Override
    public void realmSet$deviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void realmSet$deviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    @Override
    public void realmSet$deviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public void realmSet$deviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    @Override
    public void realmSet$expectPolicyId(int expectPolicyId) {
        this.expectPolicyId = expectPolicyId;
    }

    @Override
    public void realmSet$policyId(int policyId) {
        this.policyId = policyId;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }
}
