/*
 * Looks up by id, in the given source view, the seven views that PtzAbilityLayout uses and assigns
 * them to its fields. unbind clears those fields again. Each lookup checks that the view exists
 * and has the expected type.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.liveplay.R;

public class PtzAbilityLayout_ViewBinding implements Unbinder {
    private PtzAbilityLayout target;

    @UiThread
    public PtzAbilityLayout_ViewBinding(PtzAbilityLayout target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is of another class. A
        // layout mismatch therefore fails at bind time, not later as a null or a cast error.
        target.mPtzFunctionLayout = Utils.findRequiredViewAsType(source, R.id.ptz_function_layout, "field 'mPtzFunctionLayout'", LinearLayout.class);
        target.mTitleNameTv = Utils.findRequiredViewAsType(source, R.id.title_name_tv, "field 'mTitleNameTv'", TextView.class);
        target.mAddIconBtn = Utils.findRequiredViewAsType(source, R.id.ptz_pop_length_add, "field 'mAddIconBtn'", ImageButton.class);
        target.mAddBtn = Utils.findRequiredViewAsType(source, R.id.ptz_add_btn, "field 'mAddBtn'", ImageButton.class);
        target.mMinusIconBtn = Utils.findRequiredViewAsType(source, R.id.ptz_pop_length_subtract, "field 'mMinusIconBtn'", ImageButton.class);
        target.mMinusBtn = Utils.findRequiredViewAsType(source, R.id.ptz_minus_btn, "field 'mMinusBtn'", ImageButton.class);
        target.mPtzSpeedBar = Utils.findRequiredViewAsType(source, R.id.ptz_speed_bar, "field 'mPtzSpeedBar'", IndexProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PtzAbilityLayout target = this.target;
        // Unbinding works only once; a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only the fields are cleared. The touch listeners that the layout set on its buttons stay
        // in place.
        target.mPtzFunctionLayout = null;
        target.mTitleNameTv = null;
        target.mAddIconBtn = null;
        target.mAddBtn = null;
        target.mMinusIconBtn = null;
        target.mMinusBtn = null;
        target.mPtzSpeedBar = null;
    }
}
