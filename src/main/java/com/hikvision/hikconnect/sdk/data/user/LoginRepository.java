package com.hikvision.hikconnect.sdk.data.user;

import com.hikvision.hikconnect.sdk.data.user.impl.LoginRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RefreshRespV3;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;

/**
 * Login requests; they have only a remote source (LoginRemoteDataSource), nothing is kept
 * locally.
 */
public class LoginRepository extends BaseRepository {
    private static volatile LoginRepository instance;

    private LoginRepository() {
    }

    static LoginRepository getInstance() {
        if (instance == null) {
            synchronized (LoginRepository.class) {
                if (instance == null) {
                    instance = new LoginRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Gets a new session with the refresh session id of the logged-in account.
     */
    public static DataRequest<RefreshRespV3, YSNetSDKException> refreshSession() {
        return new BaseDataRequest<RefreshRespV3, YSNetSDKException>() {
            @Override
            public RefreshRespV3 rawRemote(RefreshRespV3 preResult) throws YSNetSDKException {
                return new LoginRemoteDataSource(getInstance()).refreshSession();
            }
        };
    }
}
