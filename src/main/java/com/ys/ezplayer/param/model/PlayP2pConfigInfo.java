/*
 * Realm model for the P2P config kept in the system-level database: a ticket, an expiry time and a
 * linked PlayP2pSecret row. Fields are package-private with plain accessors. Realm needs the
 * no-arg constructor to build instances.
 */
package com.ys.ezplayer.param.model;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

/**
 * P2P服务配置信息：票据、过期时间及V3密钥
 */
@RealmClass
public class PlayP2pConfigInfo implements RealmModel {
    long expireTime;
    String ticket;
    /**
     * A linked Realm object, which is why PlayP2pSecret is listed in the same Realm module.
     */
    PlayP2pSecret secret;

    public PlayP2pConfigInfo() {
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public PlayP2pSecret getSecret() {
        return secret;
    }

    public void setSecret(PlayP2pSecret secret) {
        this.secret = secret;
    }
}
