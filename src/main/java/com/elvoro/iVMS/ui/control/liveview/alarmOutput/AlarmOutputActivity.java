/*
 * Shows one local device's alarm outputs as a list of on/off switches and writes each toggle to
 * the device. onCreate loads the device by the database id passed in the intent, gives its output
 * configs to AlarmOutputListAdapter and registers a listener. The adapter flips a config's enabled
 * flag in place, then calls that listener, which asks OutputAlarmBusiness to apply it. On failure,
 * the listener flips the flag back and shows the last recorded error.
 */
package com.elvoro.iVMS.ui.control.liveview.alarmOutput;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hikvision.hikconnect.sdk.util.Utils;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.localdevice.OutputAlarmBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.LocalDevice.OutputAlarmConfig;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.ui.control.main.BaseActivity;

import java.util.ArrayList;

public class AlarmOutputActivity extends BaseActivity {
	LocalDevice localDevice;
	AlarmOutputListAdapter adapter;
	ArrayList<OutputAlarmConfig> outputConfigs = new ArrayList<OutputAlarmConfig>();

	private View mainLayout = null;
	private LinearLayout alarmOutputLayout = null;
	private ListView listView;
	private OnClickListener closeClickListener;
	private AlarmOutputListAdapter.IOutputSwitchChanged switchChangedListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		// BaseActivity's override puts this layout in its content frame under the title bar, so it
		// only works after super.onCreate has found that frame.
		setContentView(R.layout.alarm_output_frame);

		this.mainLayout = findViewById(R.id.main_layout);
		this.alarmOutputLayout = (LinearLayout) findViewById(R.id.alarm_output_layout);
		this.listView = (ListView) findViewById(R.id.alarm_output_listview);

		// base activity settings
		centerTitle.setText(getString(R.string.kAlarmOutput));
		rightButton.setVisibility(View.INVISIBLE);

		// click button listener
		this.closeClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == leftButton) {
					finish();
				}
			}
		};
		leftButton.setOnClickListener(this.closeClickListener);
		
		this.switchChangedListener = new AlarmOutputListAdapter.IOutputSwitchChanged() {

			@Override
			public void onSwitchChanged(OutputAlarmConfig config) {
				// On success, the list is redrawn so the switch image shows the new state.
				if (OutputAlarmBusiness.getInstance().setOutputAlarmConfig(localDevice, config)) {
					adapter.notifyDataSetChanged();
				} else {
					// Flips config.enabled back once for each list entry with the same outputNo,
					// so one match reverses the adapter's earlier flip.
					for (OutputAlarmConfig c : outputConfigs) {
						if (c.outputNo == config.outputNo) {
							config.enabled = !config.enabled;
						}
					}
					Utils.showShortToast(
							AlarmOutputActivity.this,
							AppErrorManager
									.getInstance()
									.getErrorMessage(
											AppErrorManager.getInstance()
													.getLastError()));
				}
			}
		};

		// get data
		long deviceId = getIntent().getLongExtra(
				"device_db_id", -1);
		// A missing extra gives -1, and an unknown id gives a null device; either way
		// outputConfigs stays the empty list and no rows are shown.
		if (deviceId > -1) {
			localDevice = LocalDeviceManager.getInstance().getDevice(deviceId);
			if (localDevice != null) {
				outputConfigs = localDevice.getOutputAlarmConfigs();
			}
		}

		// listview
		this.adapter = new AlarmOutputListAdapter(this, outputConfigs, this.switchChangedListener);
		this.listView.setAdapter(adapter);
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void finish() {
		// Every exit reports RESULT_CANCELED to the caller.
		setResult(RESULT_CANCELED);
		super.finish();

		// The exit animation depends on the orientation at the moment of closing.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			overridePendingTransition(R.anim.popup_show, R.anim.popup_dismiss);
		}
	}
}
