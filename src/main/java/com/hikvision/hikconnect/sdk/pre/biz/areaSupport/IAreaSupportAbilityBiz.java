package com.hikvision.hikconnect.sdk.pre.biz.areaSupport;

import io.reactivex.Observable;

/**
 * What the account's area supports; made by BizFactory.
 */
public interface IAreaSupportAbilityBiz {
    Observable<Boolean> isSupportUnbindDevice();
}

