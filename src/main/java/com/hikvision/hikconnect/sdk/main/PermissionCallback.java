/*
 * Receives the outcome of a permission request: granted, denied or cancelled.
 */
package com.hikvision.hikconnect.sdk.main;

public interface PermissionCallback {

    void onPermissionGranted();

    void onPermissionDenied();

    void onPermissionCancelled();

}
