/*
 * Hosts the menu fragments: on create and on each new intent, it reads "switch_to_fragment" and
 * hands it to MenuControl.switchFragment. The back key always goes to the current fragment. The
 * shown fragment's index is saved with the instance state and fed back through the intent on
 * recreation.
 */
package com.elvoro.iVMS.ui.control.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.hikvision.hikconnect.sdk.constant.Constant;
import com.elvoro.iVMS.R;

public class RootActivity extends FragmentActivity {
	public MenuControl menuControl;
	
	private MenuAgent menuAgent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The orientation is locked before super.onCreate when the SDK flag is set.
		if (Constant.FLAG_ENABLED) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		this.menuAgent = new MenuAgent(this);
		this.menuControl = new MenuControl(this.menuAgent);

		Intent intent = getIntent();

		if (savedInstanceState != null) {
			// Copies the saved index into the intent so handleIntent brings back the same fragment
			// after recreation.
			intent.putExtra("switch_to_fragment", savedInstanceState.getInt("fragment_index"));
		}
		handleIntent(intent);
	}

	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.menuControl.handleBackPressed();
			
			// Back is always consumed here, so the activity closes only when a fragment calls its
			// finish listener.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		// Without the extra the index is 0, and switchFragment then changes nothing.
		int switchToFragment = intent.getIntExtra("switch_to_fragment", 0);
		this.menuControl.switchFragment(switchToFragment);
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("fragment_index", BaseFragment.currentFragmentIndex);
		super.onSaveInstanceState(outState);
	}
	
}
