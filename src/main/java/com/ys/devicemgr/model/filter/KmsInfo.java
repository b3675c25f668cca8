/*
 * Stores a secretKey string and an int version per device as a Realm model whose primary key is
 * deviceSerial. The getters and setters route through realmGet$/realmSet$, so a Realm proxy can
 * read and write the stored row. save hands this object to KmsInfoRepository.saveKmsInfo and calls
 * local on the result.
 */
package com.ys.devicemgr.model.filter;

import com.ys.devicemgr.data.datasource.KmsInfoRepository;
import com.ys.devicemgr.model.DataModel;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_ys_devicemgr_model_filter_KmsInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class KmsInfo implements DataModel, RealmModel, com_ys_devicemgr_model_filter_KmsInfoRealmProxyInterface {
    /**
     * Realm primary key, so Realm keeps at most one KmsInfo per deviceSerial.
     */
    @PrimaryKey
    String deviceSerial;
    String secretKey;
    int version;

    /**
     * Injects Realm context only when this is a managed proxy. Otherwise version starts at 0 and
     * both strings start as null.
     */
    public KmsInfo() {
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

    public String getSecretKey() {
        return realmGet$secretKey();
    }

    public void setSecretKey(String secretKey) {
        realmSet$secretKey(secretKey);
    }

    public int getVersion() {
        return realmGet$version();
    }

    public void setVersion(int version) {
        realmSet$version(version);
    }

    @Override
    public void save() {
        KmsInfoRepository.saveKmsInfo(this).local();
    }

    @Override
    public String realmGet$deviceSerial() {
        return deviceSerial;
    }

    @Override
    public String realmGet$secretKey() {
        return secretKey;
    }

    @Override
    public int realmGet$version() {
        return version;
    }

    @Override
    public void realmSet$deviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    @Override
    public void realmSet$secretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    @Override
    public void realmSet$version(int version) {
        this.version = version;
    }
}
