/*
 * Binds the single tips text view of an AlarmTimeSettingAdapter.TipsViewHolder and releases it on
 * unbind. A second unbind throws because the target is already null.
 */
package com.hikvision.hikconnect.alarmhost.scp.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;

public class AlarmTimeSettingAdapter$TipsViewHolder_ViewBinding implements Unbinder {
    private AlarmTimeSettingAdapter.TipsViewHolder target;

    @UiThread
    public AlarmTimeSettingAdapter$TipsViewHolder_ViewBinding(AlarmTimeSettingAdapter.TipsViewHolder target, View source) {
        this.target = target;

        // Throws if the tips layout has no TextView with this id.
        target.mTipsView = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mTipsView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AlarmTimeSettingAdapter.TipsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTipsView = null;
    }
}
