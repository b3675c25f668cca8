/*
 * Realm-persisted group of PlayP2pInfo entries, keyed by device serial so there is one row per
 * serial. The two-argument constructor copies an ordinary List into a new RealmList, so callers
 * can build a group from plain collections before it is stored.
 */
package com.ys.ezplayer.param.model.internal;

import com.ys.ezplayer.param.model.PlayP2pInfo;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.List;

/**
 * 播放p2p信息结构体
 */
@RealmClass
public class PlayP2pInfoGroup implements RealmModel {
    @PrimaryKey
    String deviceSerial;

    RealmList<PlayP2pInfo> p2pInfos;

    public PlayP2pInfoGroup() {
    }

    public PlayP2pInfoGroup(String deviceSerial, List<PlayP2pInfo> p2pInfos) {
        this.deviceSerial = deviceSerial;

        // A null list leaves p2pInfos null, not empty, so getP2pInfos can return null.
        if (p2pInfos != null) {
            this.p2pInfos = new RealmList<>();
            this.p2pInfos.addAll(p2pInfos);
        }
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public RealmList<PlayP2pInfo> getP2pInfos() {
        return p2pInfos;
    }

    public void setP2pInfos(RealmList<PlayP2pInfo> p2pInfos) {
        this.p2pInfos = p2pInfos;
    }
}
