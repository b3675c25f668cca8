/*
 * Wires the views of a SearchDefendResultActivity layout into the activity's fields and routes
 * clicks on the add, search and add-success buttons to the activity's single onClick. The
 * constructor must run after the layout containing every listed id is available in source, because
 * each lookup is required. The three clickable views are also kept in this object's own fields, so
 * unbind can detach their listeners after the activity's fields are cleared. unbind may run once;
 * a second call throws.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class SearchDefendResultActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null value is what unbind uses to reject a second
   * call.
   */
  private SearchDefendResultActivity target;

  /**
   * Kept apart from target.mAddBtn so its listener can still be removed in unbind after that field
   * has been nulled.
   */
  private View addBtnView;

  private View searchBtnView;

  private View addBtnSuccessView;

  @UiThread
  public SearchDefendResultActivity_ViewBinding(final SearchDefendResultActivity target,
      View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws if the id is absent from source or the view has another
    // type, so a layout that loses one of these ids fails here at bind time instead of later with
    // a null field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mDefaultIv = Utils.findRequiredViewAsType(source, R.id.default_iv, "field 'mDefaultIv'", ImageView.class);
    target.mSerialNumberTv = Utils.findRequiredViewAsType(source, R.id.serial_number_tv, "field 'mSerialNumberTv'", TextView.class);
    target.mSerialMainLayout = Utils.findRequiredViewAsType(source, R.id.serial_main_layout, "field 'mSerialMainLayout'", LinearLayout.class);
    // Clickable views are looked up as a plain View first, so the same reference can be cast into
    // the field and also stored for listener removal; the description names both the field and the
    // method for the error message.
    view = Utils.findRequiredView(source, R.id.add_btn, "field 'mAddBtn' and method 'onClick'");
    target.mAddBtn = Utils.castView(view, R.id.add_btn, "field 'mAddBtn'", Button.class);
    addBtnView = view;
    // ButterKnife's debouncing listener suppresses rapid repeated clicks, so a double tap does not
    // start the add action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        // All three buttons share one handler; the activity must tell them apart by the id of v.
        target.onClick(v);
      }
    });
    target.mAddSuccessIv = Utils.findRequiredViewAsType(source, R.id.add_success_iv, "field 'mAddSuccessIv'", ImageView.class);
    target.mAddProgress = Utils.findRequiredViewAsType(source, R.id.add_progress, "field 'mAddProgress'", ProgressBar.class);
    target.mAddStateTv = Utils.findRequiredViewAsType(source, R.id.add_state_tv, "field 'mAddStateTv'", TextView.class);
    target.mSerialNumberLayout = Utils.findRequiredViewAsType(source, R.id.serial_number_layout, "field 'mSerialNumberLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.search_btn, "field 'mSearchBtn' and method 'onClick'");
    target.mSearchBtn = Utils.castView(view, R.id.search_btn, "field 'mSearchBtn'", ImageButton.class);
    searchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSeriesNumberEt = Utils.findRequiredViewAsType(source, R.id.series_number_et, "field 'mSeriesNumberEt'", EditText.class);
    target.mSearchDefendLayout = Utils.findRequiredViewAsType(source, R.id.search_defend_layout, "field 'mSearchDefendLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.add_btn_success, "field 'mAddBtnSuccess' and method 'onClick'");
    target.mAddBtnSuccess = Utils.castView(view, R.id.add_btn_success, "field 'mAddBtnSuccess'", Button.class);
    addBtnSuccessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDefendResultActivity target = this.target;
    // Calling unbind twice is a usage error and is reported instead of silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even a partially run unbind blocks a repeat call.
    this.target = null;

    target.mTitleBar = null;
    target.mDefaultIv = null;
    target.mSerialNumberTv = null;
    target.mSerialMainLayout = null;
    target.mAddBtn = null;
    target.mAddSuccessIv = null;
    target.mAddProgress = null;
    target.mAddStateTv = null;
    target.mSerialNumberLayout = null;
    target.mSearchBtn = null;
    target.mSeriesNumberEt = null;
    target.mSearchDefendLayout = null;
    target.mAddBtnSuccess = null;

    // Removing the anonymous listeners drops their captured reference to target, so the views no
    // longer keep the activity reachable.
    addBtnView.setOnClickListener(null);
    addBtnView = null;
    searchBtnView.setOnClickListener(null);
    searchBtnView = null;
    addBtnSuccessView.setOnClickListener(null);
    addBtnSuccessView = null;
  }
}
