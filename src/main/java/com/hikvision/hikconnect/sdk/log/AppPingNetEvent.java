/*
 * Log event of type app_ping_net. It carries a connection time and a success rate passed in by the
 * caller, plus the phone model, the Android release and network operator info, all read at
 * construction.
 */
package com.hikvision.hikconnect.sdk.log;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.util.GlobalVariable;

public class AppPingNetEvent extends HCEvent {
    @SerializedName("ct")
    public float connectTime;
    @SerializedName("suc")
    public float successRate;
    @SerializedName("area")
    public int areaId2;
    @SerializedName("model")
    public String deviceModel;
    @SerializedName("isp")
    public String isp;
    @SerializedName("sys")
    public String systemVersion;

    public AppPingNetEvent(float connectTime, float successRate) {
        super("app_ping_net");
        this.connectTime = connectTime;
        this.successRate = successRate;
        areaId2 = GlobalVariable.lastVersionCode.get();
        deviceModel = Build.MODEL;
        // NetworkManager's instance must be available when the event is built, and the isp value
        // is stored in its string form.
        isp = String.valueOf(NetworkManager.requireInstance().getCurrentInfo().isp);
        systemVersion = Build.VERSION.RELEASE;
    }
}
