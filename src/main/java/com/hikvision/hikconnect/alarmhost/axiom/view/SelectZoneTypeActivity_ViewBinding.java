/*
 * Attaches the title bar and the zone type list of a SelectZoneTypeActivity by their ids, and
 * clears both fields in unbind. unbind throws if it runs a second time, because it clears the
 * stored activity on its first run.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class SelectZoneTypeActivity_ViewBinding implements Unbinder {
  private SelectZoneTypeActivity target;

  @UiThread
  public SelectZoneTypeActivity_ViewBinding(SelectZoneTypeActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is missing or the view has
    // another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mLvType = Utils.findRequiredViewAsType(source, R.id.lv_zone_type, "field 'mLvType'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectZoneTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mLvType = null;
  }
}
