/*
 * Wraps an app's Resources so that lookups of text, arrays, drawables, raw streams, colours,
 * colour lists, layouts and typed arrays are first offered to the skin manager's resource manager,
 * and fall back to normal Resources behaviour only when that returns null. Each lookup maps the
 * requested id to a replacement id with Utils.getReplaceResId, reads that id's entry name and type
 * name from this object's own tables, and passes the pair on. When an id has no replacement, both
 * names are null. Configuration changes are forwarded to the skin manager's resources and to the
 * wrapped Resources.
 */
package com.hikvision.changeskin;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.AnyRes;
import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleableRes;

import com.hikvision.changeskin.utils.Utils;

import java.io.InputStream;

/**
 * 资源中转类，该类实现拦截getxxxx方法，以适合皮肤改变
 */
public class SkinResources extends Resources {

    /**
     * The wrapped Resources, read only in updateConfiguration; every lookup here resolves through
     * super, which was built on the same AssetManager.
     */
    private Resources originalResources;
    /**
     * Taken from SkinManager.getInstance() at construction; each intercepted getter asks its
     * getResourceManager() first.
     */
    private SkinManager skinManager;

    /**
     * Built from the wrapped object's AssetManager, display metrics and configuration, so ids
     * valid there resolve the same way through super.
     */
    public SkinResources(@NonNull Resources original) {
        super(original.getAssets(), original.getDisplayMetrics(), original.getConfiguration());
        originalResources = original;
        skinManager = SkinManager.getInstance();
    }

