/*
 * First step of password recovery: the user enters an account name, or a phone number with a
 * region code in phone mode, plus the text of an image captcha, and the screen asks the server to
 * send an SMS code. Captcha loading and the SMS request each run on a plain background thread and
 * report back through MyHandler with integer what codes: 1 and 2 for captcha loaded or failed, 3
 * and 4 for SMS failure or success, 5 and 6 for countdown ticks and end. identifyCode is written
 * by each captcha load and read by the SMS request, so both use the same key. On success the next
 * step opens and a Timer locks the next button for about a minute, then a fresh captcha is loaded.
 * The back key and the title back button both ask for confirmation before finishing.
 */
package com.hikvision.hikconnect.account.password;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.sdk.arouter.account.IAccountRouterService;
import com.hikvision.hikconnect.sdk.common.ActivityStack;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.register.RegisterCtrl;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.restful.bean.req.GetSmsResetPwd;
import com.hikvision.hikconnect.sdk.restful.bean.resp.AreaItem;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.other.GetSmsCodeForResetPwdReq;
import com.hikvision.hikconnect.sdk.restful.model.other.GetSmsCodeForResetPwdResp;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.ValidateUtil;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.hikvision.hikconnect.axiom2.widget.WaitDialog;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 找回密码第一步
 *
 * @See RetrievePwdStepTwoActivity
 */
@Route(path = "/account/forget/password")
public class RetrievePwdStepOneActivity extends RootActivity implements View.OnClickListener {

    /** 图片验证码请求图标 */
    private ImageView verifyCodeImage;
    /** 图片验证码等待进度条 */
    private ProgressBar verifyCodeProgress;
    /** 图片验证码 */
    private EditText verifyCodeEditText;
    /** 用户名等登录方式输入框 */
    private EditText userNameEditText;
    /** 区域选择View */
    private TextView regionText;
    /** 刷新的按键 */
    private TextView refreshView;
    /** 下一步的按键 */
    private Button completeButton;
    /** 区域Id */
    private int areaId = -1;
    /** 设置用户账号类型 */
    private int findPwdType;
    /** 请求区域代码 */
    private static final int REQUEST_FOR_REGION_NUMBER = 4098;
    /** 验证码,每次刷新验证码会改变验证码 */
    private String identifyCode;
    /** 验证码图片Drawable */
    private Drawable verifyCodeDrawable;
    /** 改变View状态角色，用于经过一段时长后的View的改变 */
    private MyHandler handler = null;
    /** 请求进度条，用在请求验证码，转菊花 */
    private WaitDialog waitDialog = null;
    /** 倒计时定时器 */
    private Timer countdownTimer = null;

