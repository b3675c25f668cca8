/*
 * Binds a ConsumptionModeItemViewModel to the four views of the item layout. Setting the view
 * model or calling invalidateAll sets a dirty bit and requests a rebind. executeBindings then
 * takes and clears the bits under a lock, reads valueRes, titleRes and iconVisible, and writes
 * them to the two text views and to the icon's visibility. The synchronized blocks guard
 * dirtyFlags, because a setter may change it on one thread while a bind runs on another.
 */
package com.hikvision.hikconnect.devicesetting.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.hikvision.hikconnect.devicesetting.BR;

public class ConsumptionModeItemBindingImpl extends ConsumptionModeItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;

    static {
        includedLayouts = null;
        viewIds = null;
    }

    /**
     * Starts with every bit set, so a bind that runs before any setter still counts as pending.
     */
    private long dirtyFlags = -1L;

    public ConsumptionModeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the number of views collected from the layout into the bindings array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIds));
    }

    private ConsumptionModeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The constructor relies on this slot order: slot 0 is the root layout, 3 is the icon, 2
        // is the title and 1 is the value text. Mixing them up would put values into the wrong
        // view.
        super(bindingComponent, root
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.ImageView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.rootLayout.setTag(null);
        this.icon.setTag(null);
        this.titleText.setTag(null);
        this.valueText.setTag(null);
        // The binding is attached to the root view first; only after that does invalidateAll() mark
        // everything dirty and schedule a bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any other variable id, so the caller knows the value was not applied.
        if (BR.viewModel == variableId) {
            setViewModel((com.hikvision.hikconnect.devicesetting.widget.ConsumptionModeItemViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change needs a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        int titleTextRes = 0;
        int valueTextRes = 0;
        int iconVisibility = 0;
        // The flags are copied and zeroed in one locked step, so a setter that runs during the
        // bind marks a fresh change instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.hikvision.hikconnect.devicesetting.widget.ConsumptionModeItemViewModel viewModel = this.viewModel;

        // Bit 0x1 comes from setViewModel and 0x2 comes from invalidateAll; either one causes all
        // three views to be rewritten.
        if ((dirtyFlags & 0x3L) != 0) {

            // read viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // read viewModel.valueRes
            int viewModelValueResInt = 0;
            // read viewModel.titleRes
            int viewModelTitleResInt = 0;
            // read viewModel.iconVisible
            boolean viewModelIconVisibleBoolean = false;


            // With a null view model the locals keep their defaults, so iconVisible reads as false
            // and the icon ends up hidden.
            viewModelJavaLangObjectNull = (viewModel) != (null);

            if (viewModelJavaLangObjectNull) {
                viewModelValueResInt = viewModel.valueRes;
                viewModelTitleResInt = viewModel.titleRes;
                viewModelIconVisibleBoolean = viewModel.iconVisible;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (viewModelIconVisibleBoolean) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            // 0 is View.VISIBLE and 8 is View.GONE. iconVisible true gives 0 and false gives 8, so
            // a hidden icon takes no space.
            iconVisibility = viewModelIconVisibleBoolean ? 0 : 8;

            titleTextRes = viewModelTitleResInt;
            valueTextRes = viewModelValueResInt;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.icon.setVisibility(iconVisibility);
            this.titleText.setText(titleTextRes);
            this.valueText.setText(valueTextRes);
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing any pending bits with the one that makes
            // executeBindings rewrite everything.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set means a change has not yet been written to the views.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setViewModel(@Nullable com.hikvision.hikconnect.devicesetting.widget.ConsumptionModeItemViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        // Listeners of the viewModel property are told of the change before the rebind is
        // scheduled.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

}
