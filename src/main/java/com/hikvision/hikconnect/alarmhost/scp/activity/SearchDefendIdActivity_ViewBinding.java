/*
 * Binds the search screen's four views into the activity by resource id and routes clicks on the
 * search button to the activity's onClick through a debouncing listener. Unbind clears the fields
 * and detaches that listener, and it may run only once.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class SearchDefendIdActivity_ViewBinding implements Unbinder {
  private SearchDefendIdActivity target;

  private View searchBtnView;

  @UiThread
  public SearchDefendIdActivity_ViewBinding(final SearchDefendIdActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.search_btn, "field 'mSearchBtn' and method 'onClick'");
    target.mSearchBtn = Utils.castView(view, R.id.search_btn, "field 'mSearchBtn'", ImageButton.class);
    // The button is kept here so that unbind can remove its listener later.
    searchBtnView = view;
    // DebouncingOnClickListener ignores further clicks until its reset is posted to the main
    // thread, so a quick double tap opens the result screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mSeriesNumberEt = Utils.findRequiredViewAsType(source, R.id.series_number_et, "field 'mSeriesNumberEt'", EditText.class);
    target.mInputNumberLayout = Utils.findRequiredViewAsType(source, R.id.input_number_layout, "field 'mInputNumberLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDefendIdActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTitleBar = null;
    target.mSearchBtn = null;
    target.mSeriesNumberEt = null;
    target.mInputNumberLayout = null;

    // Removing the listener drops the reference to the activity that the anonymous class holds.
    searchBtnView.setOnClickListener(null);
    searchBtnView = null;
  }
}
