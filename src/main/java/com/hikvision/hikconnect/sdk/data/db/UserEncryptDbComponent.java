package com.hikvision.hikconnect.sdk.data.db;

import com.hikvision.hikconnect.sdk.data.db.module.UserEncryptModule;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.util.EncryptUtils;
import com.ys.ezdatasource.db.RealmComponent;

public class UserEncryptDbComponent implements RealmComponent {
    private static String encryptKey;

    static {
        // Computed at class load and again each time the key is requested. The key joins userId and
        // appUuid, so each user's data needs its own key.
        encryptKey = EncryptUtils.SHA256.hash(CommonVariables.userId.get() + CommonVariables.appUuid.get());
    }

    @Override
    public Object realmModule() {
        return new UserEncryptModule();
    }

    @Override
    public String encryptionKey() {
        encryptKey = EncryptUtils.SHA256.hash(CommonVariables.userId.get() + CommonVariables.appUuid.get());
        return encryptKey;
    }

    @Override
    public String dbName() {
        // The name includes the user id prefix, giving one encrypted file per user.
        return RealmManager.buildRealmName(false, "sec");
    }
}
