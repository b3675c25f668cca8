package com.hikvision.hikconnect.sdk.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * RequestManager that creates GlideRequest builders so app code gets the typed API.
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<Bitmap> asBitmap() {
        // The builder type is set inside the superclass call; only the cast is added here.
        return (GlideRequest) super.a();
    }

    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> loadDrawable(@Nullable String string) {
        return (GlideRequest) super.a(string);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> loadDrawable(@Nullable File file) {
        return (GlideRequest) super.a(file);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<Drawable> loadDrawable(@Nullable byte[] bytes) {
        return (GlideRequest) super.a(bytes);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<File> asFile() {
        return (GlideRequest) super.f();
    }

    @Override
    public final void a(@NonNull RequestOptions options) {
        if (options instanceof GlideOptions) {
            super.a(options);
        } else {
            super.a(new GlideOptions().applyOptions(options));
        }
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder a(@NonNull Class cls) {
        // Every typed builder passes through here, which is why the casts in this class and
        // GlideRequest hold.
        return new GlideRequest(this.a, this, cls, this.b);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder a(@Nullable File file) {
        return loadDrawable(file);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder a(@Nullable String str) {
        return loadDrawable(str);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder a(@Nullable byte[] bytes) {
        return loadDrawable(bytes);
    }
}
