/*
 * Connects the empty-zone placeholder row to its holder. The constructor finds no_defend_layout in
 * the inflated row and sends its clicks to onClickAdd through a debouncing listener. unbind
 * removes that listener and may run only once.
 */
package com.hikvision.hikconnect.alarmhost.scp.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;

public class AlarmHostAdapter$DefendBlankViewHolder_ViewBinding implements Unbinder {
    private AlarmHostAdapter.DefendBlankViewHolder target;
    /**
     * Kept so unbind can remove the listener. The listener captures the constructor's target
     * parameter, so clearing the listener is what releases the holder from the row view.
     */
    private View noDefendLayoutView;

    @UiThread public AlarmHostAdapter$DefendBlankViewHolder_ViewBinding(
            final AlarmHostAdapter.DefendBlankViewHolder target, View view) {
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
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        noDefendLayoutView.setOnClickListener(null);
        noDefendLayoutView = null;
    }
}
