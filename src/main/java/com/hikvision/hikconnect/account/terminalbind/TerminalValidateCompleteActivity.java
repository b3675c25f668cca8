/*
 * Screen where the user types the security code sent for terminal binding, with a 60-second
 * countdown before the code can be requested again. Tapping complete takes one of two paths. If
 * the session is logged in and active, it sends the code with this device's hardware code and name
 * to the bind service. Otherwise it logs in with the stored credentials plus the code, then either
 * deletes a bound terminal (launch type 4) or posts a completion event. The countdown runs on a
 * Timer thread and hands each remaining second to countdownHandler on the main thread. A
 * successful resend goes through MyHandler to start a fresh Timer.
 */
package com.hikvision.hikconnect.account.terminalbind;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.data.user.LoginRepository;
import com.hikvision.hikconnect.sdk.data.user.SmsRepository;
import com.hikvision.hikconnect.sdk.eventbus.TerminalBindCompleteEvent;
import com.hikvision.hikconnect.sdk.log.AppBtnEvent;
import com.hikvision.hikconnect.sdk.login.LoginStateHelper;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.TerminalBindManager;
import com.hikvision.hikconnect.sdk.pre.biz.BizFactory;
import com.hikvision.hikconnect.sdk.pre.biz.account.terminalbind.ITerminalBindBiz;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.VerifyCodeRespV3;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.hikvision.hikconnect.alarmhost.widget.ClearEditText;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;
import com.ys.yslog.YsLog;

import java.util.Timer;
import java.util.TimerTask;

import io.reactivex.observers.DefaultObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * 硬件设备管理---验证页面
 */

public class TerminalValidateCompleteActivity extends BaseActivity implements View.OnClickListener {

