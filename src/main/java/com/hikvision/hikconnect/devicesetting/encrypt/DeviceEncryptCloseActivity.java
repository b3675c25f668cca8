/*
 * Turns off encryption for one device after the user enters a verification code. onCreate reads
 * the share mode and device id from the intent. Mode 0 starts the 60-second resend countdown at
 * once; any other mode first requests an SMS code on a worker thread and starts the countdown only
 * when that request succeeds. The timer and worker threads never touch views themselves: they post
 * numbered messages through postHandlerMessage to MyHandler, which updates the UI on the main
 * thread. Confirm sends the code through updateDeviceEncryptV3 on an RxJava io thread, and a
 * successful reply clears the locally stored encrypt flag.
 */
package com.hikvision.hikconnect.devicesetting.encrypt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceOperateApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespV3;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.restful.bean.BaseInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.restful.model.other.GetSmsCodeForDevOpReq;
import com.hikvision.hikconnect.sdk.restful.model.other.GetSmsCodeForDevOpResp;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.widget.WaitDialog;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceEncryptCloseActivity extends RootActivity implements View.OnClickListener {
	
	private static final String TAG = "DeviceEncryptCloseActivity";
	
    private Button cancelButton = null;
    private Button confirmButton = null;
    private TextView resendText = null;
    private TextView verifyHardwareTip = null;
    private EditText phoneNoEditText = null;
    private String deviceId = null;
	protected Handler handler = null;
	private WaitDialog waitDialog = null;
	/**
	 * 0 means no SMS request is made when the screen opens; any other value requests one.
	 */
	private int shareMode = 0;
	/**
	 * Kept so onDestroy can stop a countdown that is still ticking.
	 */
	private Timer countdownTimer = null;

	private DeviceOperateApi deviceOperateApi;
	private DeviceInfoExt deviceInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Orientation is fixed before super.onCreate so the activity is set up in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_encrypt_close_page);
        
        Intent intent = this.getIntent();
        if (intent !=null ){
        	shareMode = intent.getIntExtra("share_mode" , 0);
        	deviceId = intent.getStringExtra("device_id");
        }

		deviceOperateApi = RetrofitFactory.getDomainRetrofitAlt().create(DeviceOperateApi.class);
		// Must exist before startCountdown or requestSmsCode runs, because postHandlerMessage
		// silently drops messages while the handler is null.
		handler = new MyHandler();
		// The local record is used only on success; handleUpdateResponse checks it for null before
		// touching its status.
		deviceInfo = (DeviceInfoExt) DeviceManager.getDevice(deviceId).local();

		cancelButton = findViewById(R.id.cancel_btn);
        confirmButton = findViewById(R.id.confirm_button); 
        resendText = findViewById(R.id.resend_text);        
        phoneNoEditText = findViewById(R.id.phone_no_et);
        verifyHardwareTip = findViewById(R.id.verify_hardware_tip_tv);
        
        waitDialog = new WaitDialog(this);
        waitDialog.setCancelable(false);
        
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        resendText.setOnClickListener(this);
        
        // Both branches choose the same tip and title strings; they differ only in the hint put on
        // the code field.
        int id;
        if (shareMode == 0) {
        	id = R.string.input_security_code_may_dalay;
        	TextView retrieveTv = findViewById(R.id.retrieve_password_tv);
        	retrieveTv.setText(R.string.input_security_code);
        } else {
        	phoneNoEditText.setHint(R.string.security_code);
        	id = R.string.input_security_code_may_dalay;
        	TextView retrieveTv = findViewById(R.id.retrieve_password_tv);
        	retrieveTv.setText(R.string.input_security_code);
        }
    	String tipText = this.getString(id);
    	verifyHardwareTip.setText(Html.fromHtml(tipText));
        
        // With a nonzero mode the countdown starts later, through message 1004 once the SMS
        // request has succeeded.
        if (shareMode == 0) {
        	startCountdown();
        } else {
        	requestSmsCode();
        }
	}

	private void startCountdown() {
		// When reached through message 1004, the wait dialog shown by requestSmsCode is still open
		// and is closed here.
		waitDialog.dismiss();
    	// 倒计时60秒
    	resendText.setEnabled(false);
    	
    	Timer timer = new Timer();
    	countdownTimer = timer;
		timer.schedule(new TimerTask(){            
        	
        	// Trace: each run decrements first, so ticks post 59 down to 0 as message 1000; the
        	// 61st run reaches -1 and posts 1001, which re-enables resend.
        	int time = 60;
            public void run() {
                time--;
                LogUtil.printDebug(TAG, "startTimer:" + time);
                if (time != -1) {
                	postHandlerMessage(1000, time);
                } else {
            		postHandlerMessage(1001, 0);
            		// Cancelling both the task and the timer ends the timer's background thread.
            		this.cancel(); 
            		timer.cancel(); 
                }
            }
        }, 1000, 1000);        
	}

	@Override
	public void onClick(View v) {
        int buttonID = v.getId();
        if (buttonID == R.id.cancel_btn) {
        	finish();
        } else if (buttonID == R.id.confirm_button) {
            String smsCode = phoneNoEditText.getText().toString();
            // Only an empty entry is rejected here; the server checks the code itself.
            if (smsCode.equals("")) {
                showToast(R.string.hardware_fail_input_null_exception);
                return;
            }
            		// 检查网络
            if (!NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
                showToast(R.string.hardware_fail_network_exception);
                return;
            }

			waitDialog.show();

			// The request runs on an io thread and both callbacks run on the main thread, so they
			// may dismiss the dialog and show toasts.
			deviceOperateApi.updateDeviceEncryptV3(deviceId, 0, smsCode)
					.toObservable()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(lBaseRespV3 -> handleUpdateResponse(lBaseRespV3),
							this::handleUpdateError);

        } else if (buttonID == R.id.resend_text) {
        	requestSmsCode();
        }
	}

	/**
	 * Clears and saves the local encrypt flag, then returns RESULT_OK with the intent that started
	 * this activity.
	 */
	private void handleUpdateResponse(BaseRespV3 v) throws Exception {
		waitDialog.dismiss();
		if (deviceInfo != null) {
			DeviceStatusInfo deviceStatusInfo = deviceInfo.getStatusInfo();
			if (deviceStatusInfo != null) {
				deviceStatusInfo.setIsEncrypt(0);
				deviceStatusInfo.save();
			}
		}
		Intent intent = getIntent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * SDK error 101011 shows the incorrect-code toast, 99997 restarts this activity, and 106002
	 * relaunches the app through ActivityUtilsService; any other code, and any other exception
	 * type, shows the generic failure toast.
	 */
	private void handleUpdateError(Throwable e) throws Exception {
		waitDialog.dismiss();
		if (e instanceof YSNetSDKException) {
			final int errorCode = ((YSNetSDKException) e).getErrorCode();
			if (errorCode == 101011) {
				showToast(R.string.register_verify_code_is_incorrect);
				return;
			} else if (errorCode == 99997) {
				ARouter.getInstance()
						.navigation(ActivityUtilsService.class)
						.restartActivity(DeviceEncryptCloseActivity.this);
				return;
			} else if (errorCode == 106002) {
				ARouter.getInstance()
						.navigation(ActivityUtilsService.class)
						.launchApp(DeviceEncryptCloseActivity.this);
				return;
			}
			showToast(R.string.detail_close_alarm_fail);
			return;
		}
		showToast(R.string.detail_close_alarm_fail);
	}

	/**
	 * Checks the network on the calling thread, then posts the form on a new thread and reports
	 * back with message 1004 on success or 1003 with the error code on failure.
	 */
	private void requestSmsCode() {
        if (!NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
            showToast(R.string.hardware_fail_network_exception);
            return;
        }
        waitDialog.show();
        
        new Thread() {
            @Override
            public void run() {
                YSNetSDKException ysException = null;
                
                try {
                	GetSmsCodeForDevOpReq devOpReq = new GetSmsCodeForDevOpReq();
        			BaseInfo info = new BaseInfo();
        			GetSmsCodeForDevOpResp baseInfoResp = new GetSmsCodeForDevOpResp();
        			YSNetSDK.getInstance().getRestfulUtils().postForm(devOpReq.buidParams(info),
        					"/api/other/smsCode/deviceOp", baseInfoResp);
        			
                    // The return keeps the failure post below from running after a successful
                    // request.
                    postHandlerMessage(1004, 0);
                    return;
                } catch (YSNetSDKException e) {
                    ysException = e;
                }
                int errorCode = ysException.getErrorCode();
                LogUtil.printDebug(TAG, "errorCode:" + String.valueOf(errorCode));
                postHandlerMessage(1003, errorCode);
            }
        }.start();
	}
	
    /**
     * Created in onCreate on the main thread, so it processes its messages on the main looper.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int id;
            switch (msg.what) {
        	case 1000:
        		int time = msg.arg1;
        		resendText.setText(DeviceEncryptCloseActivity.this.getString(R.string.reacquire) + "(" + time + ")");
        		break;
        	case 1001:
        		resetResendButton();
        		break;
            case 1004:
            	startCountdown();
                break;
            // Dismisses the dialog and re-enables resend so the user can retry; known codes get
            // their own message, other codes go into the generic toast.
            case 1003:
                int errorCode = msg.arg1;
                waitDialog.dismiss();
            	resetResendButton();
                switch (errorCode) {
                    case 101013:
                        id = R.string.user_name_not_exist;
                        break;
                    case 101010:
                        id = R.string.obtain_verify_code_fail;
                        break;
                    case 101014:
                        id = R.string.hc_public_password_error;
                        break;
                    default:
                        showToast(R.string.get_security_code_fail, errorCode);
                        return;
                }
                showToast(id);
                break;
            }
        }
        
        private void resetResendButton() {
            resendText.setEnabled(true);
            resendText.setText(R.string.reacquire);
		}
    }
    
    /**
     * Called from the timer and worker threads; Message.obtain takes a pooled message, and arg2 is
     * reset because pooled messages are reused.
     */
    protected final void postHandlerMessage(int msg, int arg) {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = msg;
            message.arg1 = arg;
            message.arg2 = 0;
            handler.sendMessage(message);
        }
    }
    
    @Override
    public void onDestroy() {
        // Stops pending ticks so no further 1000 or 1001 messages are posted after the activity is
        // gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the fade-down exit animation on every finish path, including cancel and success.
        overridePendingTransition(0, R.anim.fade_down);
    }
}
