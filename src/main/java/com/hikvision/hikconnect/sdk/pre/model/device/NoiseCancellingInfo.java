/*
 * Stores a noise-cancelling level for each device channel as a Realm record that Parceler can also
 * write to a Parcel. Its primary key is built from the serial, a dash and the channel number. The
 * full constructor, setDeviceSerial and setChannelNo rebuild the key through generateKey, while
 * setKey, setLevel and the realmSet$ accessors leave it as is. Both constructors start the level
 * at -1.
 */
package com.hikvision.hikconnect.sdk.pre.model.device;

import com.ys.devicemgr.model.DataModel;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_device_NoiseCancellingInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@RealmClass
@Parcel
public class NoiseCancellingInfo implements DataModel, RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_device_NoiseCancellingInfoRealmProxyInterface {
    //主键，由 deviceSerial 和 channelNo 生成
    @PrimaryKey
    String key;
    String deviceSerial;
    int channelNo;
    int level;

    public NoiseCancellingInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // -1 is the level an instance holds until a real one is set, as after a no-arg
        // construction.
        realmSet$level(-1);
    }

    public NoiseCancellingInfo(String deviceSerial, int channelNo, int level) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // The -1 default is set first and then replaced by the given level; generateKey runs last
        // because it reads the serial and channel just stored.
        realmSet$level(-1);
        realmSet$deviceSerial(deviceSerial);
        realmSet$channelNo(channelNo);
        realmSet$level(level);
        generateKey();
    }

    /**
     * Example: serial "ABC" and channel 2 give the key "ABC-2"; a null serial gives "null-2",
     * since string concatenation turns null into "null".
     */
    public void generateKey() {
        realmSet$key(realmGet$deviceSerial() + "-" + realmGet$channelNo());
    }

    public String getKey() {
        return realmGet$key();
    }

    /**
     * Sets the key directly, so it can differ from deviceSerial and channelNo until the next call
     * to generateKey.
     */
    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getDeviceSerial() {
        return realmGet$deviceSerial();
    }

    public void setDeviceSerial(String deviceSerial) {
        realmSet$deviceSerial(deviceSerial);
        generateKey();
    }

    public int getChannelNo() {
        return realmGet$channelNo();
    }

    /**
     * Regenerating keeps the key in step with the new channel, as setDeviceSerial does for the
     * serial.
     */
    public void setChannelNo(int channelNo) {
        realmSet$channelNo(channelNo);
        generateKey();

    }

    public int getLevel() {
        return realmGet$level();
    }

    /**
     * The level is not part of the key, so setting it does not touch the key.
     */
    public void setLevel(int level) {
        realmSet$level(level);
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
    public String realmGet$key() {
        return key;
    }

    @Override
    public int realmGet$level() {
        return level;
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
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$level(int level) {
        this.level = level;
    }

    @Override
    public void save() {

    }
}