    /**
     * Orientation is fixed before super.onCreate. The handler must exist before refreshImageCode
     * runs at the end, because sendMessage drops messages while handler is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().putActivity(getLocalClassName(), this);
        // Fills accountRouterService through the generated injector; onClick reads it for the
        // tel_code_btn case.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.retrieve_pwd_step_one_activity);
        handler = new MyHandler();
        waitDialog = new WaitDialog(this);
        // Not cancelable, so the spinner stays up while the SMS request thread runs; only message
        // 3 or 4 dismisses it.
        waitDialog.setCancelable(false);
        //-----------Activity的基本信息Initialize--------------
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        userNameEditText = (EditText) findViewById(R.id.user_name_et);
        completeButton = (Button) findViewById(R.id.complete_btn);
        refreshView = (TextView) findViewById(R.id.refresh);
        verifyCodeEditText = (EditText) findViewById(R.id.verify_code_et);
        verifyCodeImage = (ImageView) findViewById(R.id.verify_code_img);
        verifyCodeProgress = (ProgressBar) findViewById(R.id.verify_code_progress);
        regionText = (TextView) findViewById(R.id.regon_text);
        userNameEditText.setHint(R.string.username_or_email);
        // Caps the account input at 50 characters.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(50);
        userNameEditText.setFilters(new InputFilter[]{lengthFilter});
        titleBar.addBackButton(v -> onTitleBarClick(v));
        // The right title button only shows a step label and is disabled, so taps on it do
        // nothing.
        titleBar.setRightButton(getText(R.string.first_step_of_three), null).setEnabled(false);
        //-----------Activity的基本信息Initialize--------------
        //-----------Activity的数据初始化(赋值)--------------
        findPwdType = getIntent().getIntExtra("com.hikvision.hikconnect.EXTRA_FIND_PWD_TYPE", 2);
        String userName = getIntent().getStringExtra("username");
        // Null and empty extras both leave the field empty.
        if (TextUtils.isEmpty(userName)) {
            userNameEditText.setText("");
        } else {
            userNameEditText.setText(userName);
        }
        // Mode 2, which is also the default when the extra is absent, hides the region row and
        // uses the name hint. Any other value shows the region row and a phone keypad, taking the
        // saved login telephone code first and falling back to the area domain's code.
        if (findPwdType == 2) {
            findViewById(R.id.regon_layout).setVisibility(View.GONE);
            findViewById(R.id.regon_line).setVisibility(View.GONE);
            userNameEditText.setHint(R.string.login_type_name_hint);
        } else {
            findViewById(R.id.regon_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.regon_line).setVisibility(View.VISIBLE);
            String telePhoneCode = AccountManager.INSTANCE.getOrCreateUserInfo().getLogintc();
            if (!TextUtils.isEmpty(telePhoneCode)) {
                regionText.setText(telePhoneCode);
            } else {
                regionText.setText(AreaDomainManager.INSTANCE.getTelephoneCode());
            }
            userNameEditText.setHint(R.string.login_type_phone_hint);
            userNameEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        //-----------Activity的数据初始化(赋值)--------------
        //-----------Activity的之间跳转Initialize--------------
        completeButton.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        findViewById(R.id.tel_code_btn).setOnClickListener(this);
        //-----------Activity的之间跳转Initialize--------------
        refreshImageCode();
    }

    /**
     * The title back button shares the abort confirmation with the hardware back key.
     */
    private void onTitleBarClick(View view) {
        showAbortDialog();
    }

    /**
     * Dispatches by view id: the next button validates and starts the SMS request, refresh reloads
     * the captcha, and tel_code_btn goes through the router service.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.complete_btn) {
            boolean hasError = false;
            if (TextUtils.isEmpty(userNameEditText.getText().toString())) {
                showToast(R.string.register_user_name_is_null);
                hasError = true;
            }
            if (hasError) {
                focusUserNameInput();
                return;
            }
            // Only mode 1 requires a non-blank region code; the captcha field is not checked here.
            if (findPwdType == 1) {
                if (TextUtils.isEmpty(regionText.getText().toString().trim())) {
                    showToast(R.string.regon_not_empty);
                    return;
                }
            }
            waitDialog.show();
            // The network call runs off the main thread; requestSmsCode reports back through the
            // handler, which also closes waitDialog.
            new Thread(this::requestSmsCode).start();
        } else if (v.getId() == R.id.refresh) {
            refreshImageCode();
        } else if (v.getId() == R.id.tel_code_btn) {
            accountRouterService.openRegisterPage(this, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result for REQUEST_FOR_REGION_NUMBER with RESULT_OK and a non-null AreaItem
        // changes anything; it updates the shown telephone code and areaId.
        if (requestCode == REQUEST_FOR_REGION_NUMBER) {
            if (resultCode == RESULT_OK) {
                AreaItem areaItem = (AreaItem) data.getSerializableExtra("key_current_areaitem");
                if (areaItem != null) {
                    regionText.setText(areaItem.getTelephoneCode());
                    areaId = areaItem.getId();
                }
            }
        }
    }

    /** 聚焦到验证码输入框 */
    private void focusVerifyCodeInput() {
        verifyCodeEditText.requestFocus();
        verifyCodeEditText.setSelection(verifyCodeEditText.getSelectionEnd());
    }

    /** 聚焦到用户名输入框 */
    private void focusUserNameInput() {
        userNameEditText.requestFocus();
        userNameEditText.setSelection(userNameEditText.getSelectionEnd());
    }

