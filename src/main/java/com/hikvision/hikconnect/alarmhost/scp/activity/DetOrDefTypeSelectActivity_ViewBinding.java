/*
 * Connects DetOrDefTypeSelectActivity's annotated fields to views found under the given root, and
 * routes clicks on the close icon and the retry text to the activity's single onClick. Each lookup
 * goes through a ButterKnife required-view helper, so a missing id or a wrong view class fails
 * during binding with the quoted field name in the message. unbind clears every field and both
 * listeners, and it may run only once per binding.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.view.View;
import android.widget.FrameLayout;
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
import com.hikvision.hikconnect.sdk.widget.TitleBar;

/**
 * 防区，探测器类型选择 view binder
 */

public class DetOrDefTypeSelectActivity_ViewBinding implements Unbinder {
    private DetOrDefTypeSelectActivity target;

    /**
     * The two clickable views are kept so that unbind can detach their listeners after the
     * activity's fields have been nulled.
     */
    private View closeView;
    private View refreshView;

    @UiThread
    public DetOrDefTypeSelectActivity_ViewBinding(DetOrDefTypeSelectActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);

        target.mDetectorTypeLv = Utils.findRequiredViewAsType(source, R.id.detector_type_lv, "field 'mDetectorTypeLv'", ListView.class);

        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTv'", TextView.class);

        target.mDetailTv = Utils.findRequiredViewAsType(source, R.id.detail_tv, "field 'mDetailTv'", TextView.class);

        // Looked up as a plain View first so the same reference serves both the typed field and
        // the click listener.
        view = Utils.findRequiredView(source, R.id.close_iv, "field 'mCloseIv' and method 'onClick'");
        target.mCloseIv = Utils.castView(view, R.id.close_iv, "field 'mCloseIv'", ImageView.class);
        closeView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before doClick forwards to the
        // activity's onClick, which tells the two sources apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mDetectorDetailLayout = Utils.findRequiredViewAsType(source, R.id.detector_detail, "field 'mDetectorDetailLayout'", RelativeLayout.class);

        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LinearLayout.class);

        view = Utils.findRequiredView(source, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv' and method 'onClick'");
        target.mRefreshLoadingTv = Utils.castView(view, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv'", TextView.class);
        refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mLoadingFailLayout = Utils.findRequiredViewAsType(source, R.id.loading_fail, "field 'mLoadingFailLayout'", LinearLayout.class);

        target.mMainLoadLayout = Utils.findRequiredViewAsType(source, R.id.main_load_layout, "field 'mMainLoadLayout'", RelativeLayout.class);

        target.mMainContentLayout = Utils.findRequiredViewAsType(source, R.id.main_content_layout, "field 'mMainContentLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetOrDefTypeSelectActivity target = this.target;
        // A second call finds target already null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that the guard above trips on any later call.
        this.target = null;

        target.mTitleBar = null;

        target.mDetectorTypeLv = null;

        target.mNameTv = null;

        target.mDetailTv = null;

        target.mCloseIv = null;

        target.mDetectorDetailLayout = null;

        target.mLoadingLayout = null;

        target.mRefreshLoadingTv = null;

        target.mLoadingFailLayout = null;

        target.mMainLoadLayout = null;

        target.mMainContentLayout = null;

        // Detaching the listeners stops later clicks from reaching an activity whose views are
        // already cleared.
        closeView.setOnClickListener(null);
        closeView = null;

        refreshView.setOnClickListener(null);
        refreshView = null;
    }
}
