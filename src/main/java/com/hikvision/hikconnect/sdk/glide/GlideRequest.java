/*
 * Glide request builder that overrides RequestBuilder's chained loading and option methods so each
 * returns GlideRequest, letting a caller chain calls without losing the type. Every override calls
 * the parent method and casts the result, which assumes the parent returns this builder or a copy
 * of the same class. Instances come from GlideRequests.as. The type parameter is the resource the
 * request delivers, such as Bitmap, Drawable or File.
 */
package com.hikvision.hikconnect.sdk.glide;

import android.content.Context;
import android.graphics.Bitmap;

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

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only code in this package, such as GlideRequests.as, creates builders.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> other) {
        // Copies the options set in other onto this builder; where both set a value, the value
        // from other is kept.
        return (GlideRequest<TranscodeType>) super.apply(other);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> load(@Nullable File model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // Drawable resource shown while the load is running.
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        // Drawable resource shown when the load fails.
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> dontTransform() {
        // Clears any transformations set so far, while the crop and fit methods below each set
        // one.
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> centerCrop() {
        // centerCrop, centerInside, circleCrop and fitCenter each set one of Glide's built-in
        // bitmap transformations.
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> decode(@NonNull Class<?> cls) {
        return (GlideRequest<TranscodeType>) super.decode(cls);
    }

    @Override
    @CheckResult
    @NonNull
    public final <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // Sets one load option for this request. For example, set(EZHttpGlideUrlLoader.TIMEOUT,
        // 5000) gives the fetcher a 5000 ms connect and read timeout instead of 2500 when
        // EZHttpGlideUrlLoader serves the load.
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> signature(@NonNull Key signature) {
        // The signature is part of the cache key, so changing it makes Glide treat the same model
        // as a new entry.
        return (GlideRequest<TranscodeType>) super.signature(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> override(int width, int height) {
        // Fixed target size in pixels, used in place of the view's measured size.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> useAnimationPool(boolean use) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(use);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public final GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        // Scales the target size: 0.5 on a 400 by 200 target loads at 200 by 100.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(value);
    }

    @Override
    @CheckResult
    public GlideRequest<TranscodeType> clone() {
        // Returns a separate builder, so changes to the copy leave this one as it was.
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
