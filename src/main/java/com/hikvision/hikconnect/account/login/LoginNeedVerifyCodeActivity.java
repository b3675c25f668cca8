/*
 * Shows a captcha image for an account and logs in with the typed code and the stored user name
 * and password. onCreate reads the credentials from the launching intent, or from the saved user
 * info if they are missing, then loads the captcha. The confirm button sends the code through
 * loginWithVerifyCode. A successful login finishes the screen, either returning RESULT_OK to the
 * caller or switching to full screen first. Each failure reloads the captcha, and the error code
 * then picks the next step: a toast, a return to account home, the bind-phone page, a transfer
 * dialog or a terminal-binding screen.
 */
package com.hikvision.hikconnect.account.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.account.terminalbind.TerminalListActivity;
import com.hikvision.hikconnect.account.terminalbind.TerminalValidateCodeGetActivity;
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService;
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService;
import com.hikvision.hikconnect.sdk.common.ActivityStack;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.data.user.LoginRepository;
import com.hikvision.hikconnect.sdk.data.user.SmsRepository;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.main.TerminalBindManager;
import com.hikvision.hikconnect.sdk.pre.http.bean.account.TerminalBIndOverMaxResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.account.TerminalBindUserInfoResp;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindUserInfo;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.UserTransferringDialog;
import com.hikvision.hikconnect.axiom2.widget.WaitDialog;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;

/**
 * ARouter opens this screen by this path, and the generated Autowired class fills
 * accountRouterService when onCreate calls inject.
 */
@Route(path = "/account/login/verify")
public class LoginNeedVerifyCodeActivity extends RootActivity implements OnClickListener {

  private ProgressBar verifyCodeBar = null;
  private ImageView verifyImage = null;
  private EditText verifyCodeEdit = null;

  /**
   * These credentials are used for both the captcha request and the login; getData sets them, and
   * loadVerifyImage may strip the area code prefix from userName.
   */
  private String areaCode = null;
  private String userName = null;
  private String password = null;
  /**
   * When true, a successful login ends with RESULT_OK for the caller instead of the full-screen
   * switch; it is read from the launching intent and defaults to false.
   */
  private boolean closeSelf = false;

  private WaitDialog waitDialog = null;
  private String verifyCode = "";
  private LocalInfo localInfo = null;
  /**
   * This clear button is visible only while the edit box holds text.
   */
  View deleteImage = null;

  /**
   * ARouter injection in onCreate sets this field; cancelLogin and the bind-phone branch need it
   * to be non-null.
   */
  @Autowired
  IAccountRouterService accountRouterService;

  /**
   * 取出需要的数据
   */
  private void getData() {
    // Intent extras come first, and a missing bundle is only logged, so the stored account below
    // is used in its place.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      areaCode = extras.getString("code");
      userName = extras.getString("userName");
      password = extras.getString("password");
      closeSelf = extras.getBoolean("com.hikvision.hikconnect.EXTRA_COLSE_SELF", false);
    } else {
      LogUtil.printError("VerifyCodeActivity", "getData->mBundle is null");
    }

