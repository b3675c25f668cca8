/*
 * Realm-stored record of a downloadable file, keyed by its version string, with a download URL, an
 * MD5 string and an int update type. It is also marked for Parceler, whose generated wrapper moves
 * it through a Parcel. The public getters and setters go through the realm$ accessor pairs rather
 * than the fields. This lets a Realm proxy subclass override those pairs to read and write the
 * database, while a plain instance just uses the fields.
 */
package com.hikvision.hikconnect.sdk.pre.model.file;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_file_MulLanInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

/**
 * 保存多语言文件信息
 */
@RealmClass
@Parcel
public class MulLanInfo implements RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_file_MulLanInfoRealmProxyInterface {

    /**
     * Primary key: no two stored records may share a version value.
     */
    @PrimaryKey
    String version;

    String downloadUrl;

    String fileMd5;

    int updateType;

    public MulLanInfo() {
        // Only a Realm proxy subclass passes this check, and it then binds itself to its Realm
        // context. A plain new MulLanInfo skips this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getVersion() {
        return realmGet$version();
    }

    public void setVersion(String version) {
        realmSet$version(version);
    }

    public String getDownloadUrl() {
        return realmGet$downloadUrl();
    }

    public void setDownloadUrl(String downloadUrl) {
        realmSet$downloadUrl(downloadUrl);
    }

    public String getFileMd5() {
        return realmGet$fileMd5();
    }

    public void setFileMd5(String fileMd5) {
        realmSet$fileMd5(fileMd5);
    }

    public int getUpdateType() {
        return realmGet$updateType();
    }

    public void setUpdateType(int updateType) {
        realmSet$updateType(updateType);
    }

    /**
     * These realm$ methods are the plain-field fallback. A Realm proxy overrides them, so any
     * logic added here would not run for managed objects.
     */
    @Override
    public String realmGet$downloadUrl() {
        return downloadUrl;
    }

    @Override
    public String realmGet$fileMd5() {
        return fileMd5;
    }

    @Override
    public int realmGet$updateType() {
        return updateType;
    }

    @Override
    public String realmGet$version() {
        return version;
    }

    @Override
    public void realmSet$downloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void realmSet$fileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    @Override
    public void realmSet$updateType(int updateType) {
        this.updateType = updateType;
    }

    @Override
    public void realmSet$version(String version) {
        this.version = version;
    }
}
