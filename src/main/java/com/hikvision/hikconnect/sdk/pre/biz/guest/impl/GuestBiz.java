/*
 * Guest-mode calls on GuestApi: checking whether guest access is enabled, turning a guest into a
 * formal account, and requesting a check code. getEnable builds its Retrofit with type 64 and the
 * DOMAIN base URL type. The other two calls use the shared domain Retrofit and return the server
 * response unchanged. getEnable also updates shared state in CommonVariables and notifies
 * listeners through the default EventBus.
 */
package com.hikvision.hikconnect.sdk.pre.biz.guest.impl;

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.eventbus.GuestEvent;
import com.hikvision.hikconnect.sdk.pre.biz.guest.IGuestBiz;
import com.hikvision.hikconnect.sdk.pre.http.api.GuestApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.guest.GuestEnableResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.guest.GuestFormalizeResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.GetVercodeResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.MD5Util;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 游客体业务实现
 */
public class GuestBiz implements IGuestBiz {

    @Override
    public Observable<Boolean> getEnable() {
        return RetrofitFactory.getRetrofit(64, RetrofitFactory.BaseUrlType.DOMAIN)
                .create(GuestApi.class)
                .getEnable()
                .toObservable()
                .map((Function<GuestEnableResp, Boolean>) resp -> {
                    // The flag and its fetch time are written to the shared CommonVariables before
                    // the GuestEvent is posted, so subscribers that read them on the event see the
                    // new values.
                    CommonVariables.supportGuest.set(resp.guest);
                    CommonVariables.supportGuestGetTime.set(System.currentTimeMillis());
                    EventBus.getDefault().post(new GuestEvent());
                    return resp.guest;
                });
    }

    @Override
    public Observable<GuestFormalizeResp> formalize(String userName, String checkCode, String password) {
        // Only the MD5 digest of the password is sent; userName and checkCode go as given.
        return RetrofitFactory.getDomainRetrofit()
                .create(GuestApi.class)
                .formalize(userName, checkCode, MD5Util.getMD5String(password))
                .toObservable();
    }

    @Override
    public Observable<GetVercodeResp> getCheckcode(String account) {
        return RetrofitFactory.getDomainRetrofit()
                .create(GuestApi.class).getCheckcode(account).toObservable();
    }
}
