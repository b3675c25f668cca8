/*
 * Realm model for one P2P server endpoint, stored in the user-level database. Its accessors do no
 * validation, so ip stays null and port stays 0 until set.
 */
package com.ys.ezplayer.param.model;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

/**
 * 播放p2p信息：一个P2P服务器的地址和端口
 */
@RealmClass
public class PlayP2pInfo implements RealmModel {
    String ip;
    int port;

    public PlayP2pInfo() {
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
