/*
 * ButterKnife binding that fills the activity's three view fields from a root view and clears them
 * again on unbind. The constructor looks up each id and casts it to the declared type, and unbind
 * sets those same fields back to null.
 */
package com.hikvision.hikconnect.account.terminalbind;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class TerminalValidateCodeGetActivity_ViewBinding implements Unbinder {
  private TerminalValidateCodeGetActivity target;

  @UiThread
  public TerminalValidateCodeGetActivity_ViewBinding(TerminalValidateCodeGetActivity target,
      View source) {
    // Kept so that unbind can reach the fields, and a null value marks the bindings as already
    // cleared.
    this.target = target;

    // Throws if the id is absent or the view is not a TitleBar, and the quoted field name appears
    // in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.terminalValidateHintTv = Utils.findRequiredViewAsType(source, R.id.terminal_validate_hint_tv, "field 'terminalValidateHintTv'", TextView.class);
    target.validateNextTv = Utils.findRequiredViewAsType(source, R.id.terminal_validate_next, "field 'validateNextTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TerminalValidateCodeGetActivity target = this.target;
    // A second unbind call finds target already null and throws instead of clearing the fields
    // again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before the fields are nulled, so any later unbind call fails at the
    // check above.
    this.target = null;

    target.mTitleBar = null;
    target.terminalValidateHintTv = null;
    target.validateNextTv = null;
  }
}
