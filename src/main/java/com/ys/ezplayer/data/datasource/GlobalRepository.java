/*
 * Caches account-independent play data in the system-level database: a NAT type per network, and
 * the P2P config. Each method returns a data request. The NAT type requests read and write only in
 * their local step. The P2P config request has two steps: a local step that reads the stored row,
 * and a remote step that fetches from GlobalHolder.remoteParam. When the fetched config is
 * non-null, the remote step replaces the stored row so later local reads return it.
 */
package com.ys.ezplayer.data.datasource;

import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Query;
import com.ys.ezplayer.common.GlobalHolder;
import com.ys.ezplayer.param.model.PlayP2pConfigInfo;
import com.ys.ezplayer.param.model.internal.PlayNatType;

/**
 * 与账号无关的播放数据：各网络的NAT类型缓存、P2P配置信息
 */
public class GlobalRepository extends BaseRepository {

    private static final GlobalRepository INSTANCE = new GlobalRepository();

    private GlobalRepository() {
    }

    private static PlayLocalDataSource localSource() {
        // true selects the system-level database and PlayGlobalEncryptModule, whose tables hold
        // PlayNatType and PlayP2pConfigInfo.
        return new PlayLocalDataSource(INSTANCE, true);
    }

    /**
     * 某网络(NetworkInfo.id)上次拿到的NAT类型，没有时为null
     */
    public static DataRequest<Integer, Exception> getNatType(final String networkId) {
        return new BaseDataRequest<Integer, Exception>() {
            @Override
            public Integer rawLocal(Object preResult) {
                // The query matches on the networkId field.
                PlayNatType natType = localSource().selectOne(PlayNatType.class,
                        new Query().equalTo("networkId", networkId));
                // A network with no stored row gives null rather than 0, so callers can tell an
                // unknown NAT type from a stored one.
                return natType != null ? natType.getNatType() : null;
            }
        };
    }

    public static DataRequest<Null, Exception> saveNatType(final String networkId, final int natType) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                PlayNatType model = new PlayNatType();
                model.setNetworkId(networkId);
                model.setNatType(natType);
                localSource().save(PlayNatType.class, model);
                // The request yields Null.INSTANCE; the stored row is what getNatType later reads
                // back for this networkId.
                return Null.INSTANCE;
            }
        };
    }

    /**
     * P2P配置信息：本地为上次从服务器取到并保存的；远程从服务器获取后保存
     */
    public static DataRequest<PlayP2pConfigInfo, Exception> getP2pConfigInfo() {
        return new BaseDataRequest<PlayP2pConfigInfo, Exception>() {
            @Override
            public PlayP2pConfigInfo rawLocal(Object preResult) {
                // A null query reads without a filter. rawRemote writes through replaceAll, which
                // truncates first, so this is the single row from the last non-null fetch.
                return localSource().selectOne(PlayP2pConfigInfo.class, null);
            }

            @Override
            public PlayP2pConfigInfo rawRemote(Object preResult) throws Exception {
                PlayP2pConfigInfo info = GlobalHolder.remoteParam.getP2pConfigInfo();
                // A null fetch leaves the cached config untouched instead of truncating it, and
                // null is still returned to the caller.
                if (info != null) {
                    localSource().replaceAll(PlayP2pConfigInfo.class, info);
                }
                return info;
            }
        };
    }
}
