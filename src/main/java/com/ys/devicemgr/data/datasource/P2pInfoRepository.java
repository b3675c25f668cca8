/*
 * Reads and saves each device's P2P endpoints in the device store, where they sit as one
 * P2pInfoGroup row found by device serial. Each request overrides only rawLocal and builds a fresh
 * store source bound to the single repository instance.
 */
package com.ys.devicemgr.data.datasource;

import com.ys.devicemgr.data.datasource.impl.DeviceStoreLocalDataSource;
import com.ys.devicemgr.model.filter.P2pInfo;
import com.ys.devicemgr.model.filter.P2pInfoGroup;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Query;

import java.util.List;

/**
 * Peer-to-peer endpoints (P2P filter) of each device, kept in the device store as one group per
 * device.
 */
public class P2pInfoRepository extends BaseRepository {

    /**
     * This is the one instance every local source is bound to; the private constructor keeps it
     * the only one.
     */
    private static final P2pInfoRepository INSTANCE = new P2pInfoRepository();

    private P2pInfoRepository() {
    }

    /**
     * A new source is made per request, since it holds no session between calls.
     */
    private static DeviceStoreLocalDataSource localSource() {
        return new DeviceStoreLocalDataSource(INSTANCE);
    }

    /**
     * The endpoints of the device, or null when none are stored.
     */
    public static DataRequest<List<P2pInfo>, Exception> getP2pInfo(final String deviceSerial) {
        return new BaseDataRequest<List<P2pInfo>, Exception>() {
            @Override
            public List<P2pInfo> rawLocal(Object preResult) {
                P2pInfoGroup group = localSource().selectOne(P2pInfoGroup.class,
                        new Query().equalTo("deviceSerial", deviceSerial));
                // The list is unwrapped from its group, so a device with no stored group gives
                // null, not an empty list.
                return group != null ? group.getP2pInfos() : null;
            }
        };
    }

    public static DataRequest<Null, Exception> saveP2pInfo(final P2pInfoGroup group) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                localSource().save(P2pInfoGroup.class, group);
                return Null.INSTANCE;
            }
        };
    }
}
