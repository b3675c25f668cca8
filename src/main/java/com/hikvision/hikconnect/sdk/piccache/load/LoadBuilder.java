/*
 * Fluent request builder: callers chain the placeholder, error, strategy and size setters, each of
 * which returns the same builder, then finish with into or startLoad as implemented by a subclass.
 */
package com.hikvision.hikconnect.sdk.piccache.load;

import android.content.Context;
import android.widget.ImageView;

import com.hikvision.hikconnect.sdk.piccache.base.GeneralBuilder;
import com.hikvision.hikconnect.sdk.piccache.base.Strategy;

public abstract class LoadBuilder extends GeneralBuilder {

    public int placeholderResId;
    public int errorResId;
    protected ImageView target;
    /**
     * Package-private target size that LoadTarget reads; if left at 0, the disk read uses a fixed
     * sample size of 2.
     */
    int width, height;

    LoadBuilder(String key, Context context) {
        super(key, context);
    }

    public final LoadBuilder placeholder(int resId) {
        this.placeholderResId = resId;
        return this;
    }

    public final LoadBuilder error(int resId) {
        this.errorResId = resId;
        return this;
    }

    @Override
    public final GeneralBuilder setStrategy(Strategy strategy) {
       super.setStrategy(strategy);
       return this;
    }

    /**
     * Same as setStrategy, but typed as LoadBuilder so the chain can go on to into.
     */
    public final LoadBuilder withStrategy(Strategy strategy){
        super.setStrategy(strategy);
        return this;
    }

    public final LoadBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public void into(ImageView imageView) {
        this.target = imageView;
        // The key is stored as the view's tag so that a late result is shown only if the view
        // still wants this key.
        target.setTag(key);
    }

    public abstract boolean startLoad();

}
