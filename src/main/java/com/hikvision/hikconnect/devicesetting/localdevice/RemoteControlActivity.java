/*
 * Acts as a remote control for a local device. Menu and cancel buttons, a tap on the gesture area
 * and flings in four directions each start a RemoteControl task carrying a fixed command number
 * for the device looked up from the intent. The task sends the key in the background and shows a
 * toast only when sending fails. The back button deletes the device before closing.
 */
package com.hikvision.hikconnect.devicesetting.localdevice;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.business.localdevice.RemoteControlBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.ui.control.main.BaseActivity;

/**
 * 远程遥控
 */
public class RemoteControlActivity extends BaseActivity implements
		View.OnTouchListener {
	
	/**
	 * Looked up once from the intent id, then shared by every command task and the back handler.
	 */
	LocalDevice device;
	private Button btnMenu;
	private Button btnCancel;
	private GestureDetector mGesture;
	private LinearLayout gestureContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_device_remote);

		Intent intent = getIntent();

		long deviceId = intent.getLongExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", 0);
		device = LocalDeviceManager.getInstance().getDevice(deviceId);

		mGesture = new GestureDetector(RemoteControlActivity.this, new GestureListener());
		btnMenu = (Button) findViewById(R.id.btn_menu);
		btnCancel = (Button) findViewById(R.id.btn_cancle);
		gestureContent = (LinearLayout) findViewById(R.id.gesture_detector_content);
		
		// leftButton, rightButton and centerTitle are not declared here; they come from
		// BaseActivity.
		leftButton.setBackgroundResource(R.drawable.title_back);
		rightButton.setVisibility(View.INVISIBLE);
		centerTitle.setText(R.string.kRemoteControl);
		leftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The device is deleted before the screen closes, but only when leaving through
				// this title button.
				LocalDeviceBusiness.getInstance().deleteDevice(device);
				finish();
			}
		});
		
		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new RemoteControl(device, 12).execute();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new RemoteControl(device, 14).execute();
			}
		});
		
		// Being clickable makes the view take ACTION_DOWN itself when the detector returns false,
		// so the later move and up events still reach this listener and the detector can see taps
		// and flings.
		gestureContent.setOnTouchListener(this);
		gestureContent.setClickable(true);

		// Runs on the UI thread, and its result is not used.
		LocalDeviceBusiness.getInstance().isDeviceValid(this.device);
	}

	/**
	 * 远程遥控指令
	 */
	class RemoteControl extends AsyncTask{
		/**
		 * success and errorCode are written in doInBackground and read in onPostExecute, which
		 * AsyncTask always runs afterwards.
		 */
		private boolean success;
		private int errorCode = 0;
		private LocalDevice device;
		private int command;
		
		RemoteControl(LocalDevice device, int command) {
			super();
			this.device = device;
			this.command = command;
		}
		
		
		/**
         * 失败时提示错误信息
         * */
        @Override
        protected void onPostExecute(Object result) {
        	// A successful send shows nothing; only a failure turns the error code into a toast.
        	if (!success) {
                String erroInfo = AppErrorManager.getInstance().getErrorMessage(errorCode);
                Utils.showShortToast(RemoteControlActivity.this, erroInfo);
    			return;
            }
        }

		@Override
		protected Object doInBackground(Object[] params) {
			success = RemoteControlBusiness.getInstance().sendRemoteKey(device, command);
			// The error code is read even when sending succeeds, but it is only used on failure.
			errorCode = AppErrorManager.getInstance().getLastError();
			return success;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Every touch on the gesture area is fed to the detector, and the view's own handling runs
		// whenever the detector returns false.
		return mGesture.onTouchEvent(event);
	}

	/**
	 * 遥控手势识别
	 */
	class GestureListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			Log.i("MyGesture", "onDown");
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			Log.i("MyGesture", "onShowPress");
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.i("MyGesture", "onSingleTapUp");
			 // A single tap sends command 13, and returning false leaves the event to the view's
			 // own handling.
			 new RemoteControl(device, 13).execute();
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.i("MyGesture", "onLongPress");
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			Log.i("MyGesture", "onFling");
			// Minimum travel, in pixels, along the dominant axis before a fling counts.
			float verticalMinDistance = 40;
			float horizontalMinDistance = 40;

			// Vertical wins only when |dy| is strictly larger than |dx| and over 40; for example
			// (100,300) to (110,200) gives dx 10 and dy 100, and since 300−200 > 0 this is an
			// upward fling sending 15.
			if (Math.abs(e1.getX() - e2.getX()) < Math.abs(e1.getY()
					- e2.getY())
					&& Math.abs(e1.getY() - e2.getY()) > verticalMinDistance) {
				if (e1.getY() - e2.getY() > 0) {
					LogUtil.printInfo("RemoteControlActivity", "上滑");
					new RemoteControl(device, 15).execute();
					return true;
				} else {
					LogUtil.printInfo("RemoteControlActivity", "下滑");
					new RemoteControl(device, 16).execute();
					return true;
				}
			} else if (Math.abs(e1.getX() - e2.getX()) >= Math.abs(e1.getY()
					- e2.getY())
					&& Math.abs(e1.getX() - e2.getX()) > horizontalMinDistance) {
				if (e1.getX() - e2.getX() > 0) {
					LogUtil.printInfo("RemoteControlActivity", "左滑");
					new RemoteControl(device, 17).execute();
					return true;
				}
				 else {
					LogUtil.printInfo("RemoteControlActivity", "右滑");
					new RemoteControl(device, 18).execute();
					return true;
				}

			}
			// A fling whose dominant axis moved 40 pixels or less sends nothing and is not
			// consumed.
			return false;
		}
	}
}