    @BindView(value = R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(value = R.id.validate_hint_tv)
    TextView mValidateHintTv;
    @BindView(value = R.id.terminal_validate_complete)
    TextView mCompleteTv;

    //设备登陆验证码
    @BindView(value = R.id.terminal_validate_code_et)
    ClearEditText mTerminalVaildateCodeEt;
    @BindView(value = R.id.retry_get_validate_code)
    TextView mRetryGetCodeTv;

    /**
     * Created in onCreate; restartCountdown only posts to it when it is non-null, and its
     * MSG_RESTART_COUNT_DOWN case starts a new countdown.
     */
    protected MyHandler handler = null;

    /**
     * LocalInfo singleton that supplies this device's hardware code and name for the bind and
     * delete requests.
     */
    private LocalInfo localInfo;
    /**
     * Used for the logged-in bind request; the delete path after login creates its own instance
     * from BizFactory.
     */
    private ITerminalBindBiz terminalBindBiz;

    @Override

    public void onCreate(Bundle savedInstanceState) {

        // Portrait is requested before super.onCreate so the screen is set up in that orientation
        // from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_terminal_vaildate_complete_page);
        // Binding must follow setContentView, because the generated binder looks the views up in
        // the inflated layout; until then every @BindView field is null.
        ButterKnife.bind(this);

        mTitleBar.setTitle(R.string.input_security_code);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        localInfo = LocalInfo.getInstance();

        terminalBindBiz = BizFactory.create(ITerminalBindBiz.class);

        // The handler must exist before a resend can restart the countdown; the first countdown
        // starts as soon as the page opens, so the resend label is locked for the first 60
        // seconds.
        handler = new MyHandler();
        startCountdown();
        mCompleteTv.setOnClickListener(this);
        mRetryGetCodeTv.setOnClickListener(this);
        mTerminalVaildateCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Complete is enabled only while the field holds at least one character, e.g.
                // deleting the last character disables it again.
                if (s.length() > 0) {
                    mCompleteTv.setEnabled(true);
                } else {
                    mCompleteTv.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.terminal_validate_complete) {
            YsLog.log(new AppBtnEvent(170028));
            //已登陆则绑定
            if (LocalInfo.isLoggedIn() && LoginStateHelper.INSTANCE.isActiveState()) {
                // Logged-in path: it needs both the logged-in flag and an active login state. The
                // typed code goes straight to the bind service, without the empty-input and
                // network checks used by the path below.
                showWaitDialog();
                LogUtil.printDebug("TerminalValidateComplet", mTerminalVaildateCodeEt.getText().toString() + "getHardwareCode:" + localInfo.getHardwareCode() + "name:" + localInfo.getHardwareName() + "未加密" + " name:" + LocalInfo.getHardwareModel());
                terminalBindBiz.terminalBind(mTerminalVaildateCodeEt.getText().toString(), localInfo.getHardwareCode(), localInfo.getHardwareName()).compose(Utils.ioMainTransformer()).subscribe(new DefaultObserver() {

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.printDebug("TerminalValidateComplet", "e" + e);
                        dismissWaitDialog();

                        // Only YSNetSDKException errors produce a toast: 101011 and 101021 get
                        // their own messages, and any other code is shown inside the generic
                        // failure text.
                        if (e instanceof YSNetSDKException) {
                            int errorCode = ((YSNetSDKException) e).getErrorCode();
                            if (errorCode == 101011) {
                                showToast(R.string.verify_code_error_sms);
                            } else if (errorCode == 101021) {
                                showToast(R.string.register_para_exception);
                            } else {
                                showToast(R.string.hc_public_operational_fail, ((YSNetSDKException) e).getErrorCode());
                            }

                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        dismissWaitDialog();
                        LogUtil.printDebug("TerminalValidateComplet", "validateType:" + TerminalBindManager.getInstance().launchFrom);
                        // The launchFrom value held by TerminalBindManager travels with the event,
                        // so listeners can tell which entry point started the bind; the page then
                        // closes.
                        EventBus.getDefault().post(new TerminalBindCompleteEvent(TerminalBindManager.getInstance().launchFrom));
                        finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

                // Returning here keeps the logged-in case from falling through into the login flow
                // below.
                return;
            }
//         其余情况都按照未登录处理
            String code = mTerminalVaildateCodeEt.getText().toString();
            // Blank input is rejected before any dialog or network call is made.
            if (TextUtils.isEmpty(code)) {
                showToast(R.string.hardware_fail_input_null_exception);
                return;
            }

            if (!NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
                showToast(R.string.hardware_fail_network_exception);
                return;
            }
            showWaitDialog();

            // Not logged in: the stored login tc, account and password are reused, and the typed
            // code is sent with the TERMINAL_BIND verify-code type, so the login itself checks the
            // code.
            UserInfo userInfo = AccountManager.INSTANCE.getOrCreateUserInfo();

            LogUtil.printDebug("TerminalValidateComplet", "登陆参数：" + (userInfo.getLogintc()) + userInfo.getLoginaccount());
            LoginRepository.loginWithCredentialsAndArea(userInfo.getLogintc(), userInfo.getLoginaccount(), userInfo.getPassword(), code, VerifyCodeRespV3.VercodeTypeEnum.TERMINAL_BIND.name()).asyncRemote(new AsyncListener() {
                @Override
                public void onError(Throwable error) {
                    YSNetSDKException exception = (YSNetSDKException) error;
                    dismissWaitDialog();
                    int errorCode = exception.getErrorCode();

                    // 101011 gets the incorrect-code message; every other code falls back to the
                    // login-failure toast, which includes the code.
                    if (errorCode == 101011) {
                        showToast(R.string.register_verify_code_is_incorrect, exception.getErrorCode());
                    } else {
                        //登录失败
                        showToast(R.string.login_fail, errorCode);
                    }
                }

                @Override
                public void onResult(Object data, From from) {
                    dismissWaitDialog();
                    LogUtil.printDebug("TerminalValidateComplet", "开始删除，" + TerminalBindManager.getInstance().terminalName + "myCode:" + LocalInfo.getInstance().getHardwareCode());
                    //登陆验证后，根据类型进行相应的功能
                    if (TerminalBindManager.getInstance().launchFrom == 4) {
                        // Launch type 4: the terminal named in TerminalBindManager is deleted,
                        // using this device's hardware code and empty strings for the first two
                        // arguments. On success only full-screen mode is set.
                        BizFactory.create(ITerminalBindBiz.class).deleteBindTerminals("", "", TerminalBindManager.getInstance().terminalName, LocalInfo.getInstance().getHardwareCode()).compose(Utils.ioMainTransformer()).subscribe(new DefaultObserver() {

                            @Override
                            public void onError(Throwable e) {
                                LogUtil.printDebug("TerminalValidateComplet", "e" + e);
                                // Errors that are not YSNetSDKException still get the generic
                                // failure toast, only without a code.
                                if (e instanceof YSNetSDKException) {
                                    showToast(R.string.hc_public_operational_fail, ((YSNetSDKException) e).getErrorCode());
                                } else {
                                    showToast(R.string.hc_public_operational_fail);
                                }
                            }

                            @Override
                            public void onNext(Object o) {
                                LogUtil.printDebug("TerminalValidateComplet", "登陆验证成功，接下来进行删除成功");
                                ARouter.getInstance().navigation(ActivityUtilsService.class).setFullScreen(TerminalValidateCompleteActivity.this,true);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    } else {
                        // Any other launch type posts the completion event, sets full-screen mode
                        // and finishes the activity.
                        EventBus.getDefault().post(new TerminalBindCompleteEvent(TerminalBindManager.getInstance().launchFrom));
                        ARouter.getInstance().navigation(ActivityUtilsService.class).setFullScreen(TerminalValidateCompleteActivity.this,true);
                        TerminalValidateCompleteActivity.this.finish();
                    }

                }
            });

        } else if (view.getId() == R.id.retry_get_validate_code) {
            // contactType chooses the logged button-event id, 170027 for PHONE and 170026
            // otherwise; equals is called on it, so it must be non-null here.
            if (TerminalBindManager.getInstance().contactType.equals("PHONE")) {
                YsLog.log(new AppBtnEvent(170027));
            } else {
                YsLog.log(new AppBtnEvent(170026));
            }
            //重新获取验证码
            showWaitDialog();

            UserInfo userInfo = AccountManager.INSTANCE.getOrCreateUserInfo();
            // Resend uses the not-logged-in SMS request with the stored login tc and account, and
            // the same TERMINAL_BIND type that the login step sends.
            SmsRepository.requestNotLoginVerifyCodeMt(userInfo.getLogintc(), userInfo.getLoginaccount(), VerifyCodeRespV3.VercodeTypeEnum.TERMINAL_BIND.name()).asyncRemote(new AsyncListener() {
                @Override
                public void onError(Throwable error) {
                    //获取验证码失败
                    YSNetSDKException exception = (YSNetSDKException) error;
                    LogUtil.printDebug("TerminalValidateComplet", "e" + exception);
                    dismissWaitDialog();
                    int errorcode = exception.getErrorCode();
                    // These are the same error-code-to-toast mappings that MyHandler applies to
                    // MSG_GET_VERIFY_CODE_FAILED.
                    switch (errorcode) {
                        case 101010:
                            showToast(R.string.obtain_verify_code_fail);
                            break;
                        case 101013:
                            showToast(R.string.user_name_not_exist);
                            break;
                        case 101060:
                            showToast(R.string.hardware_verify_account_not_bind_phone);
                            break;
                        case 101014:
                            showToast(R.string.hc_public_password_error);
                            break;
                        default:
                            showToast(R.string.get_security_code_fail, errorcode);
                            break;
                    }
                }

                @Override
                public void onResult(Object data, From from) {
                    dismissWaitDialog();
                    // A new countdown starts only after a successful request; after a failure none
                    // is started.
                    restartCountdown();
                }
            });
        }
    }

    /**
     * Built on the main thread, so it handles the Timer thread's messages where the label can be
     * touched. A positive what, e.g. 59, shows the resend text plus "（59）" and disables the label;
     * 0 or -1 restores the plain text and enables it.
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            LogUtil.printDebug("TerminalValidateComplet", "msg:what:" + msg.what);
            if (msg.what > 0) {
                mRetryGetCodeTv.setText(getString(R.string.register_reget_verify_code) + "（" + msg.what + "）");
                mRetryGetCodeTv.setEnabled(false);
            } else {
                mRetryGetCodeTv.setText(getString(R.string.register_reget_verify_code));
                mRetryGetCodeTv.setEnabled(true);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each call creates a new Timer that first fires after one second and then every second. count
     * starts at 60 and is decremented before each send, so the messages run 59, 58, … 0, then -1.
     * The label becomes enabled at the 0 tick, sixty seconds after the start.
     */
    private void startCountdown() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            int count = 60;

            public void run() {
                count--;
                LogUtil.printDebug("timer", count + "");
                Message msg = Message.obtain();
                if (count != -1) {
                    msg.what = count;
                } else {
                    msg.what = -1;
                    // Cancelling both the task and its Timer after the -1 message stops further
                    // ticks, so each countdown sends exactly 61 messages.
                    this.cancel();
                    timer.cancel();
                }
                countdownHandler.sendMessage(msg);
            }

        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * The restart goes through MyHandler instead of calling startCountdown directly; its restart
     * case ignores arg1 and arg2.
     */
    protected final void restartCountdown() {
        if (handler != null) {
            final Message msg = Message.obtain();
            msg.what = MyHandler.MSG_RESTART_COUNT_DOWN;
            msg.arg1 = 0;
            msg.arg2 = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Handles two message types: a code-request failure, with the error code read from arg1 and
     * mapped to toasts, and a restart, which starts a new countdown.
     */
    class MyHandler extends Handler {
        public static final int MSG_GET_VERIFY_CODE_FAILED = 1003;
        public static final int MSG_RESTART_COUNT_DOWN = 1004;

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MyHandler.MSG_GET_VERIFY_CODE_FAILED:
                    //获取验证码失败
                    int errorcode = msg.arg1;
                    switch (errorcode) {
                        case 101010:
                            showToast(R.string.obtain_verify_code_fail);
                            break;
                        case 101013:
                            showToast(R.string.user_name_not_exist);
                            break;
                        case 101060:
                            showToast(R.string.hardware_verify_account_not_bind_phone);
                            break;
                        case 101014:
                            showToast(R.string.hc_public_password_error);
                            break;
                        default:
                            showToast(R.string.get_security_code_fail, errorcode);
                            break;
                    }
                    break;
                case MyHandler.MSG_RESTART_COUNT_DOWN:
                    startCountdown();
            }
        }
    }
}
