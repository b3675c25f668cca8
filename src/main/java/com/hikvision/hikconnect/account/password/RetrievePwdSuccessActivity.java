/*
 * Once a password has been recovered, logs in again automatically with the credentials held by
 * AccountManager and leaves the screen once the outcome is known. onCreate injects the router
 * service, records the screen size in LocalInfo, copies the account, password and login tc into
 * fields, then calls loginAutomatically. On success it posts UpdateMyTabEvent and finishes. In
 * onError each error code leads to one of these: a toast plus the account home, another login
 * screen, the bind-phone page, an app relaunch, or a transfer dialog that retries the login.
 */
package com.hikvision.hikconnect.account.password;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.account.login.LoginNeedVerifyCodeActivity;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService;
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService;
import com.hikvision.hikconnect.sdk.data.user.LoginRepository;
import com.hikvision.hikconnect.sdk.eventbus.UpdateMyTabEvent;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.UserTransferringDialog;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;

import org.greenrobot.eventbus.EventBus;

/**
 * @files 密码找回完成
 * @desc 密码找回成功 自动登录
 */
public class RetrievePwdSuccessActivity extends BaseActivity {
    private static String TAG = "RetrievePwdSuccessActivity";

    private LocalInfo localInfo = null;
    String account = null;
    String password = null;
    String loginTc = null;

    /**
     * Filled by ARouter.inject in onCreate; the error paths of loginAutomatically and
     * goToAccountEntry depend on it, so injection must come first.
     */
    @Autowired
    IAccountRouterService accountRouterService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // Must run before loginAutomatically, whose error branches call accountRouterService.
        ARouter.getInstance().inject(this);

        Utils.applyFullScreenFlags(getWindow());
        setContentView(R.layout.retrieve_pwd_success_activity);

        final DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        localInfo = LocalInfo.getInstance();
        // The credentials are read only inside this branch; if getInstance returns null the fields
        // stay null and the login below is still attempted with them.
        if(localInfo != null){
            localInfo.setSize(widthPixels, heightPixels);
            // Estimates the status bar as 25 dp scaled by density and rounded up, e.g. density
            // 2.75 gives 68.75, stored as 69 px.
            localInfo.statusBarHeight = (int) Math.ceil(metrics.density * 25);

            final UserInfo userInfo = AccountManager.INSTANCE.getOrCreateUserInfo();
            account = userInfo.getLoginaccount();
            password = userInfo.getPassword();
            loginTc = userInfo.getLogintc();
        }

        loginAutomatically(account, password, loginTc);
    }

    /**
     * Takes the credentials as arguments, but the retry and the forwarding branches read the
     * instance fields instead.
     */
    final void loginAutomatically(final String account,
                           final String password, final String loginTc) {
        LoginRepository.loginWithCredentials(loginTc, account, password, null).asyncRemote(new AsyncListener() {
            @Override
            public void onError(Throwable error) {
                final YSNetSDKException e = (YSNetSDKException) error;
                LogUtil.printDebug(TAG, "密码找回->自动登录失败");
                int errCode = e.getErrorCode();
                // Codes 109104, 109103, 99991, 99999 and unknown codes each show a toast and go to
                // the account home.
                switch (errCode) {
                    case 89978: {
                        // On completion the transfer dialog retries with the stored fields, so the
                        // cycle repeats for as long as the server keeps returning 89978; on
                        // failure it shows a toast and goes to the account home.
                        UserTransferringDialog.Companion.show(RetrievePwdSuccessActivity.this, new UserTransferringDialog.OnTransferringCallback() {
                            @Override
                            public void onFailure() {
                                showToast(R.string.user_transferring_error);
                                goToAccountEntry();
                            }

                            @Override
                            public void onComplete() {
                                loginAutomatically(RetrievePwdSuccessActivity.this.account, RetrievePwdSuccessActivity.this.password, RetrievePwdSuccessActivity.this.loginTc);
                            }
                        });
                        break;
                    }
                    case 109104: {
                        Utils.showToast(RetrievePwdSuccessActivity.this, R.string.third_unsupport);
                        goToAccountEntry();
                        break;
                    }
                    case 109103: {
                        Utils.showToast(RetrievePwdSuccessActivity.this, R.string.third_password_error);
                        goToAccountEntry();
                        break;
                    }
                    case 106002:
                        // Relaunches the app through the router service and, unlike the other
                        // branches, does not finish this screen.
                        ARouter.getInstance()
                                .navigation(ActivityUtilsService.class)
                                .launchApp((Context) RetrievePwdSuccessActivity.this);
                        break;
                    case 89979: {
                        dismissWaitDialog();
                        // Hands the credentials to the bind-phone page, then finishes with a fade
                        // transition.
                        accountRouterService.openBindPhonePage(RetrievePwdSuccessActivity.this,
                                RetrievePwdSuccessActivity.this.loginTc, RetrievePwdSuccessActivity.this.account,
                                RetrievePwdSuccessActivity.this.password);
                        overridePendingTransition(R.anim.fade_up,
                                R.anim.alpha_fake_fade);

                        finish();
                        break;
                    }
                    case 101015: {
                        // Forwards the credentials under the keys code, userName and password,
                        // plus the OAuth extra from this screen's intent, to
                        // LoginNeedVerifyCodeActivity.
                        Bundle bundle = new Bundle();
                        bundle.putString("code", RetrievePwdSuccessActivity.this.loginTc);
                        bundle.putString("userName", RetrievePwdSuccessActivity.this.account);
                        bundle.putString("password", RetrievePwdSuccessActivity.this.password);
                        bundle.putString("com.hikvision.hikconnect.EXTRA_LOGIN_OAUTH",
                                getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_LOGIN_OAUTH"));
                        Intent intent = new Intent(RetrievePwdSuccessActivity.this, LoginNeedVerifyCodeActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        break;
                    }
                    case 99991:
                        RetrievePwdSuccessActivity.this.showToast(R.string.auto_login_fail_network_exception);
                        goToAccountEntry();
                        break;
                    case 99999:
                        RetrievePwdSuccessActivity.this.showToast(R.string.auto_login_fail_server_exception);
                        goToAccountEntry();
                        break;
                    default: {
                        RetrievePwdSuccessActivity.this.showToast(R.string.auto_login_fail, e.getErrorCode());
                        goToAccountEntry();
                        LogUtil.printError(TAG, "handleLoginFail->unknown error, errCode:" + e.getErrorCode());
                    }
                }
            }

            @Override
            public void onResult(Object result, From from) {
                // Notifies EventBus subscribers, restores full screen through the router service,
                // then finishes without opening another screen here.
                EventBus.getDefault().post(new UpdateMyTabEvent());
                LogUtil.printDebug(TAG, "密码找回->自动登录成功");

                ARouter.getInstance().navigation(ActivityUtilsService.class).setFullScreen(RetrievePwdSuccessActivity.this, true);
                finish();
            }

        });
    }

    /**
     * Common exit for the failure branches: opens the account home, then closes this screen.
     */
    final void goToAccountEntry() {
        accountRouterService.openAccountHome((Context) this);
        finish();
    }
}