    // If either the password or the user name is still empty, all three values are replaced,
    // including an area code that came from the intent.
    if (TextUtils.isEmpty(password) || TextUtils.isEmpty(userName)) {
      final UserInfo userInfo = AccountManager.INSTANCE.getOrCreateUserInfo();
      areaCode = userInfo.getLogintc();
      userName = userInfo.getLoginaccount();
      password = userInfo.getPassword();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    super.onCreate(savedInstanceState);
    // Injection runs before any click can reach cancelLogin, which uses accountRouterService.
    ARouter.getInstance().inject(this);
    Utils.applyFullScreenFlags(getWindow());
    // Registers this activity in the shared activity stack under its local class name.
    ActivityStack.getInstance().putActivity(this.getLocalClassName(), this);
    setContentView(R.layout.login_need_verifycode_activity);

    waitDialog = new WaitDialog(this);
    // The dialog cannot be cancelled, so it covers a pending login until one of the request
    // callbacks dismisses it.
    waitDialog.setCancelable(false);

    localInfo = LocalInfo.getInstance();

    // getData must run before loadVerifyImage, because that method reads userName and areaCode.
    getData();

    verifyCodeBar = (ProgressBar) findViewById(R.id.verify_code_bar);
    verifyImage = (ImageView) findViewById(R.id.verify_image_iv);

    Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
    cancelBtn.setOnClickListener(this);

    Button certainBtn = (Button) findViewById(R.id.certain_btn);
    certainBtn.setOnClickListener(this);

    TextView resetTab = (TextView) findViewById(R.id.reset_tv);
    resetTab.setOnClickListener(this);

    verifyCodeEdit = (EditText) findViewById(R.id.verify_code_et);
    deleteImage = findViewById(R.id.delete_image);
    deleteImage.setOnClickListener(this);
    // The first captcha is requested right away, before the text watcher is attached.
    loadVerifyImage();
    verifyCodeEdit.addTextChangedListener(new TextWatcher() {

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so the clear button shows only when the box is not empty.
        if (TextUtils.isEmpty(s)) {
          deleteImage.setVisibility(View.GONE);
        } else {
          deleteImage.setVisibility(View.VISIBLE);
        }
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
  }

  /**
   * Loads the captcha image for the account, with the area code put in front of the user name.
   */
  private void loadVerifyImage() {
    // The progress bar stays visible while the image loads; on error it is hidden again.
    verifyCodeBar.setVisibility(View.VISIBLE);
    verifyImage.setVisibility(View.GONE);
    // Without a network no request is made: the bar is hidden, a toast is shown and the image
    // stays hidden.
    if (NetworkManager.getInstance().getCurrentInfo().isAvailable) {
      String acc = userName;
      // Example: areaCode "86" and userName "86123" give userName "123" and acc "86123", and
      // userName "123" also gives acc "86123". The stripped name is written back to the field, so
      // the later login sends it without the prefix. With no area code, acc is the bare user name.
      int len = areaCode == null ? 0 : areaCode.length();
      if (len > 0) {
        if (userName.startsWith(areaCode)) {
          userName = userName.replaceFirst(areaCode, "");
        }
        acc = areaCode + userName;
      }
      // The async result is cast to a Drawable and shown in place of the progress bar.
      SmsRepository.getCaptchaImage(acc).asyncRemote(new AsyncListener() {
        @Override public void onResult(Object o, From from) {
          Drawable verifyCode = (Drawable) o;
          verifyCodeBar.setVisibility(View.GONE);
          verifyImage.setImageDrawable(verifyCode);
          verifyImage.setVisibility(View.VISIBLE);
        }

        // On error only the bar is removed, and the image stays hidden.
        @Override public void onError(Throwable e) {
          verifyCodeBar.setVisibility(View.GONE);
          showToast(R.string.load_image_fail);
        }
      });
    } else {
      verifyCodeBar.setVisibility(View.GONE);
      showToast(R.string.load_image_fail_network_exception);
    }
  }

  /**
   * Opens the account home page and closes this screen; the cancel button and the login errors
   * that end this attempt both use it.
   */
  private void cancelLogin() {
    accountRouterService.openAccountHome(this);
    finish();
  }

  /**
   * 功能： 按钮点击事件处理.
   *
   * @param view 按钮组件
   */
  @Override
  public void onClick(View view) {

    if (view.getId() == R.id.cancel_btn) {
      cancelLogin();
    } else if (view.getId() == R.id.certain_btn) {
      // The input is trimmed, and an empty result stops here with a toast without sending
      // anything.
      verifyCode = verifyCodeEdit.getText().toString().trim();
      if (verifyCode.equals("")) {
        showToast(R.string.login_captcha_code_is_null);
        return;
      }
      loginWithVerifyCode(verifyCode);
    } else if (view.getId() == R.id.reset_tv) {
      // The reset text asks for a new captcha image.
      loadVerifyImage();
    } else if (view.getId() == R.id.delete_image) {
      // The delete icon is hidden directly as well as by the watcher.
      verifyCodeEdit.setText("");
      deleteImage.setVisibility(View.GONE);
    }
  }

  /**
   * This method is package-visible and final; the transfer callback also calls it, with an empty
   * code.
   */
  final void loginWithVerifyCode(String verifyCode) {
    if (NetworkManager.getInstance().getCurrentInfo().isAvailable) {
      waitDialog.show();
      LoginRepository.loginWithCredentials(areaCode, userName, password, verifyCode)
          .asyncRemote(new AsyncListener() {
            @Override public void onResult(Object o, From from) {
              waitDialog.dismiss();
              waitDialog.dismiss();
              // If the caller asked for it, RESULT_OK is reported; otherwise the utility service
              // turns on full screen for this activity before it finishes.
              if (closeSelf) {
                setResult(Activity.RESULT_OK);
              } else {
                ARouter.getInstance().navigation(ActivityUtilsService.class).setFullScreen(LoginNeedVerifyCodeActivity.this,true);
              }
              finish();
            }

            @Override public void onError(Throwable ex) {
              // The error is cast to YSNetSDKException, and its error code chooses the branch
              // below.
              final YSNetSDKException e = (YSNetSDKException) ex;
              waitDialog.dismiss();
              waitDialog.dismiss();
              // Every error path first asks for a new captcha, so a retry on this screen uses a
              // fresh image.
              loadVerifyImage();
              int errCode = e.getErrorCode();
              switch (errCode) {
                // Both codes show the captcha error toast and keep the screen open for another
                // try.
                case 101011:
                case 101101:
                  showToast(R.string.login_captcha_code_error);
                  break;
                case 89979:
                  dismissWaitDialog();
                  // Passes the current credentials to the bind-phone page and closes this screen
                  // without going to account home.
                  accountRouterService.openBindPhonePage(LoginNeedVerifyCodeActivity.this, areaCode, userName, password);
                  overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                  finish();
                  break;
                // Each case from here through 99999 shows its own toast and leaves through
                // cancelLogin.
                case 101013:
                  showToast(R.string.user_name_error);
                  cancelLogin();
                  break;
                case 101014:
                  showToast(R.string.hc_public_password_error);
                  cancelLogin();
                  break;
                case 101015:
                  showToast(R.string.user_name_password_error);
                  cancelLogin();
                  break;
                case 99991:
                  showToast(R.string.login_fail_network_exception);
                  cancelLogin();
                  break;
                case 99999:
                  showToast(R.string.login_fail_server_exception);
                  cancelLogin();
                  break;
                case 89978:
                  // the account is being transferred; retry the login once the transfer completes
                  waitDialog.dismiss();
                  // The dialog reports back through this callback; on failure it only shows a
                  // toast, and the user stays on this screen.
                  UserTransferringDialog.Companion.show(LoginNeedVerifyCodeActivity.this, new UserTransferringDialog.OnTransferringCallback() {
                    @Override
                    public final void onFailure() {
                      showToast(R.string.user_transferring_error);
                    }

                    @Override
                    public final void onComplete() {
                      loginWithVerifyCode("");
                    }
                  });
                  break;
                case 101069:
                  // The error object is the parsed login response, carrying the terminals already bound.
                  final TerminalBIndOverMaxResp terminalBIndOverMaxResp = new Gson().fromJson(new Gson().toJson(e.getObject()), TerminalBIndOverMaxResp.class);
                  LogUtil.printDebug("VerifyCodeActivity", "terminalBIndOverMaxResp" + terminalBIndOverMaxResp);
                  new AlertDialog.Builder(LoginNeedVerifyCodeActivity.this)
                      .setMessage(R.string.terminal_manage_dialog_delete_over_max_hint)
                      .setPositiveButton(R.string.hc_public_confirm,new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                          // The launch mode and response are stored in the shared
                          // TerminalBindManager before TerminalListActivity starts; this screen
                          // stays open behind it.
                          TerminalBindManager.getInstance().launchFrom = 4;
                          TerminalBindManager.getInstance().overMaxResp = terminalBIndOverMaxResp;
                          intent2activity(TerminalListActivity.class);
                        }
                      })
                      .setNegativeButton(R.string.hc_public_cancel,new DialogInterface.OnClickListener() {
                        // Cancel only closes the dialog, and the user stays here with the new
                        // captcha.
                        @Override public void onClick(DialogInterface dialog, int which) {
                        }
                      }).create().show();
                  break;
                case 106002:
                  // The same JSON round trip is used here, keeping only the contact from the
                  // parsed user info.
                  final TerminalBindUserInfo contact = new Gson().fromJson(new Gson().toJson(e.getObject()), TerminalBindUserInfoResp.class).contact;
                  new AlertDialog.Builder(LoginNeedVerifyCodeActivity.this)
                      .setMessage(R.string.terminal_validate_dialog_confirm)
                      .setPositiveButton(R.string.terminal_manage_dialog_positive_text, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                          // The contact type and fuzzy contact go into the shared manager before
                          // the validate-code screen starts with validate_is_bind set to true.
                          TerminalBindManager.getInstance().launchFrom = 1;
                          TerminalBindManager.getInstance().contactType = contact.getType();
                          TerminalBindManager.getInstance().fuzzyContact = contact.getFuzzyContact();
                          Intent intent = new Intent(LoginNeedVerifyCodeActivity.this, TerminalValidateCodeGetActivity.class);
                          intent.putExtra("validate_is_bind", true);
                          startActivity(intent);
                        }
                      })
                      .setNegativeButton(R.string.hc_public_cancel, new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {

                        }
                      })
                      .create().show();
                  break;
                default:
                  // An unknown code shows the generic failure message with the code, returns to
                  // account home and logs the code.
                  showToast(R.string.login_fail, errCode);
                  cancelLogin();
                  LogUtil.printError("VerifyCodeActivity", "handleLoginFail->unknown error, errCode:" + errCode);
                  break;
              }
            }
          });
    } else {
      // Offline, only a toast is shown, because the wait dialog was never opened.
      showToast(R.string.login_fail_network_exception);
    }
  }
}
