package com.hikvision.changeskin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.io.InputStream;

/**
 * Looks resources up by entry name and type name in the loaded skin plugin. Every lookup gives
 * null when no skin is loaded, a name is null, or the skin lacks the entry; the caller then uses
 * its own resource.
 */
public class ResourceManager {

    private final Resources resources;
    private final String pluginPackageName;

    /**
     * @param resources the skin plugin's resources, or null when no skin is loaded
     * @param pluginPackageName the package the skin plugin's entries are declared in
     */
    public ResourceManager(Resources resources, String pluginPackageName) {
        this.resources = resources;
        this.pluginPackageName = pluginPackageName;
    }

    private int getId(String name, String type) {
        if (resources == null || name == null || type == null) {
            return 0;
        }
        return resources.getIdentifier(name, type, pluginPackageName);
    }

    public CharSequence getText(String name, String type) {
        int id = getId(name, type);
        return id == 0 ? null : resources.getText(id);
    }

    public CharSequence getText(String name, String type, CharSequence def) {
        int id = getId(name, type);
        return id == 0 ? null : resources.getText(id, def);
    }

    public CharSequence[] getTextArray(String name, String type) {
        int id = getId(name, type);
        return id == 0 ? null : resources.getTextArray(id);
    }

    public String[] getStringArray(String name, String type) {
        int id = getId(name, type);
        return id == 0 ? null : resources.getStringArray(id);
    }

    public Drawable getDrawableForDensity(String name, String type, int density, Resources.Theme theme) {
        int id = getId(name, type);
        return id == 0 ? null : resources.getDrawableForDensity(id, density, null);
    }

    public Drawable getDrawableForDensity(String name, String type, int density) {
        int id = getId(name, type);
        return id == 0 ? null : resources.getDrawableForDensity(id, density, null);
    }

    public InputStream openRawResource(String name, String type, TypedValue value) {
        int id = getId(name, type);
        return id == 0 ? null : resources.openRawResource(id, value);
    }

    public ColorStateList getColorStateList(String name, String type) {
        int id = getId(name, type);
        return id == 0 ? null : resources.getColorStateList(id, null);
    }

    public ColorStateList getColorStateList(String name, String type, Resources.Theme theme) {
        return getColorStateList(name, type);
    }

    public XmlResourceParser getLayout(String name, String type) {
        int id = getId(name, type);
        return id == 0 ? null : resources.getLayout(id);
    }

    /**
     * Only when the skin declares every one of the attributes (entry names of type attr).
     */
    public TypedArray obtainAttributes(AttributeSet set, String[] attrNames) {
        if (resources == null) {
            return null;
        }
        int[] ids = new int[attrNames.length];
        for (int i = 0; i < attrNames.length; i++) {
            ids[i] = getId(attrNames[i], "attr");
            if (ids[i] == 0) {
                return null;
            }
        }
        return resources.obtainAttributes(set, ids);
    }

    public TypedArray obtainTypedArray(String name, String type) {
        int id = getId(name, type);
        return id == 0 ? null : resources.obtainTypedArray(id);
    }
}
