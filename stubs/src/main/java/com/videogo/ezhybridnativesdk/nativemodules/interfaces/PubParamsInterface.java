/*
 * Stand-in for PubParamsInterface of the EZ hybrid SDK com.videogo.ezhybridnativesdk (not
 * served): the common request parameters the host app hands to React Native pages.
 */
package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

public interface PubParamsInterface {
    String getNetType();

    String getHost();

    String getHardCode();

    String getSessionId();

    String getClientVersion();

    String getUserPhone();

    String getClientType();
}
