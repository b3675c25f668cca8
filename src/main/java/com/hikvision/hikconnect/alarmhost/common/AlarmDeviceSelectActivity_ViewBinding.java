/*
 * Binds the activity's title bar and list view fields to views found under the given source view.
 * Utils.findRequiredViewAsType fails if either id is missing or has the wrong type. unbind sets
 * both fields and the target reference to null. A second unbind throws IllegalStateException.
 */
package com.hikvision.hikconnect.alarmhost.common;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class AlarmDeviceSelectActivity_ViewBinding implements Unbinder {
  private AlarmDeviceSelectActivity target;

  @UiThread
  public AlarmDeviceSelectActivity_ViewBinding(AlarmDeviceSelectActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmDeviceSelectActivity target = this.target;
    // The target being null means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mListView = null;
  }
}
