/*
 * Log event of type app_push_click that carries a message id, which stays empty until the caller
 * sets it.
 */
package com.hikvision.hikconnect.sdk.log;

import com.google.gson.annotations.SerializedName;

public class AppPushClickEvent extends HCEvent {
    @SerializedName("mid")
    public String messageId = "";

    public AppPushClickEvent() {
        super("app_push_click");
    }
}
