/*
 * Click listener that sends a tap to TimeSelectActivity.finishWithSelection, the same exit path
 * used by the back button.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.view.View;

class TimeSelectActivity$1
  implements View.OnClickListener
{
    final TimeSelectActivity activity;
    TimeSelectActivity$1(TimeSelectActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.finishWithSelection();
  }
}
