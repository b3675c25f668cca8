/*
 * Wires the views of SystemDelayTimeActivity's layout into its eleven fields and routes clicks on
 * the four fixed-delay rows and the custom row to its single onClick. The custom row has no field;
 * it is found only to receive clicks. The five clickable views are kept in this object so unbind
 * can detach their listeners after the activity's fields are nulled. The constructor needs every
 * listed id present in source, and unbind may run only once.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.axiom2.widget.GroupLayout;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class SystemDelayTimeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on the null value to reject a repeat
   * call.
   */
  private SystemDelayTimeActivity target;

  /**
   * Stored apart from target.mFifteenLayout so the listener can still be removed once that field
   * is nulled.
   */
  private View fifteenLayoutView;

  private View thirtyLayoutView;

  private View fortyFiveLayoutView;

  private View sixtyLayoutView;

  private View customLayoutView;

  @UiThread
  public SystemDelayTimeActivity_ViewBinding(final SystemDelayTimeActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if an id is missing or has another type, so layout changes fail at
    // bind time.
    view = Utils.findRequiredView(source, R.id.fifteen_layout, "field 'mFifteenLayout' and method 'onClick'");
    target.mFifteenLayout = Utils.castView(view, R.id.fifteen_layout, "field 'mFifteenLayout'", GroupLayout.class);
    fifteenLayoutView = view;
    // The debouncing listener suppresses rapid repeated clicks, so a double tap does not send the
    // same delay request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        // Every row calls the same handler; the activity picks the delay by the id of v.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.thirty_layout, "field 'mThirtyLayout' and method 'onClick'");
    target.mThirtyLayout = Utils.castView(view, R.id.thirty_layout, "field 'mThirtyLayout'", GroupLayout.class);
    thirtyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.forty_five_layout, "field 'mFortyFiveLayout' and method 'onClick'");
    target.mFortyFiveLayout = Utils.castView(view, R.id.forty_five_layout, "field 'mFortyFiveLayout'", GroupLayout.class);
    fortyFiveLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sixty_layout, "field 'mSixtyLayout' and method 'onClick'");
    target.mSixtyLayout = Utils.castView(view, R.id.sixty_layout, "field 'mSixtyLayout'", GroupLayout.class);
    sixtyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCustomTimeTv = Utils.findRequiredViewAsType(source, R.id.custom_time_tv, "field 'mCustomTimeTv'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleBar'", TitleBar.class);
    target.mFifteenIv = Utils.findRequiredViewAsType(source, R.id.fifteen_iv, "field 'mFifteenIv'", ImageView.class);
    target.mThirtyIv = Utils.findRequiredViewAsType(source, R.id.thirty_iv, "field 'mThirtyIv'", ImageView.class);
    target.mFortyFiveIv = Utils.findRequiredViewAsType(source, R.id.forty_five_iv, "field 'mFortyFiveIv'", ImageView.class);
    target.mSixtyIv = Utils.findRequiredViewAsType(source, R.id.sixty_iv, "field 'mSixtyIv'", ImageView.class);
    target.mCustomIv = Utils.findRequiredViewAsType(source, R.id.custom_iv, "field 'mCustomIv'", ImageView.class);
    // Looked up only for its click; the activity keeps no field for the custom row.
    view = Utils.findRequiredView(source, R.id.custom_layout, "method 'onClick'");
    customLayoutView = view;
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
    SystemDelayTimeActivity target = this.target;
    // A second unbind is a usage error and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFifteenLayout = null;
    target.mThirtyLayout = null;
    target.mFortyFiveLayout = null;
    target.mSixtyLayout = null;
    target.mCustomTimeTv = null;
    target.mTitleBar = null;
    target.mFifteenIv = null;
    target.mThirtyIv = null;
    target.mFortyFiveIv = null;
    target.mSixtyIv = null;
    target.mCustomIv = null;

    // Removing the listeners drops their captured reference to target, so the views no longer keep
    // the activity reachable.
    fifteenLayoutView.setOnClickListener(null);
    fifteenLayoutView = null;
    thirtyLayoutView.setOnClickListener(null);
    thirtyLayoutView = null;
    fortyFiveLayoutView.setOnClickListener(null);
    fortyFiveLayoutView = null;
    sixtyLayoutView.setOnClickListener(null);
    sixtyLayoutView = null;
    customLayoutView.setOnClickListener(null);
    customLayoutView = null;
  }
}
