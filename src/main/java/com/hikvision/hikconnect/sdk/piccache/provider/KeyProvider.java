/*
 * Supplies a string key together with integer version and type values.
 */
package com.hikvision.hikconnect.sdk.piccache.provider;

public interface KeyProvider {
    int getVersion();

    int getType();

    String getKey();
}
