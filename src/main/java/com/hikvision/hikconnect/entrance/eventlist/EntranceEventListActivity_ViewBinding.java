/*
 * Connects an entrance event list activity to its inflated layout. The constructor looks up
 * fourteen required views by id and stores them into the activity's fields. Six of those views get
 * a click listener that calls the activity's single onViewClicked method, and those six are also
 * kept here so unbind can detach their listeners after clearing the activity's fields. The
 * constructor must run once with the activity and its root view before the fields are used, and
 * unbind may be called only once afterwards.
 */
package com.hikvision.hikconnect.entrance.eventlist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshListView;
import com.hikvision.hikconnect.sdk.widget.ExCalendarView;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class EntranceEventListActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is what marks the bindings as
   * already released.
   */
  private EntranceEventListActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view; the same holds for the five
   * View fields below.
   */
  private View filterLayoutView;

  private View timeFilterRbView;

  private View eventTypeRbView;

  private View refreshLoadingTvView;

  private View sureTvView;

  private View cancelTvView;

  @UiThread
  public EntranceEventListActivity_ViewBinding(final EntranceEventListActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'mCalendarView'", ExCalendarView.class);
    // Clickable views are first looked up as plain View so one reference can be cast into the
    // activity field, stored and given a listener.
    view = Utils.findRequiredView(source, R.id.filter_layout, "field 'mFilterLayout' and method 'onViewClicked'");
    target.mFilterLayout = Utils.castView(view, R.id.filter_layout, "field 'mFilterLayout'", LinearLayout.class);
    filterLayoutView = view;
    // Butterknife's debouncing listener ignores a click that arrives while an earlier click is
    // still being debounced, so a quick double tap reaches onViewClicked once. All six listeners
    // call the same method, which must tell the views apart by the id of v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_filter_rb, "field 'mTimeFilterRb' and method 'onViewClicked'");
    target.mTimeFilterRb = Utils.castView(view, R.id.time_filter_rb, "field 'mTimeFilterRb'", RadioButton.class);
    timeFilterRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.event_type_rb, "field 'mEventTypeRb' and method 'onViewClicked'");
    target.mEventTypeRb = Utils.castView(view, R.id.event_type_rb, "field 'mEventTypeRb'", RadioButton.class);
    eventTypeRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mEventListLv = Utils.findRequiredViewAsType(source, R.id.event_list_lv, "field 'mEventListLv'", PullToRefreshListView.class);
    target.mEventTypeListLv = Utils.findRequiredViewAsType(source, R.id.event_type_list_lv, "field 'mEventTypeListLv'", RecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LinearLayout.class);
    target.mFailReasonTv = Utils.findRequiredViewAsType(source, R.id.fail_reason_tv, "field 'mFailReasonTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv' and method 'onViewClicked'");
    target.mRefreshLoadingTv = Utils.castView(view, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv'", TextView.class);
    refreshLoadingTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLoadingFailLayout = Utils.findRequiredViewAsType(source, R.id.loading_fail_layout, "field 'mLoadingFailLayout'", LinearLayout.class);
    target.mEntraceNorecordLayout = Utils.findRequiredViewAsType(source, R.id.entrace_norecord_layout, "field 'mEntraceNorecordLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.sure_tv, "field 'mSureTv' and method 'onViewClicked'");
    target.mSureTv = Utils.castView(view, R.id.sure_tv, "field 'mSureTv'", TextView.class);
    sureTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'mCancelTv' and method 'onViewClicked'");
    target.mCancelTv = Utils.castView(view, R.id.cancel_tv, "field 'mCancelTv'", TextView.class);
    cancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local before nulling the field lets the fields below be cleared, while
    // a second unbind call finds null and throws.
    EntranceEventListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its references to the views of the released layout.
    target.mTitleBar = null;
    target.mCalendarView = null;
    target.mFilterLayout = null;
    target.mTimeFilterRb = null;
    target.mEventTypeRb = null;
    target.mEventListLv = null;
    target.mEventTypeListLv = null;
    target.mLoadingLayout = null;
    target.mFailReasonTv = null;
    target.mRefreshLoadingTv = null;
    target.mLoadingFailLayout = null;
    target.mEntraceNorecordLayout = null;
    target.mSureTv = null;
    target.mCancelTv = null;

    // Listeners are removed before the stored views are dropped, because each listener captures
    // target and would otherwise keep the activity reachable from its view.
    filterLayoutView.setOnClickListener(null);
    filterLayoutView = null;
    timeFilterRbView.setOnClickListener(null);
    timeFilterRbView = null;
    eventTypeRbView.setOnClickListener(null);
    eventTypeRbView = null;
    refreshLoadingTvView.setOnClickListener(null);
    refreshLoadingTvView = null;
    sureTvView.setOnClickListener(null);
    sureTvView = null;
    cancelTvView.setOnClickListener(null);
    cancelTvView = null;
  }
}
