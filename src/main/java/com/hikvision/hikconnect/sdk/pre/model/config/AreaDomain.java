/*
 * Holds one region record as a Realm row keyed by areaId, with its name and the API and Web
 * domains of the larger region it belongs to, plus a ServerArea value kept only in memory. Every
 * public getter and setter goes through the matching realmGet$ or realmSet$ method rather than the
 * field. A managed Realm proxy, which overrides those methods, therefore reads and writes the
 * database, while an unmanaged instance just uses its own fields.
 */
package com.hikvision.hikconnect.sdk.pre.model.config;

import com.hikvision.hikconnect.sdk.data.constant.ServerAddressManager;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_config_AreaDomainRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * areaId is the primary key, so one Realm holds at most one AreaDomain per area ID.
 */
@RealmClass
public class AreaDomain implements RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_config_AreaDomainRealmProxyInterface {
    /**
     * 区域名称
     */
    public String areaName;

    /**
     * 区域ID
     */
    @PrimaryKey
    public int areaId;

    /**
     * 所属大区的API域名
     */
    public String apiDomain;

    /**
     * 所属大区的Web域名
     */
    public String webDomain;

    /**
     * Excluded from the Realm schema, so an AreaDomain loaded from the database has this null
     * until setServerArea is called on that instance.
     */
    @Ignore
    private ServerAddressManager.ServerAreaEnum ServerArea;

    public AreaDomain() {
        // Managed Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getAreaName() {
        return realmGet$areaName();
    }

    public void setAreaName(String areaName) {
        realmSet$areaName(areaName);
    }

    public int getAreaId() {
        return realmGet$areaId();
    }

    public void setAreaId(int areaId) {
        realmSet$areaId(areaId);
    }

    public String getApiDomain() {
        return realmGet$apiDomain();
    }

    public void setApiDomain(String apiDomain) {
        realmSet$apiDomain(apiDomain);
    }

    public String getWebDomain() {
        return realmGet$webDomain();
    }

    public void setWebDomain(String webDomain) {
        realmSet$webDomain(webDomain);
    }

    /**
     * Reads the field directly, with no realmGet$ accessor, because this value has no database
     * column behind it.
     */
    public ServerAddressManager.ServerAreaEnum getServerArea() {
        return ServerArea;
    }

    public void setServerArea(ServerAddressManager.ServerAreaEnum serverArea) {
        ServerArea = serverArea;
    }

    @Override
    public String realmGet$apiDomain() {
        return apiDomain;
    }

    @Override
    public int realmGet$areaId() {
        return areaId;
    }

    @Override
    public String realmGet$areaName() {
        return areaName;
    }

    @Override
    public String realmGet$webDomain() {
        return webDomain;
    }

    @Override
    public void realmSet$apiDomain(String apiDomain) {
        this.apiDomain = apiDomain;
    }

    @Override
    public void realmSet$areaId(int areaId) {
        this.areaId = areaId;
    }

    @Override
    public void realmSet$areaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public void realmSet$webDomain(String webDomain) {
        this.webDomain = webDomain;
    }
}
