/*
 * Performs hardware-signature verification for login. The screen takes the account and password
 * from the intent, or from the stored user info when either is missing. It immediately requests a
 * terminal-bind code, then lets the user submit that code to log in again with the same
 * credentials. A successful request starts a 60-second Timer whose ticks go through
 * sendHandlerMessage to MyHandler on the main thread, updating the resend label until it resets. A
 * successful login opens the main tab and finishes the page. Cancel or the back key return to the
 * login screen. onDestroy cancels the timer and clears pending handler messages.
 */
package com.hikvision.hikconnect.login;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.data.user.LoginRepository;
import com.hikvision.hikconnect.sdk.data.user.SmsRepository;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.http.bean.user.VerifyCodeRespV3;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyHardwareSignatresActivity extends BaseActivity implements View.OnClickListener {
    
    private Button cancelButton = null;
    private Button finishButton = null;
    private TextView hardwareTipView = null;
    private EditText smsCodeEditText = null;
    private TextView regetTextView = null;
    private String account = null;
    private String password = null;
    /**
     * Created in onCreate and read from the timer thread by sendHandlerMessage. While it is null,
     * messages are not sent.
     */
    protected Handler handler = null;
    /**
     * Holds the running countdown so onDestroy can cancel it. It is set only after a code request
     * succeeds.
     */
    private Timer smsCountdownTimer = null;
    private LocalInfo localInfo = null;
    //该代码为获取页面跳转传递参数

    String notificationExt = null;
    private String notificationMessage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is fixed before super.onCreate, so the first layout is portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        Utils.applyFullScreenFlags(getWindow());
        setContentView(R.layout.verify_hardware_signatres_page);
        
        //  获取上一个界面所传递信息
        Bundle bundle = getIntent().getExtras();
        // Without extras, all four values stay null, and the stored credentials are used below.
        if (bundle != null) {
            account = bundle.getString("account");
            password = bundle.getString("password");
            notificationExt = bundle.getString("NOTIFICATION_EXT");
            notificationMessage = bundle.getString("NOTIFICATION_MESSAGE");
        }

        // If either value is null or empty, both are replaced from the stored user info. For
        // example, a passed account with no password still gets the stored account too.
        if (password == null || password.equals("") || account == null || account.equals("")) {
            UserInfo userInfo = AccountManager.INSTANCE.getOrCreateUserInfo();
            account = userInfo.getFullLoginAccount();
            password = userInfo.getPassword();
        }
        
        // The handler is created on the main thread before requestSmsCode runs, so a countdown
        // always has a target.
        handler = new MyHandler();
        localInfo = LocalInfo.getInstance();

        LogUtil.printDebug("VerifyHardwareSignatresActivity", "account:" + account);
        
        cancelButton = (Button)findViewById(R.id.cancel_btn);
        finishButton = (Button)findViewById(R.id.finish_btn);
        hardwareTipView = (TextView)findViewById(R.id.verify_hardware_tip_tv);
        smsCodeEditText = (EditText)findViewById(R.id.sms_code_et);
        regetTextView = (TextView)findViewById(R.id.reget_tv);
        
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        regetTextView.setOnClickListener(this);
        
        StringBuffer sb = new StringBuffer();
        hardwareTipView.setText(R.string.input_security_code_may_dalay);
        requestSmsCode();
    }
    
    /**
     * 重置重新获取按钮显示
     */
    private void resetRegetView() {
        regetTextView.setClickable(true);
        regetTextView.setTextColor(getResources().getColor(R.color.blue));
        regetTextView.setText(getString(R.string.hardware_reget_text));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.cancel_btn) {
            exitPage();
        } else if (i == R.id.finish_btn) {
            String vCode = smsCodeEditText.getText().toString();
            // Only emptiness is checked here. Any non-empty code is sent.
            if (TextUtils.isEmpty(vCode)) {
                showToast(R.string.hardware_fail_input_null_exception);
                return;
            }
            
            // When offline, only a toast is shown and no login is attempted.
            if (NetworkManager.getInstance().getCurrentInfo().isAvailable) {
                showWaitingDialog();
                UserInfo userInfo = AccountManager.INSTANCE.getOrCreateUserInfo();
                // Logs in with the stored login area value, the resolved credentials, the typed
                // code and the terminal-bind type name. The listener runs when the remote call
                // ends.
                LoginRepository.loginWithCredentialsAndArea(userInfo.getLogintc(), account, password,vCode, VerifyCodeRespV3.VercodeTypeEnum.TERMINAL_BIND.name())
                        .asyncRemote(new AsyncListener() {
                            @Override
                            public void onError(Throwable error) {
                                YSNetSDKException netSDKError = (YSNetSDKException) error;

                                dismissWaitingDialog();
                                // Code 101011 shows the incorrect-code message, and any other code
                                // shows the general login failure. Both toasts include the numeric
                                // code.
                                if(netSDKError.getErrorCode() == 101011){
                                    showToast(R.string.register_verify_code_is_incorrect, netSDKError.getErrorCode());
                                }else {
                                    showToast(R.string.login_fail, netSDKError.getErrorCode());
                                }
                            }

                            @Override
                            public void onResult(Object o, From from) {
                                dismissWaitingDialog();
                                // A null or empty notificationExt opens the main tab with the true
                                // flag. Otherwise the first comma-separated part is parsed as an
                                // int, a parse failure is only printed, and the main tab opens
                                // without the flag.
                                if ( notificationExt == null || "".equals(notificationExt)) {
                                    //登录成功
                                    ActivityUtils.openMainTab(VerifyHardwareSignatresActivity.this, true);
                                } else {
                                    String[] strPara = notificationExt.split(",");
                                    if (strPara.length > 0) {
                                        try {
                                            Integer.parseInt(strPara[0]);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    //登录成功
                                    ActivityUtils.openMainTab(VerifyHardwareSignatresActivity.this);
                                }
                                // Both branches end by closing this page after the main tab is
                                // opened.
                                finish();
                            }
                        });
            } else {
                showToast(R.string.hardware_fail_network_exception);
            }
        } else if (i == R.id.reget_tv) {
            requestSmsCode();
        }
    }
    
    /**
     * 兼容手机按键“返回”键退出逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled like cancel and consumed by returning true, so the default back
        // behaviour does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onDestroy() {
        if (smsCountdownTimer != null) {
            smsCountdownTimer.cancel();
            smsCountdownTimer = null;
        }
        if (handler != null) {
            // Passing null removes every pending callback and message, so no countdown update
            // reaches the views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 退出操作
     */
    private void exitPage() {
        // Opens the login screen first, then closes this page.
        ActivityUtils.navigateToLogin((Context) this);
        finish();
    }

    /**
     * 获取硬件验证码
     */
    private void requestSmsCode() {
        //如果网络不通
        if (!NetworkManager.getInstance().getCurrentInfo().isAvailable) {
            // When offline, only a toast is shown. The resend label keeps its current state and no
            // dialog opens.
            showToast(R.string.hardware_fail_network_exception);
            return;
        }
        // Both callbacks dismiss this waiting dialog.
        showWaitingDialog();
        AccountManager accountManager = AccountManager.INSTANCE;
        UserInfo userInfo = accountManager.getOrCreateUserInfo();
        // Requests a not-logged-in code for the resolved account, using the stored login area
        // value and the terminal-bind type.
        SmsRepository.requestNotLoginVerifyCode(userInfo.getLogintc(),account,VerifyCodeRespV3.VercodeTypeEnum.TERMINAL_BIND.name()).asyncRemote(new AsyncListener() {
            @Override
            public void onError(Throwable error) {
                YSNetSDKException netSDKError =(YSNetSDKException) error;
                LogUtil.printDebug("VerifyHardwareSignatresActivity", "errorCode:"
                        + netSDKError.getErrorCode());
                dismissWaitingDialog();
                // The label is reset before the toast, so resend is usable after any failure. Four
                // codes have their own messages; others show the generic text with the code.
                resetRegetView();
                switch (netSDKError.getErrorCode()) {
                    case 101010:
                        showToast(R.string.obtain_verify_code_fail);
                        break;
                    case 101013:
                        showToast(R.string.user_name_not_exist);
                        break;
                    case 101014:
                        showToast(R.string.hc_public_password_error);
                        break;
                    case 101060:
                        showToast(R.string.hardware_verify_account_not_bind_phone);
                        break;
                    default:
                        showToast(R.string.get_security_code_fail, netSDKError.getErrorCode());
                        break;
                }
            }

            @Override
            public void onResult(Object o, From from) {
                dismissWaitingDialog();
                // Resend stays disabled until the countdown's end message resets the label.
                regetTextView.setClickable(false);
                // A new Timer is made for each success. It is final so the task can cancel it from
                // inside run.
                final Timer countdownTimer = new Timer();
                TimerTask timerTask = new TimerTask() {

                    int secondsLeft = 60;

                    @Override
                    public void run() {
                        // Same count as the shown ticks: 59 down to 0 at one-second steps, then -1
                        // sends 1001 and stops the timer.
                        secondsLeft--;
                        LogUtil.printDebug("timer","" + secondsLeft);
                        if (secondsLeft == -1) {
                            sendHandlerMessage(1001, 0);
                            cancel();
                            countdownTimer.cancel();
                        } else {
                            sendHandlerMessage(1000, secondsLeft);
                        }

                    }
                };
                // Stored so onDestroy can cancel it. The field is only replaced on the next
                // successful request.
                smsCountdownTimer = countdownTimer;
                countdownTimer.schedule(timerTask, 1000, 1000);
            }
        });
    }
    
    /**
     * 发送消息给handler
     *
     * @param what 消息id
     * @param arg1 参数1
     */
    protected final void sendHandlerMessage(int what, int arg1) {
        if (handler != null) {
            // Message.obtain takes a message from the shared pool. arg2 is set to 0 and is not
            // read by MyHandler.
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = 0;
            handler.sendMessage(msg);
        }
    }
    
    /**
     * Created in onCreate on the main thread, so it handles messages on the main looper. Message
     * 1000 updates the countdown text and 1001 restores the label.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1000:
                    regetTextView.setTextColor(Color.GRAY);
                    // For example, arg1 12 shows the resend text followed by （12）, in grey.
                    regetTextView.setText(getString(R.string.hardware_reget_text) + "（" + msg.arg1 + "）");
                    break;
                case 1001:
                    resetRegetView();
                    break;
            }
        }
    }

}
