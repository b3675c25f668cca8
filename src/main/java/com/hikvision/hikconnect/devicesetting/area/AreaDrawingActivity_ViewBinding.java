/*
 * Binds the area drawing screen's views to fields of the activity and routes clicks on four of
 * them to its single onViewClicked handler. Each lookup is required, so the constructor fails if
 * source lacks any of the ids or a view has the wrong type. The four clickable views are also kept
 * here so unbind() can detach their listeners before it nulls every bound field. unbind() may be
 * called only once.
 */
package com.hikvision.hikconnect.devicesetting.area;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.widget.DrawAreaView;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class AreaDrawingActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind(); null afterwards marks the binding as cleared.
   */
  private AreaDrawingActivity target;

  /**
   * Clickable views are kept only to remove their listeners later; the query motion view has no
   * activity field, so this is its only reference.
   */
  private View startPriviewView;

  private View horizontalBackView;

  private View horizontalSaveView;

  private View queryMotionView;

  @UiThread
  public AreaDrawingActivity_ViewBinding(AreaDrawingActivity target, View source) {
    this.target = target;

    // Each description string names the field or method and is used only in the exception message
    // when the id is missing or the view has the wrong type.
    target.mDisplayView = Utils.findRequiredViewAsType(source, R.id.display_view, "field 'mDisplayView'", DrawAreaView.class);
    View view;
    // The view is found once as a plain View and then cast for the field, so the same instance
    // serves both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.start_priview_tv, "field 'mStartPriviewTv' and method 'onViewClicked'");
    target.mStartPriviewTv = Utils.castView(view, R.id.start_priview_tv, "field 'mStartPriviewTv'", TextView.class);
    startPriviewView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a double tap does not run onViewClicked twice; the handler tells the buttons apart by the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mNoDisplayImageLayout = Utils.findRequiredViewAsType(source, R.id.no_display_image_layout, "field 'mNoDisplayImageLayout'", LinearLayout.class);
    target.mDisplayMainLayout = Utils.findRequiredViewAsType(source, R.id.display_main_layout, "field 'mDisplayMainLayout'", FrameLayout.class);
    target.mLoadingDisplayLayout = Utils.findRequiredViewAsType(source, R.id.loading_display_layout, "field 'mLoadingDisplayLayout'", LinearLayout.class);
    target.mLoadingDisplayFailLayout = Utils.findRequiredViewAsType(source, R.id.loading_display_fail_layout, "field 'mLoadingDisplayFailLayout'", LinearLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mAreaDrawHint = Utils.findRequiredViewAsType(source, R.id.area_draw_hint, "field 'mAreaDrawHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.horizontal_back_btn, "field 'horizontalBackBtn' and method 'onViewClicked'");
    target.horizontalBackBtn = Utils.castView(view, R.id.horizontal_back_btn, "field 'horizontalBackBtn'", ImageView.class);
    horizontalBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.horizontal_save_btn, "field 'horizontalSaveBtn' and method 'onViewClicked'");
    target.horizontalSaveBtn = Utils.castView(view, R.id.horizontal_save_btn, "field 'horizontalSaveBtn'", ImageView.class);
    horizontalSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mBgLayout = Utils.findRequiredViewAsType(source, R.id.bg_layout, "field 'mBgLayout'", LinearLayout.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", LinearLayout.class);
    // Bound only for its click, so no field of the activity is assigned.
    view = Utils.findRequiredView(source, R.id.query_motion_iv, "method 'onViewClicked'");
    queryMotionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaDrawingActivity target = this.target;
    // A second unbind() fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity drop its references to the view tree.
    target.mDisplayView = null;
    target.mStartPriviewTv = null;
    target.mNoDisplayImageLayout = null;
    target.mDisplayMainLayout = null;
    target.mLoadingDisplayLayout = null;
    target.mLoadingDisplayFailLayout = null;
    target.mTitleBar = null;
    target.mAreaDrawHint = null;
    target.horizontalBackBtn = null;
    target.horizontalSaveBtn = null;
    target.mBgLayout = null;
    target.mContentLayout = null;

    // Removing the listeners breaks the link from each view back to the activity through its
    // anonymous listener.
    startPriviewView.setOnClickListener(null);
    startPriviewView = null;
    horizontalBackView.setOnClickListener(null);
    horizontalBackView = null;
    horizontalSaveView.setOnClickListener(null);
    horizontalSaveView = null;
    queryMotionView.setOnClickListener(null);
    queryMotionView = null;
  }
}
