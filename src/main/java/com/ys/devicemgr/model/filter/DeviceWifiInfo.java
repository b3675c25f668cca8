/*
 * Stores a device's network details, such as address, SSID, type and signal, as a Realm model
 * keyed by deviceSerial and parcelled through Parceler. Field access goes through
 * realmGet$/realmSet$, so a Realm proxy can take over storage. getSignalLevel turns the stored
 * signal into a level from 1 to 4. save passes this object to WifiInfoRepository.saveWifiInfo and
 * calls local on the result.
 */
package com.ys.devicemgr.model.filter;

import com.ys.devicemgr.data.datasource.WifiInfoRepository;
import com.ys.devicemgr.model.DataModel;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_ys_devicemgr_model_filter_DeviceWifiInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@Parcel
@RealmClass
public class DeviceWifiInfo implements DataModel, RealmModel,
        com_ys_devicemgr_model_filter_DeviceWifiInfoRealmProxyInterface {
    /**
     * Signal bounds in dB used by getSignalLevel: a signal at or above MAX is level 4, and one at
     * or below MIN is level 1.
     */
    public static final int WIFI_RSSI_MAX_DB = -54;
    public static final int WIFI_RSSI_MIN_DB = -99;
    /**
     * Realm primary key, so Realm holds at most one DeviceWifiInfo per deviceSerial.
     */
    @PrimaryKey
    String deviceSerial;
    String address;
    String netName;
    String netType;
    int signal;
    String ssid;

    String gateway;
    String mask;

    public DeviceWifiInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getDeviceSerial() {
        return realmGet$deviceSerial();
    }

    public void setDeviceSerial(String deviceSerial) {
        realmSet$deviceSerial(deviceSerial);
    }

    public String getSsid() {
        return realmGet$ssid();
    }

    public void setSsid(String ssid) {
        realmSet$ssid(ssid);
    }

    public String getNetType() {
        return realmGet$netType();
    }

    public void setNetType(String netType) {
        realmSet$netType(netType);
    }

    public int getSignal() {
        return realmGet$signal();
    }

    public void setSignal(int signal) {
        realmSet$signal(signal);
    }

    /**
     * Always returns a level from 1 to 4.
     */
    public int getSignalLevel() {
        int level;

        if (realmGet$signal() <= WIFI_RSSI_MIN_DB) {
            level = 1;
        } else if (realmGet$signal() >= WIFI_RSSI_MAX_DB) {
            level = 4;
        } else {
            // Uses integer division over the 45 dB span. For example, -80 gives 1 + (19*4)/45 = 2,
            // -98 gives 1 + 4/45 = 1, and -55 gives 1 + 176/45 = 4.
            level = 1 + ((realmGet$signal() - WIFI_RSSI_MIN_DB) * 4) / (WIFI_RSSI_MAX_DB - WIFI_RSSI_MIN_DB);
        }

        return level;

    }

    @Override
    public void save() {
        // Hands this object to the repository's saveWifiInfo and then calls local on what it
        // returns.
        WifiInfoRepository.saveWifiInfo(this).local();
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public String realmGet$deviceSerial() {
        return deviceSerial;
    }

    @Override
    public String realmGet$gateway() {
        return gateway;
    }

    @Override
    public String realmGet$mask() {
        return mask;
    }

    @Override
    public String realmGet$netName() {
        return netName;
    }

    @Override
    public String realmGet$netType() {
        return netType;
    }

    @Override
    public int realmGet$signal() {
        return signal;
    }

    @Override
    public String realmGet$ssid() {
        return ssid;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$deviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    @Override
    public void realmSet$gateway(String gateway) {
        this.gateway = gateway;
    }

    @Override
    public void realmSet$mask(String mask) {
        this.mask = mask;
    }

    @Override
    public void realmSet$netName(String netName) {
        this.netName = netName;
    }

    @Override
    public void realmSet$netType(String netType) {
        this.netType = netType;
    }

    @Override
    public void realmSet$signal(int signal) {
        this.signal = signal;
    }

    @Override
    public void realmSet$ssid(String ssid) {
        this.ssid = ssid;
    }
}
