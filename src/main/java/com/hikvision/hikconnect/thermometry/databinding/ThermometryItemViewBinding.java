/*
 * Declares the binding base for one thermometry list item: it exposes the settings icon view and
 * holds the bound Thermometry model, which the generated subclass stores through setThermometry
 * and writes into the item's text views.
 */
package com.hikvision.hikconnect.thermometry.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.hikvision.hikconnect.thermometry.model.Thermometry;

public abstract class ThermometryItemViewBinding extends ViewDataBinding {

    @Bindable
    protected Thermometry mThermometry;
    @NonNull
    public final ImageView settingIcon;

    protected ThermometryItemViewBinding(Object _bindingComponent, View _root,
                                         ImageView settingIcon) {
        super(_bindingComponent, _root, 0);
        this.settingIcon = settingIcon;
    }

    public abstract void setThermometry(@Nullable Thermometry thermometry);

}
