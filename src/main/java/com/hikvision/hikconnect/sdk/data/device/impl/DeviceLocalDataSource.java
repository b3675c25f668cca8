/*
 * Local store for per-channel noise-cancelling settings, looked up by device serial and channel
 * number through a session built on the user-encrypted database component.
 */
package com.hikvision.hikconnect.sdk.data.device.impl;

import com.hikvision.hikconnect.sdk.data.db.UserEncryptDbComponent;
import com.hikvision.hikconnect.sdk.data.device.DeviceDataSource;
import com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DbDataSource;
import com.ys.ezdatasource.compiler.annotations.DbHandle;
import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.Query;
import com.ys.ezdatasource.db.RealmSession;

public class DeviceLocalDataSource extends DbDataSource implements DeviceDataSource {
    private static final String TAG = "DeviceLocalDataSource";

    public DeviceLocalDataSource(BaseRepository repository) {
        super(repository);
    }

    @Override
    public DbSession newSession() {
        // Each call builds a new RealmSession with its own UserEncryptDbComponent.
        return new RealmSession(new UserEncryptDbComponent());
    }

    @DbHandle(transaction = true)
    public final NoiseCancellingInfo getNoiseCancellingInfo(String deviceSerial, int channelNo) throws Exception {
        // The query filters on both fields, so a device with several channels yields only the
        // record for the requested channel; the untyped DAO result is cast to NoiseCancellingInfo.
        return (NoiseCancellingInfo) getDbSession().dao(NoiseCancellingInfo.class).selectOne(new Query().equalTo("deviceSerial", deviceSerial)
                .equalTo("channelNo", channelNo));
    }

}
