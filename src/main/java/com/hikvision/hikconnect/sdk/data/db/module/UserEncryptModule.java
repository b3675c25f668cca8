package com.hikvision.hikconnect.sdk.data.db.module;

import com.hikvision.hikconnect.sdk.pre.model.camera.TicketInfo;
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfig;
import com.hikvision.hikconnect.sdk.pre.model.config.PlayToken;
import com.hikvision.hikconnect.sdk.pre.model.device.CasDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.LocalDeviceMapInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DeviceSiteInfo;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteInfo;

import io.realm.annotations.RealmModule;

/**
 * Tables of the per-user encrypted database (UserEncryptDbComponent).
 */
@RealmModule(classes = {GrayConfig.class, PlayToken.class, SiteInfo.class, CasDeviceInfo.class,
        NoiseCancellingInfo.class, TicketInfo.class, LocalDeviceMapInfo.class, DeviceSiteInfo.class})
public class UserEncryptModule {
}