    /** 请求短信验证码 */
    private void requestSmsCode() {
        // Runs on the worker thread started in onClick and reports only through handler messages.
        try {
            RegisterCtrl registerCtrl = RegisterCtrl.getInstance();
            // The account is the trimmed region code followed directly by the raw name text, e.g.
            // region "12" and name "345" give "12345". In mode 2, onCreate does not fill the
            // region text.
            String account = regionText.getText().toString().trim() + userNameEditText.getText().toString();
            // Reuses the key from the latest captcha load, so the typed image code is submitted
            // with the key its image was fetched under.
            String code = identifyCode;
            String imageCode = verifyCodeEditText.getText().toString();
            YSNetSDK netSdk = registerCtrl.netSdk;
            GetSmsResetPwd resetPwd = new GetSmsResetPwd();
            resetPwd.setAccount(account);
            resetPwd.setIdentyCode(code);
            resetPwd.setImageCode(imageCode);
            // postForm either returns or throws YSNetSDKException. A normal return counts as
            // success (message 4), and the response object is not read here.
            netSdk.getRestfulUtils().postForm(new GetSmsCodeForResetPwdReq().buidParams(resetPwd), "/api/other/smsCode/reset",
                    new GetSmsCodeForResetPwdResp());
            sendMessage(4);
        } catch (final YSNetSDKException e) {
            // The error code travels in arg1 so the handler can pick the toast and the field to
            // focus.
            sendMessageWithArg1(3, e.getErrorCode());
        }
    }

    /** 刷新图片验证码 */
    private void refreshImageCode() {
        // The spinner replaces the old image while the new one loads.
        verifyCodeProgress.setVisibility(View.VISIBLE);
        verifyCodeImage.setVisibility(View.INVISIBLE);
        // With no network, the spinner is hidden again and the refresh button stays clickable,
        // because the loading thread never starts.
        if (!ValidateUtil.isNetworkAvailable()) {
            verifyCodeProgress.setVisibility(View.INVISIBLE);
            showToast(R.string.load_image_fail_network_exception);
            return;
        }
        // Refresh stays disabled until message 1 or 2 re-enables it. This prevents overlapping
        // loads that would both write identifyCode and verifyCodeDrawable.
        refreshView.setClickable(false);
        new Thread() {

            @Override
            public void run() {
                // The current time in milliseconds becomes the captcha key, so each refresh uses a
                // new key.
                long milliSeconds = Calendar.getInstance().getTimeInMillis();
                identifyCode = String.valueOf(milliSeconds);
                verifyCodeDrawable = YSNetSDK.getInstance().loadImageCode(identifyCode);
                // A null drawable is treated as a failed load.
                if (verifyCodeDrawable != null) {
                    sendMessage(1);
                } else {
                    sendMessage(2);
                }
            }
        }.start();
    }

