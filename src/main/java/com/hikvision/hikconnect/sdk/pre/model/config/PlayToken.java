/*
 * Keeps one token string in Realm, keyed by the token itself, together with the time the object
 * was built. Both constructors stamp time with System.currentTimeMillis, so time reflects
 * construction unless setTime overwrites it.
 */
package com.hikvision.hikconnect.sdk.pre.model.config;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_config_PlayTokenRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 取流token类<br/>
 *
 */
@RealmClass
public class PlayToken implements RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_config_PlayTokenRealmProxyInterface {

    @PrimaryKey
    String token;

    long time;

    public PlayToken() {
        // Managed Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Runs in the no-arg constructor too, so an instance with no token yet still carries the
        // current time.
        realmSet$time(System.currentTimeMillis());
    }

    public PlayToken(String token) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A later setToken keeps this time, so time reflects when the object was created, not when
        // the token value last changed.
        realmSet$time(System.currentTimeMillis());
        realmSet$token(token);
    }

    public String getToken() {
        return realmGet$token();
    }

    public void setToken(String token) {
        realmSet$token(token);
    }

    public long getTime() {
        return realmGet$time();
    }

    public void setTime(long time) {
        realmSet$time(time);
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }
}
