/*
 * Stores P2P configuration for one area as a Realm row keyed by area: a ticket string, an expiry
 * time and a linked P2PSecret. The secret is a separate Realm object referenced from this row, and
 * it carries its own expireTime apart from this one. Access goes through realmGet$ and realmSet$,
 * so managed proxies can override it.
 */
package com.hikvision.hikconnect.sdk.pre.model.config;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PConfigInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * P2P配置信息
 *
 */

@RealmClass
public class P2PConfigInfo implements RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_config_P2PConfigInfoRealmProxyInterface {

    private String ticket;
    /**
     * 区域，主键
     */
    @PrimaryKey
    String area;
    /**
     * 过期时间
     */
    private long expireTime;

    /**
     * A Realm link to a P2PSecret object, not a copy of its values; null means no secret is
     * attached.
     */
    private P2PSecret secret;

    public P2PConfigInfo() {
        // Managed Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Sets only the key. ticket and secret stay null and expireTime stays 0 until their setters
     * are called.
     */
    public P2PConfigInfo(String area) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$area(area);
    }

    public String getArea() {
        return realmGet$area();
    }

    public void setArea(String area) {
        realmSet$area(area);
    }

    public long getExpireTime() {
        return realmGet$expireTime();
    }

    public void setExpireTime(long expireTime) {
        realmSet$expireTime(expireTime);
    }

    public String getTicket() {
        return realmGet$ticket();
    }

    public void setTicket(String ticket) {
        realmSet$ticket(ticket);
    }

    public P2PSecret getSecret() {
        return realmGet$secret();
    }

    public void setSecret(P2PSecret secret) {
        realmSet$secret(secret);
    }

    @Override
    public String realmGet$area() {
        return area;
    }

    @Override
    public long realmGet$expireTime() {
        return expireTime;
    }

    @Override
    public P2PSecret realmGet$secret() {
        return secret;
    }

    @Override
    public String realmGet$ticket() {
        return ticket;
    }

    @Override
    public void realmSet$area(String area) {
        this.area = area;
    }

    @Override
    public void realmSet$expireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public void realmSet$secret(P2PSecret secret) {
        this.secret = secret;
    }

    @Override
    public void realmSet$ticket(String ticket) {
        this.ticket = ticket;
    }
}
