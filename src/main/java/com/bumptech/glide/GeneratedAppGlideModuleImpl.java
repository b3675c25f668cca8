package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.hikvision.hikconnect.sdk.glide.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide setup, which Glide looks up by this name at its first use (Glide's annotation
 * processor writes it beside GlideApp): request managers are the app's GlideRequests, so the
 * casts in GlideApp hold.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequests::new;
    }
}
