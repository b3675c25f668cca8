package com.hikvision.hikconnect.sdk.data.db.module;

import com.hikvision.hikconnect.sdk.pre.model.config.AreaDomain;
import com.hikvision.hikconnect.sdk.pre.model.config.IpAddressInfo;
import com.hikvision.hikconnect.sdk.pre.model.file.MulLanInfo;
import com.hikvision.hikconnect.sdk.pre.model.other.AppMarketEvaluateInfo;

import io.realm.annotations.RealmModule;

/**
 * Tables of the app-wide database (SystemDbComponent).
 */
@RealmModule(classes = {AreaDomain.class, MulLanInfo.class, AppMarketEvaluateInfo.class, IpAddressInfo.class})
public class SystemModule {
}
