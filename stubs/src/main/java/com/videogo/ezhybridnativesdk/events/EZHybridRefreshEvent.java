/*
 * Stand-in for EZHybridRefreshEvent of the EZ hybrid SDK com.videogo.ezhybridnativesdk (not
 * served): an EventBus event asking the open page of one bundle (biz) to re-render with new props.
 */
package com.videogo.ezhybridnativesdk.events;

import com.facebook.react.bridge.ReadableMap;

public class EZHybridRefreshEvent {
    private final String biz;
    private final ReadableMap params;

    public EZHybridRefreshEvent(String biz, ReadableMap params) {
        this.biz = biz;
        this.params = params;
    }

    public String getBiz() {
        return biz;
    }

    public ReadableMap getParams() {
        return params;
    }
}
