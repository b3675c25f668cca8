/*
 * Binds views from a fragment's layout to its fields and sends clicks from five views to its
 * onClickView handler, then undoes all of it in unbind. The constructor finds each view by id
 * under the source view; Butter Knife's lookups throw if an id is missing or a view has the wrong
 * type, and the quoted string names the field or method in that error. Every click passes through
 * a DebouncingOnClickListener, which drops a repeat click that arrives before the first has been
 * handled. Once unbind has run, the object cannot be used again.
 */
package com.hikvision.hikconnect.localmgt.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.localmgt.R;

public class LocalMgtFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null means the bindings have already been cleared.
   */
  private LocalMgtFragment target;

  /**
   * Each clickable view is kept only so that unbind can detach its listener later.
   */
  private View becomeOfficialUserHintView;

  private View visitorLoginView;

  private View visitorLoginModeTipsView;

  private View quitVisitorModeBtnView;

  private View becomeOfficialUserBtnView;

  @UiThread
  public LocalMgtFragment_ViewBinding(final LocalMgtFragment target, View source) {
    this.target = target;

    // Reused for each clickable view in turn, and then copied into that view's own field.
    View view;
    target.mLoginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'mLoginButton'", Button.class);
    target.mResetDevicePasswordLayout = Utils.findRequiredViewAsType(source, R.id.reset_device_password_layout, "field 'mResetDevicePasswordLayout'", ViewGroup.class);
    target.mSaasRedDotIv = Utils.findRequiredViewAsType(source, R.id.saas_red_dot_iv, "field 'mSaasRedDotIv'", ImageView.class);
    target.accountNameTv = Utils.findRequiredViewAsType(source, R.id.account_name_tv, "field 'accountNameTv'", TextView.class);
    target.accountContactTv = Utils.findRequiredViewAsType(source, R.id.account_contact_tv, "field 'accountContactTv'", TextView.class);
    target.mQuestionSurveyLayout = Utils.findRequiredViewAsType(source, R.id.question_survey_layout, "field 'mQuestionSurveyLayout'", ViewGroup.class);
    // All five clickable views call the same onClickView method and pass the view that was
    // clicked.
    view = Utils.findRequiredView(source, R.id.visitor_login, "method 'onClickView'");
    visitorLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.visitor_login_mode_tips, "method 'onClickView'");
    visitorLoginModeTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.quit_visitor_mode_btn, "method 'onClickView'");
    quitVisitorModeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.become_official_user_btn, "method 'onClickView'");
    becomeOfficialUserBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.become_official_user_hint, "method 'onClickView'");
    becomeOfficialUserHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMgtFragment target = this.target;
    // A second call to unbind fails here rather than on a null field further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is set to null before the fields are cleared, so any later call fails the check
    // above.
    this.target = null;

    target.mLoginButton = null;
    target.mResetDevicePasswordLayout = null;
    target.mSaasRedDotIv = null;
    target.accountNameTv = null;
    target.accountContactTv = null;
    target.mQuestionSurveyLayout = null;

    // Removing the listeners stops these views from holding on to the anonymous listeners, which
    // refer to the fragment.
    visitorLoginView.setOnClickListener(null);
    visitorLoginView = null;
    visitorLoginModeTipsView.setOnClickListener(null);
    visitorLoginModeTipsView = null;
    quitVisitorModeBtnView.setOnClickListener(null);
    quitVisitorModeBtnView = null;
    becomeOfficialUserBtnView.setOnClickListener(null);
    becomeOfficialUserBtnView = null;
    becomeOfficialUserHintView.setOnClickListener(null);
    becomeOfficialUserHintView = null;
  }
}
