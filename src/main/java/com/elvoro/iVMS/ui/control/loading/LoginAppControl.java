/*
 * Opens RootActivity with fragment index 1, which RootActivity.handleIntent passes to
 * MenuControl.switchFragment, showing the local device list. It also sets a QR code flag on the
 * intent.
 */
package com.elvoro.iVMS.ui.control.loading;

import android.app.Activity;
import android.content.Intent;

import com.elvoro.iVMS.ui.control.main.RootActivity;

public class LoginAppControl {

	private static LoginAppControl instance;

	public synchronized static LoginAppControl getInstance() {
		if (instance == null) {
			instance = new LoginAppControl();
		}
		return instance;
	}

	private LoginAppControl() {
	}

	public static void openQrCodePage(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, RootActivity.class);
		intent.putExtra("GENERATE_QRCODE", true);
		intent.putExtra("switch_to_fragment", 1);
		activity.startActivity(intent);
	}
}
