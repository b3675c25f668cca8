/*
 * Reports whether device unbinding is supported by requesting user-config item 102 from the domain
 * server. The single-result reply is converted to an observable that emits one Boolean.
 */
package com.hikvision.hikconnect.sdk.pre.biz.areaSupport.impl;

import com.hikvision.hikconnect.sdk.pre.biz.areaSupport.IAreaSupportAbilityBiz;
import com.hikvision.hikconnect.sdk.pre.http.api.UserApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.UserConfigResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class AreaSupportAbilityBiz implements IAreaSupportAbilityBiz {
    @Override
    public Observable<Boolean> isSupportUnbindDevice() {
        return RetrofitFactory.getDomainRetrofit().create(UserApi.class).fetchUserConfig(102)
                .toObservable()
                .map((Function<UserConfigResp, Boolean>) userConfigResp -> {
                    if (userConfigResp.config != null) {
                        Integer value = userConfigResp.config.get(102);
                        // Returns true only for the exact value 1; a missing config map, a missing
                        // key, or any other value such as 0 or 2 gives false.
                        return value!=null && value==1;
                    }
                    return false;
                });
    }
}
