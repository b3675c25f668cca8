/*
 * Wraps a TypedArray from a Context's styled attributes and, while a skin is applied, redirects
 * string, drawable, colour and colour-list reads to a replacement resource id resolved through the
 * Context. Each getter asks getSkinResId first and falls back to the plain TypedArray read when it
 * gives 0; hasSkinResource exposes the same test.
 */
package com.hikvision.changeskin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.AnyRes;
import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

import com.hikvision.changeskin.utils.Utils;

public class SkinTypedArray {

    private Context context;
    /**
     * Public so callers can read attributes this wrapper has no getter for, or recycle it.
     */
    public TypedArray typedArray;

    /**
     * Attributes are resolved here at once, but the skin check runs on every getter call, so a
     * skin applied after obtain still takes effect.
     */
    public static final SkinTypedArray obtain(Context context, AttributeSet set, @StyleableRes int[] attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        return new SkinTypedArray(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    private SkinTypedArray(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    /**
     * Returns 0 when no skin is active or the attribute has no replacement resource.
     */
    @AnyRes
    private int getSkinResId(@StyleableRes int index) {
        if (!SkinManager.getInstance().isSkinApplied()) {
            return 0;
        }

        // getResourceId gives 0 when the attribute is absent or holds no reference; that id is
        // then mapped to its replacement.
        int attrResId = typedArray.getResourceId(index, 0);
        return Utils.getReplaceResId(attrResId);
    }

    @Nullable
    public final String getString(@StyleableRes int index) {
        int skinResId = getSkinResId(index);
        if (skinResId != 0) {
            return context.getString(skinResId);
        }
        return typedArray.getString(index);
    }

    @Nullable
    public final Drawable getDrawable2(@StyleableRes int index) {
        int skinResId = getSkinResId(index);
        if (skinResId != 0) {
            return context.getResources().getDrawable(skinResId);
        }
        return typedArray.getDrawable(index);
    }

    @ColorInt
    public final int getColor2(@StyleableRes int index) {
        int skinResId = getSkinResId(index);
        if (skinResId != 0) {
            return context.getResources().getColor(skinResId);
        }
        // With no replacement, an absent attribute reads as 0, a fully transparent colour.
        return typedArray.getColor(index, 0);
    }

    @Nullable
    public final ColorStateList getColorStateList2(@StyleableRes int index) {
        int skinResId = getSkinResId(index);
        if (skinResId != 0) {
            return context.getResources().getColorStateList(skinResId);
        }
        return typedArray.getColorStateList(index);
    }

    public final boolean hasSkinResource(@StyleableRes int index) {
        return getSkinResId(index) != 0;
    }

}