    /**
     * Maps resid to its replacement id and returns that id's entry name from this object's tables.
     * Returns null when Utils.getReplaceResId gives 0 or when the name lookup throws; a
     * NotFoundException is dropped silently, and any other exception is printed first.
     */
    private String getReplaceEntryName(@AnyRes int resid) {
        int replaceResId = Utils.getReplaceResId(resid);
        if(replaceResId == 0){
            return null;
        }

        try {
            return super.getResourceEntryName(replaceResId);
        }catch (NotFoundException e){
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Because this public override answers for the replacement id, any caller asking for a type
     * name gets the replacement's type, or null when resid has no replacement, instead of the type
     * of resid itself.
     */
    @Override
    public String getResourceTypeName(@AnyRes int resid) throws NotFoundException {
        // Mirrors getReplaceEntryName: same replacement id, same null result when there is no
        // replacement or the lookup fails.
        int replaceResId = Utils.getReplaceResId(resid);
        if(replaceResId == 0){
            return null;
        }

        try{
            return super.getResourceTypeName(replaceResId);
        }catch (NotFoundException e){
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    @Override
    @NonNull
    public CharSequence getText(@StringRes int id) throws NotFoundException {
        // The skin lookup runs even when id has no replacement, with both names then null; only a
        // null result from it falls through to the normal lookup of the requested id.
        CharSequence skinText = skinManager.getResourceManager().getText(getReplaceEntryName(id), getResourceTypeName(id));
        if (skinText != null) {
            return skinText;
        }
        return super.getText(id);
    }

    @Override
    public CharSequence getText(@StringRes int id, CharSequence def) {
        // def is handed to both the skin lookup and the fallback.
        CharSequence skinText = skinManager.getResourceManager().getText(getReplaceEntryName(id), getResourceTypeName(id), def);
        if (skinText != null) {
            return skinText;
        }
        return super.getText(id, def);
    }

    @Override
    @NonNull
    public CharSequence[] getTextArray(@ArrayRes int id) throws NotFoundException {
        CharSequence[] skinTextArray =  skinManager.getResourceManager().getTextArray(getReplaceEntryName(id), getResourceTypeName(id));
        if (skinTextArray != null) {
            return skinTextArray;
        }
        return super.getTextArray(id);
    }

    @Override
    @NonNull
    public String[] getStringArray(@ArrayRes int id) {
        String[] skinStringArray = skinManager.getResourceManager().getStringArray(getReplaceEntryName(id), getResourceTypeName(id));
        if (skinStringArray != null) {
            return skinStringArray;
        }
        return super.getStringArray(id);
    }

    @Override
    public Drawable getDrawableForDensity(@DrawableRes int id, int density, @Nullable Theme theme) {
        // Both density overloads pass density, and theme where given, unchanged to whichever side
        // answers.
        Drawable skinDrawable = skinManager.getResourceManager().getDrawableForDensity(getReplaceEntryName(id), getResourceTypeName(id), density, theme);
        if (skinDrawable != null) {
            return skinDrawable;
        }
        return super.getDrawableForDensity(id, density, theme);
    }

    @Override
    public Drawable getDrawableForDensity(@DrawableRes int id, int density) {
        Drawable skinDrawable = skinManager.getResourceManager().getDrawableForDensity(getReplaceEntryName(id), getResourceTypeName(id), density);
        if (skinDrawable != null) {
            return skinDrawable;
        }
        return super.getDrawableForDensity(id, density);
    }

    @Override
    public InputStream openRawResource(@RawRes int id, TypedValue value) throws NotFoundException {
        InputStream skinInputStream = skinManager.getResourceManager().openRawResource(getReplaceEntryName(id), getResourceTypeName(id), value);
        if (skinInputStream != null) {
            return skinInputStream;
        }
        return super.openRawResource(id, value);
    }

    @Override
    @ColorInt
    public int getColor(@ColorRes int id, @Nullable Theme theme) throws NotFoundException {
        // The skin's entry is looked up as a colour list, so that a skinned opaque white (-1) is kept too.
        ColorStateList skinColor = skinManager.getResourceManager().getColorStateList(getReplaceEntryName(id), getResourceTypeName(id), theme);
        // Only the default colour of the skin's list is returned, so state-specific colours in a
        // skinned selector do not reach a getColor caller.
        if (skinColor != null) {
            return skinColor.getDefaultColor();
        }
        return super.getColor(id, theme);
    }

    @Override
    @ColorInt
    public int getColor(@ColorRes int id) throws NotFoundException {
        ColorStateList skinColor = skinManager.getResourceManager().getColorStateList(getReplaceEntryName(id), getResourceTypeName(id));
        if (skinColor != null) {
            return skinColor.getDefaultColor();
        }
        // 值不合法时，再获取资源
        return super.getColor(id);
    }

    @Override
    @Nullable
    public ColorStateList getColorStateList(@ColorRes int id) throws NotFoundException {
        ColorStateList skinColorStateList = skinManager.getResourceManager().getColorStateList(getReplaceEntryName(id), getResourceTypeName(id));
        if (skinColorStateList != null) {
            return skinColorStateList;
        }
        return super.getColorStateList(id);
    }

    @Override
    @Nullable
    public ColorStateList getColorStateList(@ColorRes int id, @Nullable Theme theme) throws NotFoundException {
        ColorStateList skinColorStateList = skinManager.getResourceManager().getColorStateList(getReplaceEntryName(id), getResourceTypeName(id), theme);
        if (skinColorStateList != null) {
            return skinColorStateList;
        }
        return super.getColorStateList(id, theme);
    }

    @Override
    public XmlResourceParser getLayout(@LayoutRes int id) throws NotFoundException {
        // A non-null parser from the skin side replaces the layout entirely; otherwise super
        // parses the requested layout id.
        XmlResourceParser skinLayout = skinManager.getResourceManager().getLayout(getReplaceEntryName(id), getResourceTypeName(id));
        if (skinLayout != null) {
            return skinLayout;
        }
        return super.getLayout(id);
    }

    @Override
    public TypedArray obtainAttributes(AttributeSet set, @StyleableRes int[] attrs) {
        // entryNames lines up with attrs by index and holds null where an attribute has no
        // replacement. Example: for three attrs where only attrs[1] has a replacement, the array
        // is {null, name, null}. No type names are passed.
        String[] entryNames = new String[attrs.length];
        for (int i = 0; i < attrs.length; i++) {
            entryNames[i] = getReplaceEntryName(attrs[i]);
        }

        // The whole TypedArray comes from one side: if the skin lookup returns null, super reads
        // every attr from set again.
        TypedArray skinTypedArray =  skinManager.getResourceManager().obtainAttributes(set, entryNames);
        if (skinTypedArray != null) {
            return skinTypedArray;
        }
        return super.obtainAttributes(set, attrs);
    }

    @NonNull
    @Override
    public TypedArray obtainTypedArray(@ArrayRes int id) throws NotFoundException {
        TypedArray skinTypedArray = skinManager.getResourceManager().obtainTypedArray(getReplaceEntryName(id), getResourceTypeName(id));
        if (skinTypedArray != null) {
            return skinTypedArray;
        }
        return super.obtainTypedArray(id);
    }

    /**
     * This object is updated first. The skin manager's resources then get the config as adapted by
     * Utils.adaptConfiguration, and originalResources get the unadapted config. Each is touched
     * only if its reference is set.
     */
    @Deprecated
    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        super.updateConfiguration(config, metrics);
        if (skinManager != null && skinManager.skinResources != null) {
            Configuration configuration = Utils.adaptConfiguration(config);
            skinManager.skinResources.updateConfiguration(configuration, metrics);
        }

        if (originalResources != null) {
            originalResources.updateConfiguration(config, metrics);
        }
    }
}
