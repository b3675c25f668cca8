/*
 * Base class for the app's log events. It passes the event type string to CommonEvent and adds
 * fields that every subclass serializes: OS release, app version, channel, area id, a fixed client
 * type and, when AccountManager has user info, the user id. Field initializers run after the super
 * call and before the constructor body, so both version fields read LocalInfo's context while each
 * event is being built.
 */
package com.hikvision.hikconnect.sdk.log;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.hikvision.hikconnect.sdk.channel.AppChannelManager;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.yslog.CommonEvent;
import com.ys.yslog.Utils;

public class HCEvent extends CommonEvent {
    @SerializedName("osVer")
    private String osVersion = Build.VERSION.RELEASE;
    @SerializedName("uid")
    private String uid;
    @SerializedName("userId")
    private String userId;
    @SerializedName("clientType")
    private int clientType = 340;
    @SerializedName("appVer")
    private String appVersion = Utils.getVersionName(LocalInfo.getInstance().context);
    @SerializedName("appChan")
    private String appChannel;
    @SerializedName("areaId")
    private int areaId;
    @SerializedName("cv")
    private String clientVersion = Utils.getVersionName(LocalInfo.getInstance().context);

    public HCEvent(String type) {
        super(type);
        // With no user info, uid and userId stay null; otherwise both hold the same user id.
        if (AccountManager.INSTANCE.getUserInfo() != null)
        {
            uid = AccountManager.INSTANCE.getUserInfo().getUserId();
            userId = AccountManager.INSTANCE.getUserInfo().getUserId();
        }
        appChannel = AppChannelManager.getChannel();
        areaId = AreaDomainManager.INSTANCE.getAreaId();
    }
}
