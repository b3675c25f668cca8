/*
 * Realm-stored site record holding five string columns (id, groupId, ezvId, describe, devices).
 * They are read and written only through the realmGet$/realmSet$ pairs of its Realm proxy
 * interface, because the class offers no ordinary getters or setters. No field carries
 * @PrimaryKey, unlike the SiteDeviceInfo and SiteInfo models in this package.
 */
package com.hikvision.hikconnect.sdk.pre.model.hikconvergence;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SaasSiteInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class SaasSiteInfo implements RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SaasSiteInfoRealmProxyInterface {

    private String id;
    private String groupId;
    private String ezvId;
    private String describe;
    private String devices;

    /**
     * Constructing a proxy subclass calls realm$injectObjectContext() on itself; a plain instance
     * skips this and stays unmanaged.
     */
    public SaasSiteInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * On an unmanaged instance these accessors touch the fields directly, while a managed Realm
     * proxy overrides them to read and write the database, so callers should go through them
     * rather than the fields.
     */
    @Override
    public String realmGet$describe() {
        return describe;
    }

    @Override
    public String realmGet$devices() {
        return devices;
    }

    @Override
    public String realmGet$ezvId() {
        return ezvId;
    }

    @Override
    public String realmGet$groupId() {
        return groupId;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$describe(String describe) {
        this.describe = describe;
    }

    @Override
    public void realmSet$devices(String devices) {
        this.devices = devices;
    }

    @Override
    public void realmSet$ezvId(String ezvId) {
        this.ezvId = ezvId;
    }

    @Override
    public void realmSet$groupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }
}
