package com.hikvision.hikconnect.sdk.data.user;

import android.content.Context;

import com.hikvision.hikconnect.sdk.data.user.impl.LoginRemoteDataSource;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.LoginRespV3;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.RefreshRespV3;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;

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
     * Logs in again with what the app kept of the last account: its refresh session, else its
     * saved account and password, else the registered guest. The result is null when there is
     * nothing to log in with.
     */
    public static DataRequest<LoginRespV3, YSNetSDKException> loginFromAccount() {
        return new BaseDataRequest<LoginRespV3, YSNetSDKException>() {
            @Override
            public LoginRespV3 rawRemote(Object preResult) throws YSNetSDKException {
                return new LoginRemoteDataSource(getInstance()).autoLogin();
            }
        };
    }

    /**
     * Logs in with an account (phone number, with its area code, or email) and password.
     */
    public static DataRequest<LoginRespV3, YSNetSDKException> loginWithCredentials(final String areaCode,
            final String account, final String password, final String captcha) {
        return new BaseDataRequest<LoginRespV3, YSNetSDKException>() {
            @Override
            public LoginRespV3 rawRemote(Object preResult) throws YSNetSDKException {
                return new LoginRemoteDataSource(getInstance()).login(areaCode, account, password, captcha);
            }
        };
    }

    /**
     * Logs in with an account and password plus the code sent for the check named by bizType
     * (a VerifyCodeRespV3.VercodeTypeEnum name, e.g. binding this terminal).
     */
    public static DataRequest<LoginRespV3, YSNetSDKException> loginWithCredentialsAndArea(final String areaCode,
            final String account, final String password, final String verificationCode, final String bizType) {
        return new BaseDataRequest<LoginRespV3, YSNetSDKException>() {
            @Override
            public LoginRespV3 rawRemote(Object preResult) throws YSNetSDKException {
                return new LoginRemoteDataSource(getInstance()).loginInternal(areaCode, account, password,
                        null, verificationCode, bizType, false);
            }
        };
    }

    /**
     * Logs in as the guest of this phone (registering one first if there is none).
     */
    public static DataRequest<LoginRespV3, YSNetSDKException> loginWithSession() {
        return new BaseDataRequest<LoginRespV3, YSNetSDKException>() {
            @Override
            public LoginRespV3 rawRemote(Object preResult) throws YSNetSDKException {
                return new LoginRemoteDataSource(getInstance()).loginAsGuest();
            }
        };
    }

    /**
     * Logs the account out on the server and clears what the app kept of it.
     */
    public static DataRequest<Object, YSNetSDKException> logout(final Context context) {
        return new BaseDataRequest<Object, YSNetSDKException>() {
            @Override
            public Object rawRemote(Object preResult) throws YSNetSDKException {
                new LoginRemoteDataSource(getInstance()).logout(context, true, true);
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Gets a new session with the refresh session id of the logged-in account.
     */
    public static DataRequest<RefreshRespV3, YSNetSDKException> refreshSession() {
        return new BaseDataRequest<RefreshRespV3, YSNetSDKException>() {
            @Override
            public RefreshRespV3 rawRemote(Object preResult) throws YSNetSDKException {
                return new LoginRemoteDataSource(getInstance()).refreshSession();
            }
        };
    }
}
