package com.hikvision.hikconnect.sdk.eventbus;

/**
 * The login session could not be refreshed (no refresh session, or the server refused it): the
 * user has to log in again.
 */
public class RefreshSessionExpireEvent {
}
