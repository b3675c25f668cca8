/*
 * ButterKnife binder for TerminalValidateCompleteActivity. The constructor looks up each bound
 * view by id in the given source view and stores it in the activity's fields; unbind sets those
 * fields back to null.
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
import com.hikvision.hikconnect.alarmhost.widget.ClearEditText;

public class TerminalValidateCompleteActivity_ViewBinding implements Unbinder {
  private TerminalValidateCompleteActivity target;

  @UiThread
  public TerminalValidateCompleteActivity_ViewBinding(TerminalValidateCompleteActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if an id is missing or its view has
    // another type, so the layout must contain all five views.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mValidateHintTv = Utils.findRequiredViewAsType(source, R.id.validate_hint_tv, "field 'mValidateHintTv'", TextView.class);
    target.mCompleteTv = Utils.findRequiredViewAsType(source, R.id.terminal_validate_complete, "field 'mCompleteTv'", TextView.class);
    target.mTerminalVaildateCodeEt = Utils.findRequiredViewAsType(source, R.id.terminal_validate_code_et, "field 'mTerminalVaildateCodeEt'", ClearEditText.class);
    target.mRetryGetCodeTv = Utils.findRequiredViewAsType(source, R.id.retry_get_validate_code, "field 'mRetryGetCodeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TerminalValidateCompleteActivity target = this.target;
    // The first unbind clears target, so calling unbind a second time throws instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mValidateHintTv = null;
    target.mCompleteTv = null;
    target.mTerminalVaildateCodeEt = null;
    target.mRetryGetCodeTv = null;
  }
}
