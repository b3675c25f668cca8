package com.hikvision.hikconnect.sdk.pre.http.bean.domain;

import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;

/**
 * The country the server places this phone in (by its address): its country code ("US") and its
 * telephone code ("1").
 */
public class DefaultCountryTelephoneCodeRespV2 extends BaseRespV3 {
    public AreaInfo areaInfo;

    public static class AreaInfo {
        public String countryCode;
        public String countryTelCode;
    }
}
