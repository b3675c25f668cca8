/*
 * Binds the header row into HeaderViewHolder: the guard type layout, the clear-alarm and delay
 * layouts, the single-zone label and the state icon. Clicks on the clear-alarm and delay layouts
 * both go to the holder's onClickView, which tells them apart by id. unbind nulls the five holder
 * fields, then detaches the two listeners, and throws if run twice.
 */
package com.hikvision.hikconnect.alarmhost.scp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.widget.AlarmGuardTypeLayout;

public class AlarmHostAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    private AlarmHostAdapter.HeaderViewHolder target;
    /**
     * The two clickable layouts are kept here only so unbind can remove their listeners.
     */
    private View deleteAlarmLayoutView;
    private View delayLayoutView;

    @UiThread public AlarmHostAdapter$HeaderViewHolder_ViewBinding(
            final AlarmHostAdapter.HeaderViewHolder target, View view) {
        this.target = target;
        // The guard layout is looked up as the custom AlarmGuardTypeLayout. Its own type clicks
        // reach the holder through setListener in the adapter, not through a listener set here.
        target.mGuardStatusLayout = Utils.findRequiredViewAsType(view, R.id.guard_type_layout,
                                                                               "field 'mGuardStatusLayout'", AlarmGuardTypeLayout.class);
        View deleteAlarmLayout = Utils.findRequiredView(view, R.id.delete_alarm_layout, "field 'mClearAlarmLayout' and method 'onClickView'");
        target.mClearAlarmLayout = Utils.castView(deleteAlarmLayout, R.id.delete_alarm_layout,
                                                                     "field 'mClearAlarmLayout'", LinearLayout.class);
        deleteAlarmLayoutView = deleteAlarmLayout;
        deleteAlarmLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickView(view);
            }
        });
        // The header reuses the id single_defend_state, which zone rows use for an ImageView. Here
        // it must resolve to a TextView.
        target.mSingleDefendLable = Utils.findRequiredViewAsType(view, R.id.single_defend_state, "field 'mSingleDefendLable'", TextView.class);
        target.mStateIv = Utils.findRequiredViewAsType(view, R.id.state_iv, "field 'mStateIv'", ImageView.class);
        View delayLayout = Utils.findRequiredView(view, R.id.delay_layout, "field 'mDelayLayout' and method 'onClickView'");
        target.mDelayLayout = Utils.castView(delayLayout, R.id.delay_layout,
                                                                "field 'mDelayLayout'", LinearLayout.class);
        delayLayoutView = delayLayout;
        delayLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickView(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the holder fields be cleared after the field itself is nulled.
        AlarmHostAdapter.HeaderViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mGuardStatusLayout = null;
        target.mClearAlarmLayout = null;
        target.mSingleDefendLable = null;
        target.mStateIv = null;
        target.mDelayLayout = null;

        // Removing the listeners matters because each anonymous listener holds the holder captured
        // from the constructor.
        deleteAlarmLayoutView.setOnClickListener(null);
        deleteAlarmLayoutView = null;
        delayLayoutView.setOnClickListener(null);
        delayLayoutView = null;
    }
}
