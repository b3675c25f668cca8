/*
 * Binds the thermometry settings layout: the constructor collects the layout's views into an
 * array, passes the id-bearing ones to the base class, keeps the two tagged containers and marks
 * the binding dirty. The layout binds no expressions, so executeBindings only clears the dirty
 * flags, and setViewModel stores the model without requesting a rebind.
 */
package com.hikvision.hikconnect.thermometry.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.hikvision.hikconnect.thermometry.BR;
import com.hikvision.hikconnect.thermometry.R;
import com.hikvision.hikconnect.thermometry.set.ThermometrySettingViewModel;

public class ActivityThermometrySettingBindingImpl extends ActivityThermometrySettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps view ids to slots in the array that mapBindings returns; slots 0 and 1 hold the
        // tagged root LinearLayout and FrameLayout, and slots 2 to 4 are filled through these ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.page_fault_layout, 2);
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
    }

    private long mDirtyFlags = -1L;

    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final FrameLayout mboundView1;

    public ActivityThermometrySettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the size of the bindings array, one more than the highest slot used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivityThermometrySettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (View) bindings[2]
                , (RecyclerView) bindings[4]
                , (TitleBar) bindings[3]
        );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The tags that located these views are cleared once each view has been captured.
        this.mboundView0.setTag(null);
        this.mboundView1 = (FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 requests a full rebind; the field starts at -1, with every bit set, before
            // this runs.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the 0x2 set at construction, counts as pending until
            // executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setViewModel(@Nullable ThermometrySettingViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((ThermometrySettingViewModel) variable);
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
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
