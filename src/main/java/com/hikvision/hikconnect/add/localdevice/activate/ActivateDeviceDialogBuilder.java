/*
 * Builds a two-button dialog whose positive button starts ActivateDeviceActivity for a result from
 * the given activity.
 */
package com.hikvision.hikconnect.add.localdevice.activate;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.hikvision.hikconnect.add.R;
import com.elvoro.iVMS.ui.component.CustomDialog;

public class ActivateDeviceDialogBuilder {
    public static CustomDialog createActivateDialog(final Activity activity) {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage(R.string.kNotActivateAndActivate);
        builder.setNegativeButton(R.string.kCancel, (dialog, which) -> onCancelClick(dialog, which));
        builder.setPositiveButton(R.string.kActivate, (dialog, which) -> onActivateClick(activity, dialog, which));
        CustomDialog dialog = builder.create();
        // With both cancel flags off, neither a back press nor a touch outside closes the dialog;
        // only its buttons act on it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Request code 1 is what identifies this result when it returns to the calling activity's
     * onActivityResult.
     */
    private static void onActivateClick(Activity activity, DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity, ActivateDeviceActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    private static void onCancelClick(DialogInterface dialog, int which) {
    }
}
