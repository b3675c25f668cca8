/*
 * Stand-in for EZHybridBroadcastEvent of the EZ hybrid SDK com.videogo.ezhybridnativesdk (not
 * served): an EventBus event whose params the open page of one bundle (biz) emits to its JS side
 * as "broadcast".
 */
package com.videogo.ezhybridnativesdk.events;

import com.facebook.react.bridge.WritableMap;

public class EZHybridBroadcastEvent {
    private final String biz;
    private final WritableMap params;

    public EZHybridBroadcastEvent(String biz, WritableMap params) {
        this.biz = biz;
        this.params = params;
    }

    public String getBiz() {
        return biz;
    }

    public WritableMap getParams() {
        return params;
    }
}
