package com.hikvision.hikconnect.sdk.data.db;

import com.hikvision.hikconnect.sdk.data.db.module.SystemModule;
import com.ys.ezdatasource.db.RealmComponent;

/**
 * The app-wide database that is not encrypted: one file for every user, "hc.realm".
 */
public class SystemDbComponent implements RealmComponent {

    @Override
    public Object realmModule() {
        return new SystemModule();
    }

    @Override
    public String encryptionKey() {
        return null;
    }

    @Override
    public String dbName() {
        return RealmManager.buildRealmName(true);
    }
}
