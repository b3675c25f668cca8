/*
 * Dagger component for BaseActivityComponent; its Builder has only a private constructor.
 */
package com.hikvision.hikconnect.sdk.dagger;

public final class DaggerBaseActivityComponent implements BaseActivityComponent {
    public static final class Builder {
        private Builder() {
        }
    }
}
