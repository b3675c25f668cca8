/*
 * Static helpers for short user feedback: a centred brief toast, a toast showing an error code's
 * message, and a confirm/cancel dialog for deleting a device. The dialog keeps the device handle
 * and passes it to the listener only when confirm is pressed; cancel calls nothing.
 */
package com.elvoro.iVMS.ui.control.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.ui.component.CustomDialog;

public class WidgetHelper {
	public static void showToast(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		// Centre gravity with zero offsets places the toast in the middle of the screen.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showErrorToast(Context context, int errorCode) {
		// The text shown is whatever AppErrorManager's single instance maps the code to.
		showToast(context, AppErrorManager.getInstance().getErrorMessage(errorCode));
	}

	public interface OnDeleteDeviceListener {
		void onDeviceDelete(long handle);
	}

	/**
	 * The dialog is returned without being shown, so the caller must show it; listener must not be
	 * null, as confirm calls it unchecked.
	 */
	public static Dialog createDeleteDialog(final OnDeleteDeviceListener listener, Context context, final long handle) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.kPrompt);
		// The prompt is assigned straight to the builder's field, with a question mark appended.
		builder.messageText = context.getResources().getString(R.string.kConformDelete) + "?";
		builder.setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onDeviceDelete(handle);
			}
		});
		builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		return builder.create();
	}
}
