/*
 * Connects the empty wireless-device placeholder row to its holder. The constructor looks up
 * no_defend_layout, the same id the zone placeholder uses, and sends its clicks to onClickAdd
 * through a debouncing listener. unbind clears that listener and may run only once.
 */
package com.hikvision.hikconnect.alarmhost.scp.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;

public class AlarmHostAdapter$DeviceBlankViewHolder_ViewBinding implements Unbinder {
    private AlarmHostAdapter.DeviceBlankViewHolder target;
    private View noDefendLayoutView;

    @UiThread public AlarmHostAdapter$DeviceBlankViewHolder_ViewBinding(
            final AlarmHostAdapter.DeviceBlankViewHolder target, View view) {
        this.target = target;

        View noDefendLayout = Utils.findRequiredView(view, R.id.no_defend_layout, "method 'onClickAdd'");
        noDefendLayoutView = noDefendLayout;
        noDefendLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickAdd(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target already null and throws, so a double release fails loudly
        // instead of passing unnoticed.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        noDefendLayoutView.setOnClickListener(null);
        noDefendLayoutView = null;
    }
}
