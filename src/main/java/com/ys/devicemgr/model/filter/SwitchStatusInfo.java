/*
 * Realm-stored, parcelable on/off state for one switch type on one device channel, with a string
 * primary key built from deviceSerial, channelNo and type. The public setters for those three
 * fields rebuild the key after storing the new value. setEnable, setKey and the
 * realmGet$/realmSet$ accessors leave the key alone; Realm proxies override those accessors for
 * managed objects. save passes the object to SwitchStatusInfoRepository.
 */
package com.ys.devicemgr.model.filter;

import com.ys.devicemgr.data.datasource.SwitchStatusInfoRepository;
import com.ys.devicemgr.model.DataModel;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_ys_devicemgr_model_filter_SwitchStatusInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@RealmClass
@Parcel
public class SwitchStatusInfo implements DataModel, RealmModel,
        com_ys_devicemgr_model_filter_SwitchStatusInfoRealmProxyInterface {
    /**
     * Built from the identifying fields by generateKey, unless replaced through setKey or
     * realmSet$key. The no-argument constructor leaves it null until one of those runs.
     */
    @PrimaryKey
    String key;
    String deviceSerial;
    int channelNo;
    int type;
    boolean enable;

    public SwitchStatusInfo() {
        // Realm proxies set up their object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Takes the numeric id from the DeviceSwitchType and builds the key at once. enable is not set
     * here and keeps its default of false.
     */
    public SwitchStatusInfo(String deviceSerial, int channelNo, DeviceSwitchType type) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$deviceSerial(deviceSerial);
        realmSet$channelNo(channelNo);
        realmSet$type(type.getId());
        generateKey();
    }

    /**
     * Joins serial, channel and type with hyphens: serial "ABC", channel 1 and type 3 give
     * "ABC-1-3". A null serial becomes the text "null" through string concatenation. The key only
     * stays consistent when those fields change through the public setters.
     */
    public void generateKey() {
        realmSet$key(realmGet$deviceSerial() + "-" + realmGet$channelNo() + "-" + realmGet$type());
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getDeviceSerial() {
        return realmGet$deviceSerial();
    }

    public void setDeviceSerial(String deviceSerial) {
        realmSet$deviceSerial(deviceSerial);
        // The key is rebuilt after the new serial is stored; reversing the two calls would build
        // it from the old serial.
        generateKey();
    }

    public int getChannelNo() {
        return realmGet$channelNo();
    }

    public void setChannelNo(int channelNo) {
        realmSet$channelNo(channelNo);
        generateKey();
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
        generateKey();
    }

    public boolean isEnable() {
        return realmGet$enable();
    }

    public void setEnable(boolean enable) {
        // enable is not part of the key, so changing it keeps the same primary key.
        realmSet$enable(enable);
    }

    @Override
    public void save() {
        // Delegates to SwitchStatusInfoRepository.saveSwitchStatusInfo with this object and calls
        // local() on the result.
        SwitchStatusInfoRepository.saveSwitchStatusInfo(this).local();
    }

    @Override
    public int realmGet$channelNo() {
        return channelNo;
    }

    @Override
    public String realmGet$deviceSerial() {
        return deviceSerial;
    }

    @Override
    public boolean realmGet$enable() {
        return enable;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$channelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    @Override
    public void realmSet$deviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    @Override
    public void realmSet$enable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }
}
