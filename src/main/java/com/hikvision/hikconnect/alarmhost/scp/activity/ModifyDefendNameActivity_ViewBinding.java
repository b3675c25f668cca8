/*
 * Binds the four views of the zone-name screen into the activity's fields by resource id when it
 * is constructed, and clears them on unbind. Each lookup fails at once if a view is missing or has
 * the wrong type, and unbind may run only once.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class ModifyDefendNameActivity_ViewBinding implements Unbinder {
  private ModifyDefendNameActivity target;

  @UiThread
  public ModifyDefendNameActivity_ViewBinding(ModifyDefendNameActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'mNameText'", EditText.class);
    target.mNameDelButton = Utils.findRequiredViewAsType(source, R.id.name_del, "field 'mNameDelButton'", ImageButton.class);
    target.mInputHintView = Utils.findRequiredViewAsType(source, R.id.input_hint, "field 'mInputHintView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the activity reachable after this.target is cleared.
    ModifyDefendNameActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind throw instead of clearing the fields again.
    this.target = null;

    target.mTitleBar = null;
    target.mNameText = null;
    target.mNameDelButton = null;
    target.mInputHintView = null;
  }
}
