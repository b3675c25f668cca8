package com.ys.devicemgr.model.camera;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

/**
 * Stream (VTM) server of a camera: the address the player connects to, and whether the stream
 * must go through the VTDU relay.
 */
@RealmClass
public class VtmInfo implements RealmModel {
    /** forceStreamType value that forces the stream through the VTDU. */
    public static final int FORCE_STREAM_TYPE_VTDU = 1;

    String externalIp;
    int port;
    int forceStreamType;

    public VtmInfo() {
        super();
    }

    public String getExternalIp() {
        return externalIp;
    }

    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getForceStreamType() {
        return forceStreamType;
    }

    public void setForceStreamType(int forceStreamType) {
        this.forceStreamType = forceStreamType;
    }

    public boolean isForceStreamTypeVtdu() {
        return forceStreamType == FORCE_STREAM_TYPE_VTDU;
    }
}
