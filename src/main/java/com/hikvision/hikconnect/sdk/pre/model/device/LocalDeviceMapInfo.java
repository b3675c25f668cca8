/*
 * Maps a device serial to a local numeric device id as a Realm record keyed by serial; the @Parcel
 * annotation lets the Parceler wrapper write and read it across a Parcel.
 */
package com.hikvision.hikconnect.sdk.pre.model.device;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_device_LocalDeviceMapInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@RealmClass
@Parcel
public class LocalDeviceMapInfo implements RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_device_LocalDeviceMapInfoRealmProxyInterface {

    /**
     * As the primary key, the serial allows at most one stored mapping per device.
     */
    @PrimaryKey
    public String deviceSerial;

    public long localDeviceId;

    public LocalDeviceMapInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Context injection comes first because the realmSet$ calls after it run through the proxy's
     * own accessors when this is a RealmObjectProxy.
     */
    public LocalDeviceMapInfo(String deviceSerial, long localDeviceId) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$deviceSerial(deviceSerial);
        realmSet$localDeviceId(localDeviceId);
    }

    @Override
    public String realmGet$deviceSerial() {
        return deviceSerial;
    }

    @Override
    public long realmGet$localDeviceId() {
        return localDeviceId;
    }

    @Override
    public void realmSet$deviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    @Override
    public void realmSet$localDeviceId(long localDeviceId) {
        this.localDeviceId = localDeviceId;
    }
}
