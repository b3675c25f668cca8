/*
 * Fills the five view fields of an AlarmTimeSettingAdapter.NormalViewHolder from a preset-value
 * row, and empties them again on unbind. The constructor must receive the inflated row as source.
 * After unbind the binding holds no holder, so any further unbind call throws.
 */
package com.hikvision.hikconnect.alarmhost.scp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;

public class AlarmTimeSettingAdapter$NormalViewHolder_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind before the holder's fields are nulled, so a repeated call fails at the
     * null check instead of clearing twice.
     */
    private AlarmTimeSettingAdapter.NormalViewHolder target;

    @UiThread
    public AlarmTimeSettingAdapter$NormalViewHolder_ViewBinding(AlarmTimeSettingAdapter.NormalViewHolder target, View source) {
        this.target = target;

        target.mLableView = Utils.findRequiredViewAsType(source, R.id.label_view, "field 'mLableView'", TextView.class);
        target.mCheckedIv = Utils.findRequiredViewAsType(source, R.id.icon_checked, "field 'mCheckedIv'", ImageView.class);
        target.mCustomValueTv = Utils.findRequiredViewAsType(source, R.id.custom_value, "field 'mCustomValueTv'", TextView.class);
        // The divider views are looked up without a type, as plain View, so any view class is
        // accepted for these ids.
        target.mTopDividerView = Utils.findRequiredView(source, R.id.top_divider, "field 'mTopDividerView'");
        target.mFooterDivider = Utils.findRequiredView(source, R.id.footer_divider, "field 'mFooterDivider'");
    }

    @CallSuper
    @Override
    public void unbind() {
        AlarmTimeSettingAdapter.NormalViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLableView = null;
        target.mCheckedIv = null;
        target.mCustomValueTv = null;
        target.mTopDividerView = null;
        target.mFooterDivider = null;
    }
}
