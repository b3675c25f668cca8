/*
 * Log event of type app_push_rec_show for a received push message. It carries the message id and
 * the token returned by HcPushManager.getFcmToken.
 */
package com.hikvision.hikconnect.sdk.log;

import com.google.gson.annotations.SerializedName;
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager;

public class AppPushRecShowEvent extends HCEvent {
    @SerializedName("mid")
    public String messageId = "";
    @SerializedName("token")
    public String token;

    /**
     * Leaves token unset and messageId empty.
     */
    public AppPushRecShowEvent() {
        super("app_push_rec_show");
    }

    public AppPushRecShowEvent(String messageId) {
        this();
        this.messageId = messageId;
        token = HcPushManager.getFcmToken();
    }
}
