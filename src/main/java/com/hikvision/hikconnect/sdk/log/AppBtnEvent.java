/*
 * Log event of type app_user_action that records an action id under key k, optional info text, and
 * a category that starts at 1.
 */
package com.hikvision.hikconnect.sdk.log;

import com.google.gson.annotations.SerializedName;

public class AppBtnEvent extends HCEvent {
    @SerializedName("c")
    public int category = 1;
    @SerializedName("k")
    public int actionId;
    @SerializedName("info")
    public String info;

    /**
     * Private, so every instance gets its action id through one of the public constructors.
     */
    private AppBtnEvent() {
        super("app_user_action");
    }

    public AppBtnEvent(int actionId, String info) {
        this();
        this.actionId = actionId;
        this.info = info;
    }

    public AppBtnEvent(int actionId) {
        this();
        this.actionId = actionId;
    }
}
