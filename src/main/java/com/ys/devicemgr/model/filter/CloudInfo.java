package com.ys.devicemgr.model.filter;

import com.ys.devicemgr.data.datasource.CloudInfoRepository;
import com.ys.devicemgr.model.DataModel;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Cloud storage state of one camera channel (CLOUD filter), keyed by "serial-channel".
 */
@RealmClass
public class CloudInfo implements DataModel, RealmModel {
    @PrimaryKey
    String key;
    String deviceSerial;
    int channelNo;
    /** Cloud storage service status of the channel. */
    int status;

    public CloudInfo() {
        super();
    }

    /**
     * The key is serial-channel, e.g. "A1-2"; it must follow any change of the two fields.
     */
    public void generateKey() {
        key = deviceSerial + "-" + channelNo;
    }

    public String getKey() {
        return key;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
        generateKey();
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
        generateKey();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void save() {
        CloudInfoRepository.saveCloudInfo(this).local();
    }
}
