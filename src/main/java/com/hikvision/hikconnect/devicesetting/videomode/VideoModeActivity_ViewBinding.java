/*
 * Wires VideoModeActivity's fields to the views in its layout and sends clicks on both mode
 * layouts to onViewClicked, which tells them apart by id. The layout views are also kept in fields
 * of their own, so unbind can detach their listeners after clearing the activity's references.
 */
package com.hikvision.hikconnect.devicesetting.videomode;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class VideoModeActivity_ViewBinding implements Unbinder {
  private VideoModeActivity target;

  private View palLayoutView;

  private View ntscLayoutView;

  @UiThread
  public VideoModeActivity_ViewBinding(VideoModeActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mPalSelectCb = Utils.findRequiredViewAsType(source, R.id.pal_select_cb, "field 'mPalSelectCb'", CheckBox.class);
    target.mNtscSelectCb = Utils.findRequiredViewAsType(source, R.id.ntsc_select_cb, "field 'mNtscSelectCb'", CheckBox.class);
    // Found once as a plain View so the same reference serves the field, the listener and the
    // later unbind. A missing id throws an exception naming both the field and the method.
    view = Utils.findRequiredView(source, R.id.pal_layout, "field 'mPalLayout' and method 'onViewClicked'");
    target.mPalLayout = Utils.castView(view, R.id.pal_layout, "field 'mPalLayout'", LinearLayout.class);
    palLayoutView = view;
    // ButterKnife's debouncing listener ignores further clicks until the current one has been
    // handled, so a quick double tap does not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ntsc_layout, "field 'mNtscLayout' and method 'onViewClicked'");
    target.mNtscLayout = Utils.castView(view, R.id.ntsc_layout, "field 'mNtscLayout'", LinearLayout.class);
    ntscLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoModeActivity target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mPalSelectCb = null;
    target.mNtscSelectCb = null;
    target.mPalLayout = null;
    target.mNtscLayout = null;

    // Removing the listeners means the layouts no longer refer to the activity through them.
    palLayoutView.setOnClickListener(null);
    palLayoutView = null;
    ntscLayoutView.setOnClickListener(null);
    ntscLayoutView = null;
  }
}
