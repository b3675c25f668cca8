/*
 * Lists output states, each paired with the string resource id used to show it.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant;

import com.hikvision.hikconnect.sdk.R;

import java.io.Serializable;

public enum OutputStatus implements Serializable {

    notRelated (R.string.not_link),

    on(R.string.enabled),

    off(R.string.disabled),

    offline(R.string.offline),

    /**
     * online stores 0 rather than a string resource id, unlike the other states.
     */
    online (0),

    //心跳丢包
    heartbeatAbnormal(R.string.heartbeat_timeout);


    public int resId;

    OutputStatus(int id) {
        this.resId = id;
    }


}
