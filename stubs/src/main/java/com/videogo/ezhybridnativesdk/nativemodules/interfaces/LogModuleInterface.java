/*
 * Stand-in for LogModuleInterface of the EZ hybrid (React Native container) SDK
 * com.videogo.ezhybridnativesdk, which no registry serves: the log hooks the host app gives the
 * container.
 */
package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

public interface LogModuleInterface {
    void xlogAction(int type, String content);

    void dclogJSON(String jsonStr);

    void dclogAction(int actionKey);

    void sceneErrorLog(String category, String sceneName, int errorCode, String errorDesc);

    void crashReport(String name, String ver, String bizProps, String errorMessage, String errorStack);
}
