/*
 * Binds one thermometry item layout, copying the model's name into the title text and its site
 * name into the subtitle. setThermometry and invalidateAll set bits in mDirtyFlags and request a
 * rebind. executeBindings then takes and clears those bits under the lock and rewrites both texts
 * when either bit is set.
 */
package com.hikvision.hikconnect.thermometry.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.hikvision.hikconnect.thermometry.BR;
import com.hikvision.hikconnect.thermometry.R;
import com.hikvision.hikconnect.thermometry.model.Thermometry;

public class ThermometryItemViewBindingImpl extends ThermometryItemViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the settings icon is located by id, at slot 3; slots 0 to 2 hold the tagged card
        // and the two text views.
        sViewsWithIds.put(R.id.thermometrySetting, 3);
    }

    private long mDirtyFlags = -1L;

    // views
    @NonNull
    private final CardView cardView;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView subtitleText;

    public ThermometryItemViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ThermometryItemViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
                , (ImageView) bindings[3]
        );
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[2];
        this.subtitleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate-all bit, kept separate from the 0x1 model bit that
            // setThermometry sets.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setThermometry(@Nullable Thermometry thermometry) {
        this.mThermometry = thermometry;
        synchronized (this) {
            // Bit 0x1 marks the model as changed; the OR keeps an invalidate bit that is already
            // waiting.
            mDirtyFlags |= 0x1L;
        }
        // Notifies with BR.thermometry, the id of the layout's thermometry variable.
        notifyPropertyChanged(BR.thermometry);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR.thermometry is the id setThermometry notifies with.
        if (BR.thermometry == variableId) {
            setThermometry((Thermometry) variable);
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
        synchronized (this) {
            // Flags are read and reset in one locked step, so a setThermometry arriving during the
            // bind sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read after the flags are taken, so the bind uses the newest value set
        // before this point.
        Thermometry thermometry = mThermometry;
        String thermometrySiteName = null;
        String thermometryName = null;

        // Mask 0x3 covers both bits; for example, 0x2 from the constructor and 0x1 from
        // setThermometry both pass.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves both strings null, so both text views are given null text.
                if (thermometry != null) {
                    // read thermometry.siteName
                    thermometrySiteName = thermometry.getSiteName();
                    // read thermometry.name
                    thermometryName = thermometry.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, thermometryName);
            TextViewBindingAdapter.setText(this.subtitleText, thermometrySiteName);
        }
    }

}
