/*
 * Declares the typed view handles and the viewModel variable for the consumption_mode_item layout,
 * and inflates that layout through the default binding component. The concrete subclass fills
 * these handles and writes the view model's values into them.
 */
package com.hikvision.hikconnect.devicesetting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.widget.ConsumptionModeItemViewModel;

public abstract class ConsumptionModeItemBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView valueText;
    /**
     * Holds the last value passed to setViewModel; the subclass reads it each time it binds.
     */
    @Bindable
    protected ConsumptionModeItemViewModel viewModel;

    /**
     * The 0 tells the base class there are no observable local fields to track for this layout.
     */
    protected ConsumptionModeItemBinding(Object bindingComponent, View root, LinearLayout rootLayout, ImageView icon, TextView titleText, TextView valueText) {
        super(bindingComponent, root, 0);
        this.rootLayout = rootLayout;
        this.icon = icon;
        this.titleText = titleText;
        this.valueText = valueText;
    }

    public abstract void setViewModel(@Nullable ConsumptionModeItemViewModel viewModel);

    @NonNull
    public static ConsumptionModeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root) {
        DataBindingComponent component = DataBindingUtil.getDefaultComponent();
        // attachToParent is false, so the caller must add the returned root view to a parent
        // itself.
        return DataBindingUtil.inflate(inflater, R.layout.consumption_mode_item, root, false, component);
    }
}
