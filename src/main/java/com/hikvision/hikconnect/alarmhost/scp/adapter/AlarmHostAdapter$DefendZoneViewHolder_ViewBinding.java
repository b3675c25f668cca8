/*
 * Binds a zone row's views into the DefendZoneViewHolder fields and sends clicks on its play,
 * setting and single-zone state icons to the holder's shared onClickView. The constructor looks up
 * each id once, stores the typed view in the holder, and keeps the three clickable views in its
 * own fields. unbind reverses both steps: it nulls the holder's view fields, then removes the
 * three listeners. It throws if the bindings were already cleared.
 */
package com.hikvision.hikconnect.alarmhost.scp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;

public class AlarmHostAdapter$DefendZoneViewHolder_ViewBinding implements Unbinder {
    private AlarmHostAdapter.DefendZoneViewHolder target;
    private View defendPlayView;
    private View defendSettingView;
    private View singleDefendStateView;

    @UiThread public AlarmHostAdapter$DefendZoneViewHolder_ViewBinding(
            final AlarmHostAdapter.DefendZoneViewHolder target, View view) {
        this.target = target;
        // findRequiredViewAsType fails at once, naming the quoted field, if the id is missing from
        // the row layout or the view is not a TextView.
        target.mDefendName = Utils.findRequiredViewAsType(view, R.id.defend_name,
                                                 "field 'mDefendName'", TextView.class);
        target.mStateOne = Utils.findRequiredViewAsType(view, R.id.state_one_tv,
                                               "field 'mStateOne'", TextView.class);
        target.mStateTwo = Utils.findRequiredViewAsType(view, R.id.state_two_tv,
                                               "field 'mStateTwo'", TextView.class);
        target.mStateGuard = Utils.findRequiredViewAsType(view, R.id.state_guard,
                                                 "field 'mStateGuard'", TextView.class);
        // A view that is both a field and a click target is looked up once with findRequiredView
        // and then cast, so the field and the listener share the same instance.
        View playView = Utils.findRequiredView(view, R.id.defend_play, "field 'mPlayIv' and method 'onClickView'");
        target.mPlayIv = Utils.castView(playView, R.id.defend_play,
                                              "field 'mPlayIv'", ImageView.class);
        defendPlayView = playView;
        // All three icons share onClickView, which tells them apart by view id. The debouncing
        // listener drops rapid repeat taps.
        playView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickView(view);
            }
        });
        View settingView = Utils.findRequiredView(view, R.id.defend_setting, "field 'mSettingIv' and method 'onClickView'");
        target.mSettingIv = Utils.castView(settingView, R.id.defend_setting,
                                                 "field 'mSettingIv'", ImageView.class);
        defendSettingView = settingView;
        settingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickView(view);
            }
        });
        View singleStateView = Utils.findRequiredView(view, R.id.single_defend_state, "field 'mSingleDefendStateIv' and method 'onClickView'");
        target.mSingleDefendStateIv = Utils.castView(singleStateView, R.id.single_defend_state,
                                                           "field 'mSingleDefendStateIv'", ImageView.class);
        singleDefendStateView = singleStateView;
        singleStateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClickView(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the field to a local before nulling it, so the holder's fields can still be
        // cleared below.
        AlarmHostAdapter.DefendZoneViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mDefendName = null;
        target.mStateOne = null;
        target.mStateTwo = null;
        target.mStateGuard = null;
        target.mPlayIv = null;
        target.mSettingIv = null;
        target.mSingleDefendStateIv = null;

        // Each listener captured the holder, so leaving the listeners in place would keep the
        // holder reachable from the row views.
        defendPlayView.setOnClickListener(null);
        defendPlayView = null;
        defendSettingView.setOnClickListener(null);
        defendSettingView = null;
        singleDefendStateView.setOnClickListener(null);
        singleDefendStateView = null;
    }
}
