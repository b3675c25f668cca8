package com.hikvision.hikconnect.sdk.glide;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Overrides each builder and option method to return GlideRequest, so chained calls keep the app's
 * type.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder implements Cloneable {
    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder a(@NonNull BaseRequestOptions other) {
        // The generic options entry point and the b() overload below both go through
        // applyRequestOptions, so the two stay the same.
        return applyRequestOptions(other);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder a(@Nullable String string) {
        return loadString(string);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions a(@DrawableRes int resourceId) {
        return placeholderRes(resourceId);
    }

    /**
     * Package-private; instances are made by GlideRequests for a given transcode class.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> placeholderRes(@DrawableRes int resourceId) {
        // Each cast relies on the superclass returning this builder or a clone of it, and both are
        // GlideRequest.
        return (GlideRequest) super.a(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> dontTransition() {
        return (GlideRequest) super.f();
    }

    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest) super.h();
    }

    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest) super.j();
    }

    @CheckResult
    @NonNull
    private GlideRequest<TranscodeType> applyRequestOptions(@NonNull BaseRequestOptions<?> other) {
        return (GlideRequest) super.a(other);
    }

    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> loadString(@Nullable String string) {
        return (GlideRequest) super.a(string);
    }

    @Override
    @CheckResult
    public final RequestBuilder a() {
        return (GlideRequest) super.a();
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder a(@Nullable byte[] model) {
        return (GlideRequest) super.a(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder a(@Nullable File model) {
        return (GlideRequest) super.a(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder a(@Nullable Object model) {
        return (GlideRequest) super.a(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final RequestBuilder a(@Nullable RequestListener requestListener) {
        return (GlideRequest) super.a(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions j() {
        return (GlideRequest) super.j();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions a(@NonNull Transformation transformation) {
        return (GlideRequest) super.a(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions i() {
        return (GlideRequest) super.i();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions h() {
        return (GlideRequest) super.h();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions g() {
        return (GlideRequest) super.g();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions f() {
        return (GlideRequest) super.f();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions e() {
        return (GlideRequest) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions a(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest) super.a(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions a(@NonNull DecodeFormat format) {
        return (GlideRequest) super.a(format);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions a(@NonNull Class cls) {
        return (GlideRequest) super.a(cls);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions a(@NonNull Option option, @NonNull Object value) {
        return (GlideRequest) super.a(option, value);
    }

    @Override
    @CheckResult
    public final BaseRequestOptions d() {
        // d() and clone() both go to the superclass's a(), which builds the copy.
        return (GlideRequest) super.a();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions a(@NonNull Key signature) {
        return (GlideRequest) super.a(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions a(int width, int height) {
        return (GlideRequest) super.a(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions b(boolean use) {
        return (GlideRequest) super.b(use);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions b(@DrawableRes int resourceId) {
        return (GlideRequest) super.b(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions a(@NonNull Priority priority) {
        return (GlideRequest) super.a(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions a(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest) super.a(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions a(boolean skip) {
        return (GlideRequest) super.a(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions a(@FloatRange float value) {
        return (GlideRequest) super.a(value);
    }

    /**
     * Not final, unlike the other overrides, so a subclass can change how it is copied.
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return (GlideRequest) super.a();
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseRequestOptions b(@NonNull BaseRequestOptions other) {
        return applyRequestOptions(other);
    }
}
