/*
 * Saves the streaming-server (VTDU) info for the current user's devices and channels into the
 * user-level database. The work is wrapped as a data request, and only its local step does the
 * write. Each call to saveVtduInfo builds a fresh request that writes through a new local source
 * bound to the single repository instance.
 */
package com.ys.ezplayer.data.datasource;

import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;
import com.ys.ezplayer.param.model.internal.PlayVtduInfo;

/**
 * 当前用户设备、通道的播放数据：取流服务器(VTDU)信息
 */
public class DeviceCameraRepository extends BaseRepository {

    /**
     * The only repository instance, kept single by the private constructor; every local source
     * created here is bound to it.
     */
    private static final DeviceCameraRepository INSTANCE = new DeviceCameraRepository();

    private DeviceCameraRepository() {
    }

    private static PlayLocalDataSource localSource() {
        // false selects the user-level database name and PlayUserEncryptModule, whose tables
        // include PlayVtduInfo.
        return new PlayLocalDataSource(INSTANCE, false);
    }

    public static DataRequest<Null, Exception> saveVtduInfo(final PlayVtduInfo vtduInfo) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                // Written with insertOrUpdate inside a transaction. The request's result carries
                // no data and only marks completion.
                localSource().save(PlayVtduInfo.class, vtduInfo);
                return Null.INSTANCE;
            }
        };
    }
}
