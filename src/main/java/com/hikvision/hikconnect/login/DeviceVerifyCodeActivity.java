/*
 * Runs a device-operation check on top of the base verify page. On create it chooses an SMS or
 * email tip from the logged-in user's info, loads the device named by the intent's device ID
 * extra, and requests a code at once. Submitting runs GetDeviceEncryptKeyTask with the typed code.
 * When a key arrives it may be saved as the device password, and it is returned to the caller as
 * the activity result. After each successful code request, a 60-second Timer posts ticks to the
 * base handler to drive the resend label.
 */
package com.hikvision.hikconnect.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.devicemgt.GetDeviceEncryptKeyTask;
import com.hikvision.hikconnect.sdk.devicemgt.GetDeviceOpSmsCodeTask;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.util.DevPwdUtil;
import com.ys.devicemgr.DeviceManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备操作鉴权：获取并校验验证码
 * 
 */
public class DeviceVerifyCodeActivity extends BaseVerifyActivity implements GetDeviceEncryptKeyTask.GetDeviceEncryptKeyListener, GetDeviceOpSmsCodeTask.GetDeviceOpSmsCodeListener {
    /** 设备信息 */
    private DeviceInfoEx deviceInfo;
    /** 分屏索引号，未传入时为-1 */
    private int screenIndex;
    /**
     * Only one code-request task is kept at a time. requestSmsCode cancels the previous one before
     * starting another.
     */
    private GetDeviceOpSmsCodeTask smsCodeTask;
    


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is fixed before super.onCreate, so the layout is first built in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // 根据账号是否绑定邮箱显示提示
        UserInfo userInfo = AccountManager.getUserInfo();
        // An account with no email gets a tip naming the phone; otherwise the tip names the email.
        if(TextUtils.isEmpty(userInfo.getEmail())) {
            setTipText(getString(R.string.SMS_security_code_tip, userInfo.getPhone()));
        } else {
            setTipText(getString(R.string.email_security_code_tip, userInfo.getEmail()));
        }
        
        String deviceId = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
        // -1 means no split-screen index was passed. onKeyReceived uses that value to decide
        // whether to save the key locally.
        screenIndex = getIntent().getIntExtra("screen_index", -1);
        // The device's local object is cast to DeviceInfoExt, so the extra must name a device
        // whose local data has that type.
        DeviceInfoExt deviceInfoExt = (DeviceInfoExt)DeviceManager.getDevice(deviceId).local();
        deviceInfo = deviceInfoExt.getDeviceInfoEx();
        // 获取验证码
        requestSmsCode();
    }
    
    /**
     * 请求验证码
     */
    private void requestSmsCode() {
        if (smsCodeTask != null) {
           smsCodeTask.cancel();
           smsCodeTask = null;
        }
        smsCodeTask = new GetDeviceOpSmsCodeTask(this, this);
        smsCodeTask.execute(new Void[0]);
    }
    
    @Override
    protected final void onTitleBarBack() {
        onBackPressed();
    }

    @Override
    public final void submitCode() {
        GetDeviceEncryptKeyTask getDeviceEncryptKeyTask = new GetDeviceEncryptKeyTask(this,
                deviceInfo, this);
        // The typed code is the single parameter of the key task, whose callbacks come back to
        // this activity.
        getDeviceEncryptKeyTask.execute(new String[] { verifyCodeEditText.getText().toString() });
    }

    @Override
    public final void resendCode() {
        requestSmsCode();
    }
    

    /**
     * Both error callbacks share handleError, so the two tasks show the same messages for the same
     * codes.
     */
    @Override
    public final void onError(int errorCode) {
        handleError(errorCode);
    }

    @Override
    public final void onKeyReceived(String encryptKey) {
        // With index -1 the key replaces the cached password and is saved for the device serial.
        // With any other index it is only passed back.
        if (screenIndex == -1) {
            // 未传入分屏索引时，替换掉缓存里的密码
            deviceInfo.setPassword(encryptKey);
            // 设置密码
            DevPwdUtil.savePasswordByMode(deviceInfo.getDeviceSerial(), encryptKey, deviceInfo.getDeviceSupport().getSupportChangeSafePasswd());
        }
        // For example, index 2 gives a result with encryptKey and screen_index 2, and nothing is
        // saved locally.
        Intent data = new Intent();
        data.putExtra("encryptKey", encryptKey);
        data.putExtra("screen_index", screenIndex);
        setResult(RESULT_OK, data);
        finish();
    }


    @Override
    public final void onError2(int errorCode) {
        handleError(errorCode);
    }


    private void handleError(int errorCode) {
        // Three codes get specific toasts. Any other value falls back to the encrypt-key failure
        // text.
        switch (errorCode) {
            case 101041:
                showToast(R.string.check_code_limit);
                break;
            case 101032:
                showToast(R.string.email_info_is_invalidate);
                break;
            case 99995:
                showToast(R.string.network_anomaly);
                break;
            default:
                showToast(R.string.get_encrypt_key_fail);
                break;
        }
    }


    /**
     * Runs after a code request succeeds: resend is disabled and a one-second countdown starts.
     */
    @Override
    public final void onSuccess() {
        regetVerifyCodeView.setClickable(false);
        // Stored in the base field so the base onDestroy can cancel it.
        countdownTimer = new Timer();
        TimerTask timerTask = new TimerTask() {

            // Worked count: the first run, after one second, lowers this to 59 and posts 59. The
            // run at about 60 s posts 0, and the next reaches -1, posts the end message and stops.
            int secondsLeft = 60;

            @Override
            public void run() {
                secondsLeft--;
                if (secondsLeft == -1) {
                    // Runs on the timer thread. The message is handled on the main thread, where
                    // the label changes.
                    Handler handler = DeviceVerifyCodeActivity.this.handler;
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 6;
                        DeviceVerifyCodeActivity.this.handler.sendMessage(msg);
                    }
                    // Stops both this task and its timer, so no more ticks follow.
                    cancel();
                    countdownTimer.cancel();
                } else {
                    Handler handler = DeviceVerifyCodeActivity.this.handler;
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.arg1 = secondsLeft;
                        DeviceVerifyCodeActivity.this.handler.sendMessage(msg);
                    }
                }
            }
        };
        // The first tick comes after 1000 ms, then one every 1000 ms.
        countdownTimer.schedule(timerTask, 1000, 1000);
    }
}
