/*
 * Plain Realm-stored holder of a camera channel's three status codes; CameraInfo.isOnline reads
 * signalStatus from it.
 */
package com.ys.devicemgr.model.camera;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

/**
 * Channel state of a camera on its device: signalStatus 1 means the channel has video signal
 * (online).
 */
@RealmClass
public class ChannelInfo implements RealmModel {
    int signalStatus;
    /**
     * globalStatus and powerStatus are stored and returned unchanged, with no check on their
     * range.
     */
    int globalStatus;
    int powerStatus;

    /**
     * Realm needs this no-argument constructor to build instances when reading.
     */
    public ChannelInfo() {
        super();
    }

    public int getSignalStatus() {
        return signalStatus;
    }

    public void setSignalStatus(int signalStatus) {
        this.signalStatus = signalStatus;
    }

    public int getGlobalStatus() {
        return globalStatus;
    }

    public void setGlobalStatus(int globalStatus) {
        this.globalStatus = globalStatus;
    }

    public int getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(int powerStatus) {
        this.powerStatus = powerStatus;
    }
}
