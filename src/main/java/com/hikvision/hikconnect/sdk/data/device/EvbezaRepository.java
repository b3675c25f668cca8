package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.evbeza.bean.MessageResponse;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;

public class EvbezaRepository extends BaseRepository {
    private EvbezaRepository() {
    }

    private static EvbezaRepository instance;

    /**
     * Lazily creates the one instance that every request hands to EvbezaRemoteDataSource; the
     * second null check inside the lock stops two racing threads from each building one.
     */
    static EvbezaRepository getInstance() {
        if (instance == null) {
            synchronized (EvbezaRepository.class) {
                if (instance == null) {
                    instance = new EvbezaRepository();
                }
            }
        }
        return instance;
    }

    /**
     * The returned request is built here but does no network work until one of its get, remote or
     * async methods is called.
     */
    public static DataRequest<Null, YSNetSDKException> updatePushRequest(final String serial, final String token, final String appKey, final String alias) {
        return new EvbezaRepository$1(serial, token, appKey, alias);
    }

    public static DataRequest<MessageResponse, YSNetSDKException> requestPushRequest(final long id, final String account, final String token) {
        return new EvbezaRepository$2(id, account, token);
    }
}
