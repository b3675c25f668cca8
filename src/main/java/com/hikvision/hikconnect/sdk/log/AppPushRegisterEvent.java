/*
 * Log event of type app_push_reg that holds only the shared HCEvent fields.
 */
package com.hikvision.hikconnect.sdk.log;

public class AppPushRegisterEvent extends HCEvent {
    public AppPushRegisterEvent() {
        super("app_push_reg");
    }
}
