/*
 * Second step of recovering a password: takes the verification code the user received, checks it
 * with the server and passes it on to the third step. onCreate reads the phone number and optional
 * region prefix from the intent extras. It then starts a one-second Timer that disables the
 * previous button and the back key until the countdown ends. The Timer thread and the verification
 * worker thread never touch views. Instead they post numbered messages to MyHandler, which runs on
 * the thread that created it in onCreate and updates the buttons, shows toasts or starts the next
 * activity.
 */
package com.hikvision.hikconnect.account.password;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService;
import com.hikvision.hikconnect.sdk.common.ActivityStack;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.register.RegisterCtrl;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.restful.bean.req.CheckSmsCode;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.accountmgr.VerifySmsCodeReq;
import com.hikvision.hikconnect.sdk.restful.model.accountmgr.VerifySmsCodeResp;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.hikvision.hikconnect.axiom2.widget.WaitDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @files 密码找回第二步 填写验证码
 */
public class RetrievePwdStepTwoActivity extends RootActivity implements
        View.OnClickListener {

    private TextView smsVerifyTextView;
    private TextView registerTipTextView;
    private Button nextButton;
    private Button previousButton;
    private EditText smsCodeEditText;
    /**
     * Created in onCreate before the Timer is scheduled; both background threads check it for null
     * before posting.
     */
    MyHandler handler = null;

    private WaitDialog waitDialog = null;
    String phoneNo = null;
    /**
     * Set to true in onCreate and cleared only by the countdown-finished message; while it is
     * true, onKeyDown swallows the back key.
     */
    private boolean isCountingDown = false;
    /**
     * Cancelled by its own task when the countdown ends and again in onDestroy, so no further
     * ticks run once the screen is gone.
     */
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().putActivity(getLocalClassName(), this);

        setContentView(R.layout.retrieve_pwd_step_two_activity);

        handler = new MyHandler();

        // Extras are optional; without them phoneNo stays null and regionNumber keeps its empty
        // default.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            phoneNo = bundle.getString("phone_no_key");

            // An empty or absent region extra keeps the empty default, so the account sent later
            // is just the phone number.
            if (!TextUtils.isEmpty(bundle.getString("region_nuimber"))) {
                regionNumber = bundle.getString("region_nuimber");
            }
        }

        TitleBar tb = findViewById(R.id.title_bar);
        nextButton = findViewById(R.id.next_btn);
        previousButton = findViewById(R.id.previous_btn);
        smsCodeEditText = findViewById(R.id.phone_no_et);
        smsVerifyTextView= findViewById(R.id.sms_verify_tv);
        registerTipTextView = findViewById(R.id.register_tip);
        waitDialog = new WaitDialog(this);
        waitDialog.setCancelable(false);

        // The title bar back button always asks for confirmation, even during the countdown when
        // the hardware back key is ignored.
        tb.addBackButton(this::showAbortDialog);

        tb.setRightButton(getText(R.string.second_step_of_three), null).setEnabled(false);
        smsVerifyTextView.setText(R.string.email_verify_txt);
        smsCodeEditText.setHint(R.string.input_receive_security_code);
        registerTipTextView.setText(R.string.input_security_code_may_dalay);

        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        isCountingDown = true;
        // Stays disabled for the whole countdown; only message 6 enables it again.
        previousButton.setEnabled(false);
        timer = new Timer();
        // The task first runs after one second and then every second, on the Timer's own thread.
        // The first run takes the counter from 60 to 59, so the button shows 59 down to 0. On the
        // 61st run the counter reaches -1, which sends the finish message and stops the Timer, so
        // about 61 seconds pass before previous can be used.
        timer.schedule(new TimerTask() {
            int secondsRemaining = 60;

            @Override
            public void run() {
                secondsRemaining--;
                LogUtil.printDebug("timer", secondsRemaining + "");
                if (secondsRemaining != -1) {
                    if (handler != null) {
                        Message msg = Message.obtain();
                        // countdown tick
                        msg.what = 5;
                        msg.arg1 = secondsRemaining;
                        handler.sendMessage(msg);
                    }
                } else {
                    if (handler != null) {
                        Message msg = Message.obtain();
                        // countdown finished
                        msg.what = 6;
                        handler.sendMessage(msg);
                    }
                    // Cancelling both the task and the Timer ends the Timer thread; the finish
                    // message already posted is still delivered.
                    this.cancel();
                    timer.cancel();
                }

            }
        }, 1 * 1000, 1 * 1000);
    }

    String regionNumber = "";

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            // An empty code and a code shorter than four characters are rejected locally with
            // different toasts; only longer codes reach the server.
            final String smsCode = smsCodeEditText.getText().toString();
            if ("".equals(smsCode)) {
                showToast(R.string.security_code_empty);
            } else if(smsCode.length() < 4){
                showToast(R.string.verify_sms_code_must_4);
            } else{
                // Shown before the worker starts; MyHandler dismisses it for every message except
                // the countdown ones.
                waitDialog.show();
                // The network call runs off the UI thread, and its outcome returns only through
                // handler messages 1 or 2.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {

                            RegisterCtrl registerCtrl = RegisterCtrl.getInstance();
                            YSNetSDK netSDK = registerCtrl.netSdk;
                            CheckSmsCode checkSmsCode = new CheckSmsCode();
                            // Region prefix and phone are joined with no separator, e.g. region
                            // "1" and phone "5550100" give "15550100".
                            checkSmsCode.setAccount(regionNumber + phoneNo);
                            checkSmsCode.setSmsCode(smsCode);
                            // postForm reports failure by throwing YSNetSDKException, so reaching
                            // the next statement means the server accepted the code.
                            netSDK.getRestfulUtils().postForm(new VerifySmsCodeReq().buidParams(checkSmsCode),
                                    "/api/user/sms/check", new VerifySmsCodeResp());

                            if (handler != null) {
                                Message msg = Message.obtain();
                                // verification succeeded
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }

                        } catch (YSNetSDKException e) {
                            if (handler != null) {
                                Message msg = Message.obtain();
                                // verification failed
                                msg.what = 2;
                                // The server error code travels in arg1 to the inner switch in
                                // MyHandler.
                                msg.arg1 = e.getErrorCode();
                                handler.sendMessage(msg);
                            }
                        }
                    }
                });
                thread.start();

            }
        } else if (v.getId() == R.id.previous_btn) {
            // Goes back by finishing this screen; the button can only be clicked after the
            // countdown has enabled it.
            finish();
        }
    }

    /**
     * Inner handler bound to the Looper of the thread that created it in onCreate, so every view
     * change happens there. Messages: 1 means verified, 2 means failed with the error in arg1, 5
     * is a countdown tick with the seconds left in arg1, and 6 means the countdown is over.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Countdown ticks and the countdown finished message leave the wait dialog alone.
            if (msg.what != 5 && msg.what != 6) {
                waitDialog.dismiss();
            }
            switch (msg.what) {
                case 1: {
                    waitDialog.dismiss();
                    Intent intent = new Intent(RetrievePwdStepTwoActivity.this,
                            NewRetrievePwdSeepThreeActivity.class);
                    // The next step receives the code as typed, the phone and the region; the
                    // OAuth extra is copied unchanged from this screen's intent. This activity
                    // itself is not finished here.
                    intent.putExtra("verify_code_key", smsCodeEditText.getText().toString());
                    intent.putExtra("phone_no_key", phoneNo);
                    intent.putExtra("region_nuimber", regionNumber);
                    intent.putExtra("com.hikvision.hikconnect.EXTRA_LOGIN_OAUTH",
                            getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_LOGIN_OAUTH"));
                    startActivity(intent);
                    break;
                }
                case 5: {
                    previousButton.setTextColor(Color.GRAY);
                    // For example, arg1 = 30 shows the previous label followed by 30 in full-width
                    // parentheses.
                    previousButton.setText(getString(R.string.previous_button_txt) + "（" + msg.arg1 + "）");
                    break;
                }
                case 6: {
                    isCountingDown = false;
                    previousButton.setEnabled(true);
                    previousButton.setTextColor(getResources().getColor(R.color.black_text));
                    previousButton.setText(R.string.previous_button_txt);
                    break;
                }
                case 2:
                    int errCode = msg.arg1;
                    waitDialog.dismiss();
                    // Known server codes get specific toasts; any other code shows a generic
                    // message formatted with the code itself.
                    switch (errCode) {
                        case 101011:
                            showToast(R.string.verify_code_error_sms);
                            break;
                        case 101021:
                            showToast(R.string.register_para_exception);
                            break;
                        case 101012:
                            showToast(R.string.verify_code_error_email_invalid);
                            break;
                        case 101043:
                            // Code 101043 shows a non-cancelable dialog whose only button finishes
                            // this screen.
                            new AlertDialog.Builder(RetrievePwdStepTwoActivity.this)
                                    .setMessage(R.string.register_code_reget_tip)
                                    .setNeutralButton(R.string.hc_public_certain, (dialog, which) -> finishOnConfirm(dialog , which))
                                    .setCancelable(false)
                                    .create()
                                    .show();
                            break;
                        case 99999:
                            showToast(R.string.verify_fail_server_exception_email);
                            break;
                        default:
                            showToast(R.string.register_email_code_fail, errCode);
                            break;
                    }
                    break;
                default:
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown and drops queued messages so no pending tick or result reaches the
        // handler after destruction.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    private void finishOnConfirm(DialogInterface dialog, int which) {
        finish();
    }

    private void onAbortConfirmed(DialogInterface dialog, int which) {
        // Dismisses only while the activity is not finishing.
        if(!isFinishing()) {
            dialog.dismiss();
        }
        // Opens the account home through the router service; this method does not finish the
        // current activity.
        ARouter.getInstance()
                .navigation(IAccountRouterService.class)
                .openAccountHome((Context) RetrievePwdStepTwoActivity.this);
    }


    private void onAbortCancelled(DialogInterface dialog, int which) {
        if(!isFinishing()) {
            dialog.dismiss();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key during the countdown is consumed; every other key, and back after the
        // countdown, goes to the default handling.
        if (isCountingDown && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showAbortDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.verify_abort_dialog_content));
        builder.setPositiveButton(getString(R.string.register_abort_dialog_sure),
                (dialog, which) -> onAbortConfirmed(dialog, which));
        builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel),
                (dialog, which) -> onAbortCancelled(dialog, which));
        builder.create().show();
    }
}
