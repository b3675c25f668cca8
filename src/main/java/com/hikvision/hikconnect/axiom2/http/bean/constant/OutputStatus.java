/*
 * Maps output state strings to text resources by matching the constant's own name() against the
 * input, so the value must equal the identifier exactly. online carries 0, which is never a valid
 * Android resource id, so callers must check it before using it.
 */
package com.hikvision.hikconnect.axiom2.http.bean.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.axiom2.R;

import java.io.Serializable;

public enum OutputStatus implements Serializable {
    notRelated(R.string.not_link),
    on(R.string.enabled),
    off(R.string.disabled),
    offline(R.string.offline),
    online(0),
    heartbeatAbnormal(R.string.heartbeat_timeout);
    ;
    public int resId;
    private OutputStatus(int resId){
        this.resId = resId;
    }

    public static OutputStatus getStatus(String name){
        for (OutputStatus type : values()) {
            if (TextUtils.equals(type.name(), name)) {
                return type;
            }
        }
        return null;
    }
}
