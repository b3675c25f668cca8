/*
 * Sets an encryption password for one device. onCreate finds the device's local record from the
 * intent and closes the screen when there is none. Save runs local checks, then on a worker thread
 * stores the password on the server and locally, and marks the device as encrypted. The worker
 * thread and the focus listener report results as numbered messages to MessageHandler, which shows
 * the matching toast on the main thread.
 */
package com.hikvision.hikconnect.devicesetting.encrypt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.devicemgt.DeviceInfoCtrl;
import com.hikvision.hikconnect.sdk.exception.ExtraException;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.DevPwdUtil;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LocalValidate;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.MD5Util;
import com.hikvision.hikconnect.sdk.widget.WaitDialog;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.filter.DeviceStatusInfo;

public class DeviceEncryptPasswordActivity extends RootActivity implements View.OnClickListener, View.OnFocusChangeListener {
	
	/**
	 * Taken from the local record in onCreate and later updated from the worker thread in onClick.
	 */
	DeviceInfoEx deviceInfoEx = null;
    private Button cancelButton = null;
    private EditText passwordEditText = null;
    private WaitDialog waitDialog = null;
    private Button saveButton = null;
    protected String password = null;
	private LocalValidate localValidator = null;
	private MessageHandler messageHandler = null;
	private Toast toast = null;
    String deviceId = null;
    private LocalInfo localInfo = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_encrypt_password_page);
        
        DeviceInfoExt deviceInfoExt = null;
        Intent intent = this.getIntent();
        if (intent != null) {
        	deviceId = intent.getStringExtra("deviceID");
        	deviceInfoExt = (DeviceInfoExt) DeviceManager.getDevice(deviceId).local();
        }
		// Finishing and returning here keeps the code below from dereferencing a null record.
		if (deviceInfoExt == null) {
			finish();
			return;
		}

        deviceInfoEx = deviceInfoExt.getDeviceInfoEx();
        // Created on the main thread, so its messages are handled there.
        messageHandler = new MessageHandler();
        localValidator = new LocalValidate();
        localInfo = LocalInfo.getInstance();
        
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        passwordEditText = (EditText) findViewById(R.id.password_et);
        passwordEditText.setOnFocusChangeListener(this);
        waitDialog = new WaitDialog(this);
        waitDialog.setCancelable(false);
        saveButton = (Button) findViewById(R.id.password_save_btn);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        if (v.getId() == R.id.cancel_btn) {
			finish();
		} else if (v.getId() == R.id.password_save_btn) {
			((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);

			String pwd = passwordEditText.getText().toString();
			// The checks run in order: empty, then too short, then containing a space; only the
			// first one that fails shows a toast.
			boolean isvalid = true;
			if ("".equals(pwd)) {
				isvalid = false;
				showToast(R.string.encrypt_password_is_null);
			} else if(isPasswordTooShort(pwd)){
				isvalid = false;
				showToast(R.string.password_too_short);
			} else if (pwd.contains(" ")) {
				isvalid = false;
				showToast(R.string.pwd_is_empty);
			}
			
			// Moving the cursor to the end of its current selection puts the user back in the
			// field to correct the entry.
			if (!isvalid) {
				passwordEditText.requestFocus();
				passwordEditText.setSelection(passwordEditText.getSelectionEnd());
				return;
			}
						
			if (!NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
				showToast(R.string.save_encrypt_password_fail_network_exception);
				return;
			}
			
			waitDialog.show();
			// Copied into a final local so the anonymous thread can capture it.
			final String input = pwd;

			new Thread() {  
				@Override  
				public void run() {  
					try {
						// If this throws, the local password and status updates below are skipped
						// and failure message 1 is posted instead.
						DeviceInfoCtrl.getInstance().setDeviceConfig(deviceId, input);
			        	deviceInfoEx.setPassword(input);
			        	DevPwdUtil.savePasswordByMode(deviceId, input, deviceInfoEx.getDeviceSupport().getSupportChangeSafePasswd());
						// The stored value is the MD5 digest of the MD5 digest of the entered
						// password.
						String encrypPwd = MD5Util.getMd5(MD5Util.getMd5(input));
						DeviceStatusInfo deviceStatusInfo = deviceInfoEx.getStatusInfo();
						if (deviceStatusInfo != null) {
							deviceStatusInfo.setEncryptPwd(encrypPwd);
							deviceStatusInfo.setIsEncrypt(1);
							deviceStatusInfo.save();
						}
                        // short pause before reporting success
                        try {
                            // Holds the wait dialog for five seconds before reporting success; an
                            // interrupt is only printed, and success is still posted.
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
						
						postHandlerMessage(0, 0);
					} catch (YSNetSDKException dee) {
						LogUtil.printError("DeviceEncryptPasswordSetting", "save password fail, errCode:" + dee.getErrorCode());
						postHandlerMessage(1, dee.getErrorCode());
					}
				}  
			}.start();  
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == passwordEditText && !hasFocus) {
			try {
				LocalValidate.validatePassword(passwordEditText.getText().toString());
			} catch (ExtraException dvee) {
				LogUtil.printError("DeviceEncryptPasswordSetting", "validateUser-> local validate password fail, error code:" + dvee.getErrorCode());
				postHandlerMessage(3, dvee.getErrorCode());
			}
		}
	}
    
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
        	int id = 0;
        	final int errorCode = msg.arg1;
        	switch (msg.what) {
            case 0:
        		waitDialog.dismiss();
        		showToast(R.string.save_encrypt_password_success);
        		finish();
        		break;
			case 1:
        		waitDialog.dismiss();
				// 99991 shows the network toast, 105002 the save-failed toast, 99997 restarts this
				// activity, 106002 relaunches the app; any other code shows the generic failure
				// toast with the code.
				if (errorCode == 99991) {
					showToast(R.string.save_encrypt_password_fail_network_exception);
					return;
				} else if (errorCode == 105002) {
					id = R.string.save_encrypt_password_fail;
				} else if (errorCode == 99997) {
					ARouter.getInstance()
							.navigation(ActivityUtilsService.class)
							.restartActivity(DeviceEncryptPasswordActivity.this);
					return;
				} else if (errorCode == 106002) {
					ARouter.getInstance()
							.navigation(ActivityUtilsService.class)
							.launchApp(DeviceEncryptPasswordActivity.this);
					return;
				} else {
					showToast(R.string.hc_public_operational_fail, errorCode);
					LogUtil.printError("DeviceEncryptPasswordSetting", "unknown error, errCode:" + errorCode);
					return;
				}
				showToast(id);
				break;
			case 3:
				// Maps LocalValidate error codes to specific toasts; an unlisted code falls back
				// to a toast that includes the raw code.
				switch (errorCode) {
				case 410012:
					id = R.string.password_is_null;
					break;
				case 410013:
					id = R.string.password_too_short;
					break;
				case 410014:
					id = R.string.password_too_long;
					break;
				case 410015:
					id = R.string.password_same_character;
					break;
				case 410017:
					id = R.string.confirm_password_is_null;
					break;
				case 410018:
					id = R.string.password_no_equals;
					break;
				default:
					showToast(R.string.save_encrypt_password_fail_network_exception, msg.arg1);
					LogUtil.printError("DeviceEncryptPasswordSetting", "unknown error, errCode:" + msg.arg1);
					return;
				}
				showToast(id);
				break;
        	}
        }
    }
    
    /**
     * Returns true only when validation fails with 410013; any other validation error returns
     * false and leaves the input to the space check in onClick.
     */
    private boolean isPasswordTooShort(String pwd) {
		try {
			LocalValidate.validatePassword(pwd);
		} catch (ExtraException e) {
			return e.getErrorCode() == 410013;
		}
		return false;
	}

    /**
     * Messages are dropped while messageHandler is null, which lasts until onCreate has found the
     * device's local record.
     */
    final void postHandlerMessage(int what, int arg) {
		if (messageHandler != null) {
			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = arg;
			messageHandler.sendMessage(msg);
		}
	}

}
