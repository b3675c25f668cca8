/*
 * Provides the shared screen for entering a verification code. It sets up the title bar, code box,
 * clear button, next button and resend label, and leaves back handling, submission and resending
 * to subclasses through three abstract methods. Typing drives the next button: it becomes
 * clickable and red at four or more characters, and stays grey and inert otherwise. A subclass
 * that runs a countdown keeps its Timer in countdownTimer and posts messages to handler: what 5
 * with arg1 seconds updates the resend label, and what 6 restores it. onDestroy cancels that
 * timer.
 */
package com.hikvision.hikconnect.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import java.util.Timer;

/**
 * 验证码界面基类
 *     该界面主要作用：让用户输入验证码，例如：
 * {@link DeviceVerifyCodeActivity} 获取手机或者邮箱验证码（设备操作鉴权）;
 *     该界面主要包括以下内容：
 *     1.提示框，提示内容由子类传递进来;
 *     2.编辑框，为用户输入验证码的地方;
 *     3.重新获取验证码按钮;
 *     4.“下一步”按钮，输入满4位后可点击;
 *     5.标题栏;
 *     6.标题栏返回键，实现方法由子类确定;
 *     >使用说明：
 *     1.实例化，作为子类;
 *     2.重写：
 *     - 子类在onCreate中通过{@link #setTipText(CharSequence)}设置界面要显示的提示内容;
 *     - 重写{@link #onTitleBarBack()}，用于实现标题栏返回键动作;
 *     - 重写{@link #submitCode()}，用于实现“下一步”按钮的动作；
 *     - 重写{@link #resendCode()}，用于实现重新获取验证码的动作;
 */
public abstract class BaseVerifyActivity extends RootActivity implements View.OnClickListener {

    /**
     * 标题栏
     */
    private TitleBar titleBar;
    /**
     * 标题栏中间
     */
    private TextView titleTextView;
    /**
     * 验证码提示
     */
    private TextView verifyCodeTipView;
    /**
     * 验证码输入编辑框
     */
    EditText verifyCodeEditText;
    /**
     * 删除按钮
     */
    Button delVerifyButton;
    /**
     * 下一步按钮
     */
    Button nextButton;
    /**
     * 获取验证码提示文字
     */
    TextView regetVerifyCodeView;
    /**
     * 用于获取验证码倒计时的Timer
     */
    Timer countdownTimer;
    /**
     * 帮助文本
     */
    private TextView helpTextView;
    /**
     * 倒计时用的handler
     */
    Handler handler;

    /**
     * 抽象标题栏{@link TitleBar}的返回按钮动作
     */
    protected abstract void onTitleBarBack();

    /**
     * “下一步”按钮的处理方法
     */
    public abstract void submitCode();

    /**
     * 重新获取验证码
     */
    public abstract void resendCode();

    /**
     * Subclasses call this first. Every view field is assigned here, so setTipText and any use of
     * the fields only work after super.onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups below resolve IDs against this layout, so it must be set before them.
        setContentView(R.layout.device_verifycode_page);
        // The Handler is built on the main thread, so messages posted from a Timer thread are
        // handled here on the UI thread, where views may be changed.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Countdown tick: the label turns grey and shows the seconds from arg1. For
                    // example, arg1 59 gives the resend text followed by （59）. This case does not
                    // change whether the label is clickable.
                    case 5:
                        regetVerifyCodeView.setTextColor(Color.GRAY);
                        regetVerifyCodeView.setText(getString(R.string.register_reget_verify_code) + "（" + msg.arg1 + "）");
                        break;
                    // Countdown end: the label is clickable again and gets its normal colour and
                    // plain text back.
                    case 6:
                        regetVerifyCodeView.setClickable(true);
                        regetVerifyCodeView.setTextColor(getResources().getColor(R.color.c1));
                        regetVerifyCodeView.setText(getString(R.string.register_reget_verify_code));
                        break;
                }
            }

        };


        titleBar = (TitleBar) findViewById(R.id.title_bar);

        titleTextView = titleBar.addTitleText(getString(R.string.input_security_code));
        // The back button only forwards to the subclass's onTitleBarBack.
        titleBar.addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onTitleBarBack();
            }
        });
        verifyCodeTipView = (TextView) findViewById(R.id.verify_code_tip_tv);
        verifyCodeEditText = (EditText) findViewById(R.id.verify_code_et);
        delVerifyButton = (Button) findViewById(R.id.del_verify_bt);
        nextButton = (Button) findViewById(R.id.next_btn);
        regetVerifyCodeView = (TextView) findViewById(R.id.reget_verify_code_tv);
        helpTextView = (TextView) findViewById(R.id.help);
        verifyCodeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text hides the clear button and disables next. Non-empty text shows the
                // clear button, and next is enabled only at four or more characters: "123" keeps
                // it grey, while "1234" turns it red with white text.
                if (!TextUtils.isEmpty(s.toString())) {
                    delVerifyButton.setVisibility(View.VISIBLE);
                    if (s.toString().length() >= 4) {
                        nextButton.setClickable(true);
                        nextButton.setBackgroundResource(R.drawable.redbtn_register);
                        nextButton.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        nextButton.setBackgroundResource(R.drawable.button_dis);
                        nextButton.setTextColor(getResources().getColor(R.color.gray));
                        nextButton.setClickable(false);
                    }
                } else {
                    delVerifyButton.setVisibility(View.GONE);
                    nextButton.setBackgroundResource(R.drawable.button_dis);
                    nextButton.setTextColor(getResources().getColor(R.color.gray));
                    nextButton.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The del, next and reget buttons are handled in onClick.
        helpTextView.setOnClickListener(this);
        delVerifyButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        regetVerifyCodeView.setOnClickListener(this);
        // Next starts disabled because onTextChanged has not yet run for the empty box, and
        // setOnClickListener just above makes a view clickable again.
        nextButton.setClickable(false);
        // Requests the soft keyboard for the code box as soon as the page is built.
        InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imManager.showSoftInput(verifyCodeEditText, 0);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view ID, and each branch handles one of the registered views.
        int id = v.getId();
        if (id == R.id.del_verify_bt) {
            verifyCodeEditText.setText("");

        } else if (id == R.id.next_btn) {
            // The four-character minimum is checked again before handing off. Shorter input only
            // shows a toast and submitCode is not called.
            if (verifyCodeEditText.getText().toString().length() < 4) {
                showToast(R.string.verify_sms_code_must_4);
            } else {
                submitCode();
            }

        } else if (id == R.id.reget_verify_code_tv) {
            // Resending asks for confirmation first. The "wait" button only closes the dialog,
            // while "reacquire" closes it and then tries to resend.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.retrieve_reget_sms_dialog_content));
            builder.setPositiveButton(getString(R.string.wait), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dismiss is skipped once the activity is finishing.
                    if (!isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.reacquire), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!isFinishing()) {
                        dialog.dismiss();
                    }
                    // The network is checked before resendCode. When offline, only a toast is
                    // shown and nothing is requested.
                    if (NetworkManager.getInstance().getCurrentInfo().isAvailable) {
                        resendCode();
                    } else {
                        showToast(R.string.hardware_fail_network_exception);
                    }

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * 设置提示文本
     *
     * @param tip 提示文本
     * @see TextView#setText(CharSequence)
     */
    protected final void setTipText(CharSequence tip) {
        // verifyCodeTipView is assigned in onCreate, so this must be called after the base
        // onCreate has run.
        verifyCodeTipView.setText(tip);
    }

    @Override
    public void onDestroy() {
        // Stops a countdown a subclass started, so no further ticks post to handler after
        // teardown. The null tells any later check that no timer is running.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }
}
