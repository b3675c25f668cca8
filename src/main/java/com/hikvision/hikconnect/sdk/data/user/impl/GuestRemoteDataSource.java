/*
 * Talks to the guest-account endpoints of the server API: it checks whether guest mode is
 * supported, turns a guest account into a regular one, and requests a verification code for an
 * account. Each static method creates a GuestApi proxy from RetrofitFactory, calls execute(), and
 * returns the response object directly, so the caller waits for the result and must handle
 * YSNetSDKException. Only fetchGuestEnable changes shared state. It caches the support flag and
 * the time it was fetched in CommonVariables, then posts a GuestEvent so subscribers can read the
 * new values.
 */
package com.hikvision.hikconnect.sdk.data.user.impl;

import com.hikvision.hikconnect.sdk.data.user.GuestDataSource;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.eventbus.GuestEvent;
import com.hikvision.hikconnect.sdk.pre.http.api.GuestApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.guest.GuestEnableResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.guest.GuestFormalizeResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.MD5Util;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

import org.greenrobot.eventbus.EventBus;

public class GuestRemoteDataSource extends BaseDataSource implements GuestDataSource {

    private static final String TAG = "GuestRemoteDataSource";
    public LocalInfo localInfo = LocalInfo.getInstance();

    public GuestRemoteDataSource(BaseRepository repository) {
        super(repository);
    }

    /**
     * 获取是否支持访客功能
     *
     * @return 是否支持访客功能
     * @throws YSNetSDKException
     */
    public static Boolean fetchGuestEnable() throws YSNetSDKException {
        // Unlike the other two calls, this one gets its client through getRetrofit with explicit
        // arguments instead of getDomainRetrofit.
        GuestEnableResp guestEnableResp = RetrofitFactory.getRetrofit(64, RetrofitFactory.BaseUrlType.DOMAIN)
                .create(GuestApi.class)
                .getEnable()
                .execute();
        // A null response leaves the cached flag and timestamp as they were and posts no event, so
        // the caller just gets false.
        if (guestEnableResp != null) {
            // The flag and the fetch time are stored before the event is posted, so a subscriber
            // that reads CommonVariables when the event arrives already sees the new values.
            CommonVariables.supportGuest.set(guestEnableResp.guest);
            CommonVariables.supportGuestGetTime.set(System.currentTimeMillis());
            EventBus.getDefault().post(new GuestEvent());
            return guestEnableResp.guest;
        }
        return false;
    }

    /**
     * 访客转正
     *
     * @param name        账号名称
     * @param newName     新名称
     * @param newPassword 新密码
     * @return 注册结果
     * @throws com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
     */
    public static GuestFormalizeResp formalizeGuest(String name, String newName, String newPassword)
            throws YSNetSDKException {
        // Only the MD5 hash of the new password goes to the API, never the plain text. The name
        // and the new name are sent unchanged.
        return RetrofitFactory.getDomainRetrofit().create(GuestApi.class)
                .formalize(name, newName, MD5Util.md5(newPassword))
                .execute();
    }

    /**
     * 获取验证码
     *
     * @param account 账号
     * @return 验证码
     * @throws YSNetSDKException
     */
    public static GetVercodeResp fetchCheckCode(String account) throws YSNetSDKException {
        // The account is passed through as given, and the response comes back to the caller
        // without any checks.
        return RetrofitFactory.getDomainRetrofit()
                .create(GuestApi.class)
                .getCheckcode(account)
                .execute();
    }
}
