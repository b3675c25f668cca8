/*
 * Binds the battery screen's title bar, three mode checkboxes, their three row layouts, the level
 * image and the percentage text to the activity's fields, and sends clicks on the three rows to
 * onViewClicked. Each lookup is required, so the layout must contain every id. The row views are
 * also kept here so unbind() can remove their listeners after it nulls the fields. unbind() may
 * run only once.
 */
package com.hikvision.hikconnect.devicesetting.battery;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class BatteryManagerActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(), which is how a repeated call is detected.
   */
  private BatteryManagerActivity target;

  /**
   * Row views are kept only to detach their click listeners in unbind().
   */
  private View superEnergyView;

  private View balanceView;

  private View highPerformanceView;

  @UiThread
  public BatteryManagerActivity_ViewBinding(BatteryManagerActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mSuperEnergyCb = Utils.findRequiredViewAsType(source, R.id.super_energy_cb, "field 'mSuperEnergyCb'", CheckBox.class);
    View view;
    // One lookup serves both the field and the listener, and the view is cast to LinearLayout for
    // the field.
    view = Utils.findRequiredView(source, R.id.super_energy_layout, "field 'mSuperEnergyLayout' and method 'onViewClicked'");
    target.mSuperEnergyLayout = Utils.castView(view, R.id.super_energy_layout, "field 'mSuperEnergyLayout'", LinearLayout.class);
    superEnergyView = view;
    // Debounced so a rapid double tap on a row reaches onViewClicked once; the activity picks the
    // mode from the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The checkboxes themselves get no listener here; only their rows are clickable.
    target.mBalanceCb = Utils.findRequiredViewAsType(source, R.id.balance_cb, "field 'mBalanceCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.balance_layout, "field 'mBalanceLayout' and method 'onViewClicked'");
    target.mBalanceLayout = Utils.castView(view, R.id.balance_layout, "field 'mBalanceLayout'", LinearLayout.class);
    balanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mHighPerformanceCb = Utils.findRequiredViewAsType(source, R.id.high_performance_cb, "field 'mHighPerformanceCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.high_performance_layout, "field 'mHighPerformanceLayout' and method 'onViewClicked'");
    target.mHighPerformanceLayout = Utils.castView(view, R.id.high_performance_layout, "field 'mHighPerformanceLayout'", LinearLayout.class);
    highPerformanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.mBatteryElectricityIv = Utils.findRequiredViewAsType(source, R.id.battery_electricity_iv, "field 'mBatteryElectricityIv'", ImageView.class);
    target.mRemainPower = Utils.findRequiredViewAsType(source, R.id.remain_power, "field 'mRemainPower'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryManagerActivity target = this.target;
    // Fails fast on a second call rather than touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mSuperEnergyCb = null;
    target.mSuperEnergyLayout = null;
    target.mBalanceCb = null;
    target.mBalanceLayout = null;
    target.mHighPerformanceCb = null;
    target.mHighPerformanceLayout = null;
    target.mBatteryElectricityIv = null;
    target.mRemainPower = null;

    // Clearing the listeners removes each row's reference back to the activity through its
    // anonymous listener.
    superEnergyView.setOnClickListener(null);
    superEnergyView = null;
    balanceView.setOnClickListener(null);
    balanceView = null;
    highPerformanceView.setOnClickListener(null);
    highPerformanceView = null;
  }
}
