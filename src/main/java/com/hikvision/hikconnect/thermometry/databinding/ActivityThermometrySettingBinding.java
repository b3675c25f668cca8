/*
 * Declares the typed view references and the view model slot for the thermometry settings screen.
 * The generated subclass supplies the views from the layout and implements setViewModel, while
 * getViewModel returns whatever was last stored in mViewModel.
 */
package com.hikvision.hikconnect.thermometry.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.hikvision.hikconnect.thermometry.set.ThermometrySettingViewModel;

public abstract class ActivityThermometrySettingBinding extends ViewDataBinding {
    @NonNull
    public final View pageFaultLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TitleBar titleBar;
    @Bindable
    protected ThermometrySettingViewModel mViewModel;

    protected ActivityThermometrySettingBinding(Object _bindingComponent, View _root,
                                                View pageFaultLayout, RecyclerView recyclerView, TitleBar titleBar) {
        // The 0 passed to the superclass is the number of observed local fields; this layout
        // tracks none.
        super(_bindingComponent, _root, 0);
        this.pageFaultLayout = pageFaultLayout;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
    }

    public abstract void setViewModel(@Nullable ThermometrySettingViewModel viewModel);

    @Nullable
    public ThermometrySettingViewModel getViewModel() {
        return mViewModel;
    }

}
