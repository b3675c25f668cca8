/*
 * Ties the shared Realm DAO base to CameraInfo; the String key type matches the cameraId primary
 * key.
 */
package com.ys.devicemgr.model.camera;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;

/**
 * DAO for CameraInfo, found by DbSession.dao(CameraInfo.class).
 */
public class CameraInfoDao extends RealmDao<CameraInfo, String> {

    public CameraInfoDao(DbSession dbSession) {
        super(CameraInfo.class, dbSession);
    }
}
