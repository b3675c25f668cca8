/*
 * Realm-stored site keyed by id, with name, description, owner, creator and source strings plus a
 * comma-joined deviceName column. Every getter and setter goes through the realmGet$/realmSet$
 * accessors. getDeviceNames adds a lazily built array split from deviceName and keeps it in a
 * field; setDeviceName clears that field so the next call splits the new value.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SiteInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class SiteInfo implements RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SiteInfoRealmProxyInterface {
    /**
     * id is the primary key, so it must be unique among stored rows.
     */
    @PrimaryKey
    String id;

    String reGName;
    String reGDes;
    String reGOwner;
    String reGCreater;

    String source;

    String deviceName;
    // split cache of deviceName, reset whenever it changes
    private transient String[] deviceNames;

    /**
     * Calls realm$injectObjectContext() only when running as a Realm proxy; plain instances skip
     * it.
     */
    public SiteInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getReGName() {
        return realmGet$reGName();
    }

    public void setReGName(String reGName) {
        realmSet$reGName(reGName);
    }

    public String getReGDes() {
        return realmGet$reGDes();
    }

    public void setReGDes(String reGDes) {
        realmSet$reGDes(reGDes);
    }

    public String getReGOwner() {
        return realmGet$reGOwner();
    }

    public void setReGOwner(String reGOwner) {
        realmSet$reGOwner(reGOwner);
    }

    public String getReGCreater() {
        return realmGet$reGCreater();
    }

    public void setReGCreater(String reGCreater) {
        realmSet$reGCreater(reGCreater);
    }

    public String getSource() {
        return realmGet$source();
    }

    public void setSource(String source) {
        realmSet$source(source);
    }

    public String getDeviceName() {
        return realmGet$deviceName();
    }

    public void setDeviceName(String deviceName) {
        realmSet$deviceName(deviceName);
        // Cleared after the write so the array is rebuilt from the new value rather than the
        // previous one.
        this.deviceNames = null;
    }

    /**
     * Splits once and then returns the same cached array, so a caller that edits an element
     * changes what later callers see. Java's split keeps inner empty pieces and drops trailing
     * ones: "a,b" gives [a, b], "a,,b" gives [a, , b], and "a,b," gives [a, b]. A null deviceName
     * gives an empty array.
     */
    public String[] getDeviceNames() {
        if (deviceNames == null) {
            deviceNames = realmGet$deviceName() == null ? new String[0] : realmGet$deviceName().split(",");
        }
        return deviceNames;
    }

    /**
     * For an unmanaged object these accessors read and write the fields directly, while a managed
     * proxy overrides them to use the database.
     */
    @Override
    public String realmGet$deviceName() {
        return deviceName;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$reGCreater() {
        return reGCreater;
    }

    @Override
    public String realmGet$reGDes() {
        return reGDes;
    }

    @Override
    public String realmGet$reGName() {
        return reGName;
    }

    @Override
    public String realmGet$reGOwner() {
        return reGOwner;
    }

    @Override
    public String realmGet$source() {
        return source;
    }

    @Override
    public void realmSet$deviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$reGCreater(String reGCreater) {
        this.reGCreater = reGCreater;
    }

    @Override
    public void realmSet$reGDes(String reGDes) {
        this.reGDes = reGDes;
    }

    @Override
    public void realmSet$reGName(String reGName) {
        this.reGName = reGName;
    }

    @Override
    public void realmSet$reGOwner(String reGOwner) {
        this.reGOwner = reGOwner;
    }

    @Override
    public void realmSet$source(String source) {
        this.source = source;
    }
}
