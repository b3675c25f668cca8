package com.ys.devicemgr.data.datasource;

import com.ys.devicemgr.data.datasource.impl.DeviceStoreLocalDataSource;
import com.ys.devicemgr.model.filter.KmsInfo;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Query;

/**
 * Key infos (KMS filter) of each device, kept in the device store. The cloud sends them with the device list, so
 * these requests have only a local source.
 */
public class KmsInfoRepository extends BaseRepository {

    private static final KmsInfoRepository INSTANCE = new KmsInfoRepository();

    private KmsInfoRepository() {
    }

    private static DeviceStoreLocalDataSource localSource() {
        return new DeviceStoreLocalDataSource(INSTANCE);
    }

    public static DataRequest<KmsInfo, Exception> getKmsInfo(final String deviceSerial) {
        return new BaseDataRequest<KmsInfo, Exception>() {
            @Override
            public KmsInfo rawLocal(Object preResult) {
                return localSource().selectOne(KmsInfo.class, new Query().equalTo("deviceSerial", deviceSerial));
            }
        };
    }

    public static DataRequest<Null, Exception> saveKmsInfo(final KmsInfo info) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                localSource().save(KmsInfo.class, info);
                return Null.INSTANCE;
            }
        };
    }
}
