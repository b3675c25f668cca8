package com.hikvision.hikconnect.sdk.data.db.module;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.cloud.CloudVideoRecord;

import io.realm.annotations.RealmModule;

/**
 * Tables of the cloud video database (CloudRealmDataSource).
 */
@RealmModule(classes = {CloudFile.class, CloudVideoRecord.class})
public class CloudRealmModule {
}
