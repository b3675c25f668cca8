/*
 * Dagger factory that returns the Context stored in a ContextModule's context field. If that field
 * is null it fails the null check rather than returning null.
 */
package com.hikvision.hikconnect.sdk.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextModule_ProvideContext$HikConnectSDK_releaseFactory implements Factory {
    private final ContextModule module;

    public ContextModule_ProvideContext$HikConnectSDK_releaseFactory(ContextModule module) {
        this.module = module;
    }

    @Override
    public final Context get() {
        return (Context) Preconditions.checkNotNull(this.module.context, "Cannot return null from a non-@Nullable @Provides method");
    }
}
