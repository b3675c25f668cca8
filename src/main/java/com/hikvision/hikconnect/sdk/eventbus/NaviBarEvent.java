/*
 * Carries a visibility flag; the constructor argument replaces the default true.
 */
package com.hikvision.hikconnect.sdk.eventbus;

public class NaviBarEvent {
    public NaviBarEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean visible = true;
}
