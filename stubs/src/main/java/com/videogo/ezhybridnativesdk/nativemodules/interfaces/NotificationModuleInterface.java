/*
 * Stand-in for NotificationModuleInterface of the EZ hybrid SDK com.videogo.ezhybridnativesdk
 * (not served): the hook that receives notifications sent from a React Native page.
 */
package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

public interface NotificationModuleInterface {
    void notificationHandler(String json);
}
