/*
 * Holds, in one shared instance, the client values used by cloud requests: fields that init fills
 * from the build and device, public account and channel fields, and an area id refreshed on
 * demand. The getters for account, phone and channel replace a missing value with an empty string
 * or the unknown channel, so none of them returns null.
 */
package com.hikvision.hikconnect.sdk.restful;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.channel.AppChannelManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.ys.devicemgr.BuildConfig;

public class RestfulBaseInfo {
    public String sessionToken;
    public String appKey;
    public String channelId;
    public int areaId;
    public String phoneNumber;
    public String userAccount;
    public String deviceId;
    public String region;
    public String deviceToken;
    /**
     * Created eagerly when the class loads, so every caller shares this one object and its public
     * fields.
     */
    private static RestfulBaseInfo instance = new RestfulBaseInfo();

    private RestfulBaseInfo() {

    }

    public static RestfulBaseInfo getInstance() {
        return instance;
    }

    /**
     * Sets the values every cloud request carries (see HCHttpInterceptor): the client type
     * (sessionToken), the Android version (appKey), the app version (deviceId), the phone's
     * hardware code (region) and the custom number of the build (deviceToken). Called once at
     * start, after LocalInfo.init and before the first request.
     */
    public void init(Context context) {
        // Overwrites these five fields each time it runs and leaves the account, phone, channel
        // and area fields alone.
        sessionToken = String.valueOf(BuildConfig.APP_TYPE);
        appKey = Build.VERSION.RELEASE;
        deviceId = Utils.getAppVersionName(context);
        region = LocalInfo.getInstance().getHardwareCode();
        deviceToken = String.valueOf(BuildConfig.CUSTOM_NO);
    }

    public final String getSessionToken() {
        return sessionToken;
    }

    public final String getAppKey() {
        return appKey;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getUserAccount() {
        if(userAccount == null) {
            return "";
        }
        return userAccount;
    }

    public final String getPhoneNumber() {
        if(phoneNumber == null) {
            return "";
        }
        return phoneNumber;
    }

    public final String getChannelId() {
        // Both null and empty count as unset.
        if (TextUtils.isEmpty(channelId)) {
            return AppChannelManager.INSTANCE.getUnknownChannel();
        }
        return channelId;
    }

    /**
     * Returns the area id from AreaDomainManager, or 0 when it reports 0 or throws, and stores the
     * result in areaId before returning it.
     */
    public final int updateAreaId() {
        int areaId = 0;
        try {
            if (AreaDomainManager.INSTANCE.getAreaId() == 0) {
                this.areaId = areaId;
                LogUtil.printDebug("areaId", "没有异常取零");
            } else {
                areaId = AreaDomainManager.INSTANCE.getAreaId();
                this.areaId = areaId;
                LogUtil.printDebug("areaId", "没有异常从gloable取值");
            }
        } catch (Exception e) {
            this.areaId = areaId;
            LogUtil.printDebug("areaId", "异常了");
        }

        return this.areaId;
    }
}
