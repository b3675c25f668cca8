package com.ys.devicemgr.data.db;

import com.ys.devicemgr.DeviceManager;
import com.ys.ezdatasource.db.RealmComponent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The encrypted device store of the signed-in user: one Realm per user, named after the user id,
 * whose key is derived from the user id and the phone's hardware code.
 */
public class DeviceEncryptDbComponent implements RealmComponent {

    @Override
    public Object realmModule() {
        return new DeviceEncryptModule();
    }

    /**
     * SHA-256 of user id and hardware code as 64 hex characters, the 64 bytes Realm takes as key.
     */
    @Override
    public String encryptionKey() {
        String seed = DeviceManager.initParam.getUserId() + DeviceManager.initParam.getHardwareCode();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String dbName() {
        return DbHelper.getRealmName(false, "sec");
    }
}
