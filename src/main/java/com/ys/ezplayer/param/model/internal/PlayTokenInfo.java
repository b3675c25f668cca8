/*
 * Realm-persisted token keyed by its own string and stamped with wall-clock milliseconds at
 * construction, so callers can judge its age through getTime.
 */
package com.ys.ezplayer.param.model.internal;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * 播放信息服务鉴权结构体
 */
@RealmClass
public class PlayTokenInfo implements RealmModel {
    @PrimaryKey
    String token;
    /**
     * There is no setter for this field; both constructors set it from System.currentTimeMillis.
     */
    long time;

    public PlayTokenInfo() {
        this.time = System.currentTimeMillis();
    }

    public PlayTokenInfo(String token) {
        this.time = System.currentTimeMillis();
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTime() {
        return time;
    }
}
