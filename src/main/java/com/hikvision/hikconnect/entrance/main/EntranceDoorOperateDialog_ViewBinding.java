/*
 * Binds an operate dialog's fields to views found under a source view, and routes two of them, the
 * cancel icon and the retry text, to the dialog's onViewClicked. The constructor fills every field
 * at once. It also keeps the two clickable views so that unbind can detach their listeners later.
 * unbind then clears the fields and listeners, and it may run only once per binding.
 */
package com.hikvision.hikconnect.entrance.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.entrance.widget.KeyBoardView;
import com.hikvision.hikconnect.entrance.widget.PwdIosView;

public class EntranceDoorOperateDialog_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs. Null afterwards marks the binding as cleared.
   */
  private EntranceDoorOperateDialog target;

  /**
   * Kept only so unbind can remove the click listener from the cancel view after the target's
   * field has been cleared.
   */
  private View viewCancelIv;

  private View viewRetryTv;

  @UiThread
  public EntranceDoorOperateDialog_ViewBinding(final EntranceDoorOperateDialog target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, if the id is absent or the view has
    // the wrong type. A layout mismatch therefore fails here rather than as a later null access.
    target.mPwdIosView = Utils.findRequiredViewAsType(source, R.id.pwd_ios_view, "field 'mPwdIosView'", PwdIosView.class);
    target.mKeyBoardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'mKeyBoardView'", KeyBoardView.class);
    target.mDialogLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mDialogLoadingLayout'", LinearLayout.class);
    target.mDialogOperateingTv = Utils.findRequiredViewAsType(source, R.id.operateing_tv, "field 'mDialogOperateingTv'", TextView.class);
    target.mDialogOperateSuccessTv = Utils.findRequiredViewAsType(source, R.id.operate_success_tv, "field 'mDialogOperateSuccessTv'", TextView.class);
    // Found as a plain view first because it is needed twice: it is cast into the field and also
    // kept in viewCancelIv for unbind.
    view = Utils.findRequiredView(source, R.id.cancel_iv, "field 'mDialogCancelIv' and method 'onViewClicked'");
    target.mDialogCancelIv = Utils.castView(view, R.id.cancel_iv, "field 'mDialogCancelIv'", ImageView.class);
    viewCancelIv = view;
    // The debouncing listener suppresses rapid repeated taps, so one quick burst of taps yields a
    // single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mDialogTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mDialogTitleTv'", TextView.class);
    target.mDialogHintTv = Utils.findRequiredViewAsType(source, R.id.entrace_operate_hint_tv, "field 'mDialogHintTv'", TextView.class);
    target.mDialogEditLayout = Utils.findRequiredViewAsType(source, R.id.edit_layout, "field 'mDialogEditLayout'", LinearLayout.class);
    target.mDialogLoadingSuccessLayout = Utils.findRequiredViewAsType(source, R.id.success_layout, "field 'mDialogLoadingSuccessLayout'", LinearLayout.class);
    // Same pattern as the cancel view. Both forward to the same onViewClicked, which has to tell
    // them apart by view id.
    view = Utils.findRequiredView(source, R.id.retry_tv, "field 'mRetryTv' and method 'onViewClicked'");
    target.mRetryTv = Utils.castView(view, R.id.retry_tv, "field 'mRetryTv'", TextView.class);
    viewRetryTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mFailHintTv = Utils.findRequiredViewAsType(source, R.id.fail_hint_tv, "field 'mFailHintTv'", TextView.class);
    target.mFailLayout = Utils.findRequiredViewAsType(source, R.id.fail_layout, "field 'mFailLayout'", LinearLayout.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EntranceDoorOperateDialog target = this.target;
    // A second unbind throws instead of silently running, because the first call already set
    // target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first so that any later unbind call fails the check above.
    this.target = null;

    target.mPwdIosView = null;
    target.mKeyBoardView = null;
    target.mDialogLoadingLayout = null;
    target.mDialogOperateingTv = null;
    target.mDialogOperateSuccessTv = null;
    target.mDialogCancelIv = null;
    target.mDialogTitleTv = null;
    target.mDialogHintTv = null;
    target.mDialogEditLayout = null;
    target.mDialogLoadingSuccessLayout = null;
    target.mRetryTv = null;
    target.mFailHintTv = null;
    target.mFailLayout = null;
    target.mTitleLayout = null;

    // Listeners are removed through the saved view references because the target's fields were
    // just nulled.
    viewCancelIv.setOnClickListener(null);
    viewCancelIv = null;
    viewRetryTv.setOnClickListener(null);
    viewRetryTv = null;
  }
}
