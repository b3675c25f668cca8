/*
 * Displays the network_error_page layout locked to portrait; its close button simply finishes the
 * activity, and the activity returns no result to its caller.
 */
package com.hikvision.hikconnect.others;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.sdk.main.RootActivity;

public class NetWorkErrorActivity extends RootActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.network_error_page);

		Button closeBtn = findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
