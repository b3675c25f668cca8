/*
 * ButterKnife binding for AlarmMainActivity: the constructor looks up each required view in the
 * inflated layout and stores it in the activity's fields. Clickable views also get a debouncing
 * listener that forwards to the activity's single onClick, and their references are kept here so
 * unbind can detach them. unbind clears the activity fields and listeners and may run only once
 * per binding.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;

/**
 * AlarmMainActivity的View对象绑定
 */
public class AlarmMainActivity_ViewBinding implements Unbinder {

    /**
     * Null after unbind, which is how a second unbind call is detected.
     */
    private AlarmMainActivity target;

    /**
     * The six View fields below hold only the click-wired views so their listeners can be removed
     * on unbind.
     */
    private View backBtnView;

    private View titleTvView;

    private View defendSettingsView;

    private View backgroundView;

    private View titleArrowView;

    private View refreshLoadingView;

    @UiThread
    public AlarmMainActivity_ViewBinding(final AlarmMainActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredView fails with the description text if the id is missing from the layout,
        // so the message names the field and method involved.
        view = Utils.findRequiredView(source, R.id.back_btn, "field 'mBackBtn' and method 'onClick'");
        target.mBackBtn = Utils.castView(view, R.id.back_btn, "field 'mBackBtn'", Button.class);
        backBtnView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.title_tv, "field 'mTitleTv' and method 'onClick'");
        target.mTitleTv = Utils.castView(view, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        titleTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.defend_settings, "field 'mDefendSettings' and method 'onClick'");
        target.mDefendSettings = Utils.castView(view, R.id.defend_settings, "field 'mDefendSettings'", Button.class);
        defendSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.background_view, "field 'mBackgroundView' and method 'onClick'");
        // Stored as a plain View, so no cast is needed, unlike the other click targets.
        target.mBackgroundView = view;
        backgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The list and layouts below are bound without click handling and so are not remembered in
        // this class.
        target.mSystemListLv = Utils.findRequiredViewAsType(source, R.id.system_list_lv, "field 'mSystemListLv'", ListView.class);
        view = Utils.findRequiredView(source, R.id.title_arrow_iv, "field 'mTitleArrowIv' and method 'onClick'");
        target.mTitleArrowIv = Utils.castView(view, R.id.title_arrow_iv, "field 'mTitleArrowIv'", ImageView.class);
        titleArrowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv' and method 'onClick'");
        target.mRefreshLoadingTv = Utils.castView(view, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv'", TextView.class);
        refreshLoadingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLoadingFailLayout = Utils.findRequiredViewAsType(source, R.id.loading_fail, "field 'mLoadingFailLayout'", LinearLayout.class);
        target.mMainLoadLayout = Utils.findRequiredViewAsType(source, R.id.main_load_layout, "field 'mMainLoadLayout'", RelativeLayout.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", PullToRefreshRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        final AlarmMainActivity target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Cleared first so the binding no longer refers to the activity even though the fields are
        // nulled afterwards.
        this.target = null;

        target.mBackBtn = null;
        target.mTitleTv = null;
        target.mDefendSettings = null;
        target.mBackgroundView = null;
        target.mSystemListLv = null;
        target.mTitleArrowIv = null;
        target.mLoadingLayout = null;
        target.mRefreshLoadingTv = null;
        target.mLoadingFailLayout = null;
        target.mMainLoadLayout = null;
        target.mRefreshLayout = null;

        // Listeners are removed before dropping the references so the views stop calling back into
        // the activity.
        backBtnView.setOnClickListener(null);
        backBtnView = null;
        titleTvView.setOnClickListener(null);
        titleTvView = null;
        defendSettingsView.setOnClickListener(null);
        defendSettingsView = null;
        backgroundView.setOnClickListener(null);
        backgroundView = null;
        titleArrowView.setOnClickListener(null);
        titleArrowView = null;
        refreshLoadingView.setOnClickListener(null);
        refreshLoadingView = null;
    }
}
