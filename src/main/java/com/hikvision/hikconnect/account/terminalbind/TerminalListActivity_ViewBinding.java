/*
 * Looks up each view that TerminalListActivity marks with @BindView by its id under the given root
 * and assigns it to the matching field, checking its type. unbind clears those fields and the
 * stored target. The constructor runs when ButterKnife.bind is called, and unbind works once: a
 * second call throws IllegalStateException because target is already null.
 */
package com.hikvision.hikconnect.account.terminalbind;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshListView;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class TerminalListActivity_ViewBinding implements Unbinder {
  private TerminalListActivity target;

  @UiThread
  public TerminalListActivity_ViewBinding(TerminalListActivity target, View source) {
    this.target = target;

    // A required lookup: a missing id or a view of another type raises an error that names the
    // field in the string given here.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mDatalayout = Utils.findRequiredViewAsType(source, R.id.have_data_ll, "field 'mDatalayout'", RelativeLayout.class);
    target.mNoDataLayout = Utils.findRequiredViewAsType(source, R.id.retry_layout, "field 'mNoDataLayout'", RelativeLayout.class);
    target.mRetryImageview = Utils.findRequiredViewAsType(source, R.id.retry_iv, "field 'mRetryImageview'", ImageView.class);
    target.mTerminalDeviceCountTv = Utils.findRequiredViewAsType(source, R.id.terminal_device_count_tv, "field 'mTerminalDeviceCountTv'", TextView.class);
    target.mTerminalDeviceDeleteTv = Utils.findRequiredViewAsType(source, R.id.terminal_device_delete_tv, "field 'mTerminalDeviceDeleteTv'", TextView.class);
    target.mTerminalDeviceListview = Utils.findRequiredViewAsType(source, R.id.terminal_device_list, "field 'mTerminalDeviceListview'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TerminalListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the null check above rejects any later unbind.
    this.target = null;

    target.mTitleBar = null;
    target.mDatalayout = null;
    target.mNoDataLayout = null;
    target.mRetryImageview = null;
    target.mTerminalDeviceCountTv = null;
    target.mTerminalDeviceDeleteTv = null;
    target.mTerminalDeviceListview = null;
  }
}
