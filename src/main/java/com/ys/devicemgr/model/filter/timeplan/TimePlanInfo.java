package com.ys.devicemgr.model.filter.timeplan;

import com.ys.devicemgr.data.datasource.TimePlanInfoRepository;
import com.ys.devicemgr.model.DataModel;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * One timed plan of a device channel (TIME_PLAN filter), keyed by serial, channel and plan type.
 */
@RealmClass
public class TimePlanInfo implements DataModel, RealmModel {
    @PrimaryKey
    String key;
    String deviceSerial;
    int channelNo;
    /** Id of the {@link TimePlanType}. */
    int type;
    boolean enable;

    public TimePlanInfo() {
        super();
    }

    public TimePlanInfo(String deviceSerial, int channelNo, TimePlanType type) {
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
        this.type = type.getId();
        generateKey();
    }

    /**
     * The key is serial-channel-type, e.g. "A1-0-2"; it must follow any change of the three fields.
     */
    public void generateKey() {
        key = deviceSerial + "-" + channelNo + "-" + type;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        generateKey();
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void save() {
        TimePlanInfoRepository.saveTimePlanInfo(this).local();
    }
}