    /**
     * Both senders silently drop the message when handler is null, which is the case until
     * onCreate creates it.
     */
    private void sendMessage(final int what) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = what;
            handler.sendMessage(message);
        }
    }

    private void sendMessageWithArg1(final int what, final int arg1) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = what;
            message.arg1 = arg1;
            handler.sendMessage(message);
        }
    }

    /**
     * Built with the no-argument Handler constructor in onCreate, so it runs on the main thread's
     * looper. Every UI change requested by the worker threads and the Timer happens here.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 刷新图片验证码并显示
                    // Clears the typed text, since it belongs to the previous key.
                    verifyCodeEditText.setText("");
                    refreshView.setClickable(true);
                    verifyCodeProgress.setVisibility(View.INVISIBLE);
                    verifyCodeImage.setImageDrawable(verifyCodeDrawable);
                    verifyCodeImage.setVisibility(View.VISIBLE);
                    break;
                case 2:// 加载图片验证码失败
                    verifyCodeEditText.setText("");
                    refreshView.setClickable(true);
                    verifyCodeProgress.setVisibility(View.INVISIBLE);
                    showToast(R.string.load_image_fail);
                    break;
                case 3:// 获取短信验证码失败
                    final int errCode = msg.arg1;
                    waitDialog.dismiss();
                    // Every failure loads a new captcha because the previous key has already been
                    // submitted. The inner switch then picks a toast, and for most codes it moves
                    // focus to either the captcha field or the name field.
                    refreshImageCode();// 重新刷新验证码
                    switch (errCode) {
                        case 101011:// 验证码错误
                            showToast(R.string.register_verify_code_is_incorrect, errCode);
                            focusVerifyCodeInput();
                            break;
                        case 101021:
                            showToast(R.string.register_para_exception, errCode);
                            focusVerifyCodeInput();
                            break;
                        case 101019:
                            showToast(R.string.register_user_name_exist, errCode);
                            focusUserNameInput();
                            break;
                        case 101027:
                            showToast(R.string.user_name_is_subaccount, errCode);
                            focusUserNameInput();
                            break;
                        case 101008:
                            showToast(R.string.register_email_illeagel);
                            focusUserNameInput();
                            break;
                        case 101020:
                            showToast(R.string.register_email_get_only_once);
                            focusUserNameInput();
                            break;
                        case 101013:
                            // All-digit input is reported as an unknown phone, anything else as an
                            // unknown user name. The name is known to be non-empty here because
                            // onClick rejects an empty name.
                            if (TextUtils.isDigitsOnly(userNameEditText.getText().toString())) {
                                showToast(R.string.user_phone_not_exist, errCode);
                            } else {
                                showToast(R.string.user_name_not_exist, errCode);
                            }
                            focusUserNameInput();
                            break;
                        case 101009:
                            showToast(R.string.email_not_match_user_name);
                            focusUserNameInput();
                            break;
                        case 99991:
                            showToast(R.string.retrive_password_check_network);
                            break;
                        default:
                            showToast(R.string.get_security_code_fail, errCode);
                            break;
                    }
                    break;
                case 4:// 获取短信验证码成功
                    waitDialog.dismiss();
                    // The name text travels as phone_no_key, the region only in mode 1, and the
                    // OAuth extra this screen received is passed on unchanged.
                    Intent intent = new Intent(RetrievePwdStepOneActivity.this, RetrievePwdStepTwoActivity.class);
                    intent.putExtra("phone_no_key",
                            userNameEditText.getText().toString());
                    if (findPwdType == 1) {
                        intent.putExtra("region_nuimber",
                                regionText.getText().toString());
                    }
                    intent.putExtra("com.hikvision.hikconnect.EXTRA_LOGIN_OAUTH",
                            getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_LOGIN_OAUTH"));
                    // Next is locked and refresh hidden before the next screen opens, so returning
                    // here shows the countdown instead of allowing an immediate second request.
                    completeButton.setEnabled(false);
                    refreshView.setVisibility(View.INVISIBLE);
                    final Timer timer = new Timer();
                    // Kept in a field so onDestroy can cancel it.
                    countdownTimer = timer;
                    timer.schedule(new TimerTask() {
                        // The first run comes after 1000 ms and drops timeNum to 59. Values 59
                        // down to 0 go out as message 5. The 61st run, about 61 s in, reaches -1,
                        // sends 6 and cancels both the task and the timer.
                        int timeNum = 60;

                        @Override
                        public void run() {
                            timeNum--;
                            LogUtil.printDebug("timer", timeNum + "");
                            if (timeNum != -1) {
                                sendMessageWithArg1(5, timeNum);
                            } else {
                                RetrievePwdStepOneActivity.this.sendMessage(6);
                                this.cancel();
                                timer.cancel();
                            }
                        }
                    }, 1000, 1000);
                    startActivity(intent);
                    break;
                case 5:
                    int timenum = msg.arg1;
                    // Appends the remaining seconds in full-width parentheses, e.g. 59 gives the
                    // next label followed by （59）.
                    completeButton.setText(getString(R.string.hc_public_next_button_txt) + "（" + timenum + "）");
                    break;
                case 6:
                    // At the end of the countdown the button label is restored and a new captcha
                    // loads for another attempt.
                    completeButton.setEnabled(true);
                    completeButton.setText(R.string.hc_public_next_button_txt);
                    refreshView.setVisibility(View.VISIBLE);
                    refreshImageCode();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Confirm finishes the activity; cancel only closes the dialog.
     */
    private void showAbortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.verify_abort_dialog_content));
        /*确认按钮*/
        builder.setPositiveButton(getString(R.string.register_abort_dialog_sure), this::onAbortConfirm);
        /*取消按钮*/
        builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel), this::onAbortCancel);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void onAbortConfirm(DialogInterface dialog, int which) {
        // The dismiss is skipped once the activity is already finishing.
        if (!this.isFinishing()) {
            dialog.dismiss();
        }
        this.finish();
        this.overridePendingTransition(0, R.anim.fade_down);
    }

    private void onAbortCancel(DialogInterface dialog, int which) {
        if (!this.isFinishing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key stops the default finish, so only the confirm button closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAbortDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and drops queued handler messages before teardown.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every finish, including the one from onAbortConfirm, plays the fade_down exit animation.
        super.finish();
        overridePendingTransition(0, R.anim.fade_down);
    }

    /**
     * Set by the generated injector during onCreate and null before that.
     */
    @Autowired
    IAccountRouterService accountRouterService;
}
