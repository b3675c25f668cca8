/*
 * Supplies the module, key and file name "hc.sec.realm" for the app-wide encrypted Realm database.
 */
package com.hikvision.hikconnect.sdk.data.db;

import com.hikvision.hikconnect.sdk.data.db.module.SystemEncryptModule;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.util.EncryptUtils;
import com.ys.ezdatasource.db.RealmComponent;

public class SystemEncryptDbComponent implements RealmComponent {
    /**
     * Hashed from appUuid once, at class load, so the key stays fixed for the process and does not
     * depend on the user.
     */
    private static final String encryptKey = EncryptUtils.SHA256.hash(CommonVariables.appUuid.get());

    @Override
    public Object realmModule() {
        return new SystemEncryptModule();
    }

    @Override
    public String encryptionKey() {
        return encryptKey;
    }

    @Override
    public String dbName() {
        return RealmManager.buildRealmName(true, "sec");
    }
}
